/*
 * Drives TopicDetailActivity for topic 1 through Robolectric against the server that
 * ServerTestBase serves, and checks the header, the new and hot grids, praise, follow, the
 * winner's address form, similar products, share, join and paging. Every test starts with open,
 * which builds the activity with the topicID and joinType extras and waits until the title is
 * filled, so later lookups read a loaded screen. grid waits for a tab's first real page before its
 * adapter is read, and ids turns that adapter into a space-separated id string to compare. Host
 * navigation is read from the static SuningDLBaseActivity.sLastHostScreen and sLastHostBundle,
 * which are cleared before each test.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.view.CollapsibleTextView;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuWaterFullGridLayout;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuWaterFullItem;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.SharedPreferenceUtils;
import com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** B1 to B8 through TopicDetailActivity against the server stand-in (topic 1, "My breakfast"). */
public class TopicDetailActivityTest extends ServerTestBase {

	/**
	 * The activity under test. open sets it, and text, grid and the tests read it.
	 */
	private TopicDetailActivity mActivity;

	/**
	 * Clears the static last host screen before each test, so an assertNull or an await on "share"
	 * sees only navigation done in the current test.
	 */
	@Before
	public void noHostScreen() {
		SuningDLBaseActivity.sLastHostScreen = null;
	}

	/**
	 * Removes the city code that similarProductsShowPricesAndOpenTheProduct sets, because system
	 * properties outlive the test that set them.
	 */
	@After
	public void noCity() {
		System.clearProperty("ebuyshow.cityCode");
	}

	/**
	 * Reads the text of a TextView on the open screen. A view that is not a TextView fails the
	 * cast, and a missing id fails on the null.
	 */
	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	private TopicDetailActivity open(String topicId) {
		// Every topic here is opened with joinType 1.
		Intent i = new Intent().putExtra("topicID", topicId).putExtra("joinType", 1);
		mActivity = Robolectric.buildActivity(TopicDetailActivity.class, i).setup().get();
		// The title bar gets text only after the topic has loaded, so callers can assert on the
		// header as soon as open returns.
		await(() -> mActivity.tvTitleName.getText().length() > 0);
		return mActivity;
	}

	/** The grid of a tab (0 new, 1 hot), once its first page is in. */
	private ListAdapter grid(int tab) {
		// The tab's layout is chosen by its position among all JiGuWaterFullGridLayout views under
		// the decor view, so index 0 is the new tab and 1 is the hot tab.
		final JiGuWaterFullGridLayout layout = views(mActivity.getWindow().getDecorView(), JiGuWaterFullGridLayout.class).get(tab);
		// Requires at least one item and a first item whose id is not "0". An item with id "0" at
		// the head does not count as a loaded page.
		await(() -> layout.getXListView().getAdapter().getCount() > 0
				&& !"0".equals(((TopicContent) layout.getXListView().getAdapter().getItem(0)).id));
		return layout.getXListView().getAdapter();
	}

	/**
	 * Builds a comparable string from an adapter. For items 105 to 101 it gives "105 104 103 102
	 * 101".
	 */
	private static String ids(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			// Items that are not TopicContent add nothing, and the last trailing space is trimmed.
			sb.append(o instanceof TopicContent ? ((TopicContent) o).id + " " : "");
		}
		return sb.toString().trim();
	}

	/** B1: header and title bar. */
	@Test
	public void headerShowsTheTopic() {
		open("1");
		assertEquals("My breakfast", mActivity.tvTitleName.getText().toString());
		assertEquals("#My breakfast#", text(R.id.topic_header_name));
		assertTrue(text(R.id.desc_tv).startsWith("Show us what you eat in the morning."));
		// The joined count and the nick, rewards and active users all come from the server's data
		// for topic 1.
		assertEquals("5 people have joined", text(R.id.topic_header_join));
		assertEquals("Chen", text(R.id.topic_header_user_nick));
		assertEquals(2, ((ViewGroup) mActivity.findViewById(R.id.topic_header_rewards)).getChildCount());
		assertTrue(texts(mActivity.findViewById(R.id.topic_header_active_users)).contains("Lina"));
	}

	/** B1: the description shows two lines, a tap shows it all and the grid below keeps to the header's new height; new text shows two lines again. */
	@Test
	public void descriptionCollapsesSpreadsAndCollapsesNewText() {
		open("1");
		CollapsibleTextView desc = (CollapsibleTextView) mActivity.findViewById(R.id.topic_header_desc);
		TextView tv = (TextView) desc.findViewById(R.id.desc_tv);
		View header = mActivity.findViewById(R.id.hg_detail_root);
		XListView list = views(mActivity.getWindow().getDecorView(), JiGuWaterFullGridLayout.class).get(0).getXListView();
		grid(0);
		// frames runs queued main-looper work so that layout has settled before heights and max
		// lines are read.
		frames();
		assertEquals(2, tv.getMaxLines());
		// the grid's spacer (after the pull header) is the header's height and a fixed part for the tab row
		int closed = header.getHeight();
		// tabs is measured before the tap. The check after the tap then proves the spacer grew
		// with the header instead of keeping its old height.
		int tabs = list.getChildAt(1).getHeight() - closed;
		desc.performClick();
		frames();
		assertEquals(Integer.MAX_VALUE, tv.getMaxLines());
		assertTrue(header.getHeight() > closed);
		assertEquals(tabs, list.getChildAt(1).getHeight() - header.getHeight());
		// New text must put the view back to two lines even though it was expanded.
		desc.setDesc("One.\nTwo.\nThree.", TextView.BufferType.NORMAL);
		frames();
		assertEquals(2, tv.getMaxLines());
	}

	/** B2: "new" and "hot" tabs, and the refresh on "delete_by_me_action" (also after the grid is put back on the screen). */
	@Test
	public void tabsShowTheContentsAndRefreshAfterADelete() throws Exception {
		open("1");
		// The new tab lists the contents newest first.
		assertEquals("105 104 103 102 101", ids(grid(0)));
		// Only the first id of the hot tab is checked.
		assertEquals("101", ids(grid(1)).substring(0, 3));
		// Deletes content 105 on the server as user 100002, through the cookie, so the reload that
		// follows reads a list without it. Checking for 200 makes sure the delete happened before
		// the broadcast is sent.
		HttpURLConnection c = (HttpURLConnection) new URL("http://show.sit.example/content/private/delete.do").openConnection();
		c.setRequestProperty("Cookie", "custNum=100002");
		c.setDoOutput(true);
		c.getOutputStream().write("contentId=105".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		// taken off the screen and put back, as a reused list does, the grid still hears the delete
		JiGuWaterFullGridLayout layout = views(mActivity.getWindow().getDecorView(), JiGuWaterFullGridLayout.class).get(0);
		// Removing the layout and adding it back at the same index detaches it and attaches it
		// again. The broadcast below checks that its receiver still works afterwards.
		ViewGroup pager = (ViewGroup) layout.getParent();
		int at = pager.indexOfChild(layout);
		pager.removeView(layout);
		pager.addView(layout, at);
		mActivity.sendBroadcast(new Intent("delete_by_me_action").putExtra("contentId", "105"));
		// ids(grid(0)) waits again inside the condition, and the whole check passes only once 105
		// is gone.
		await(() -> ids(grid(0)).equals("104 103 102 101"));
		pager.removeView(layout);
	}

	/** B3: praise from the grid signs in first (the daily limit: PrivateOperateMgrTest); a cancel is not held by it. */
	@Test
	public void praiseFromTheGridSignsInFirst() throws Exception {
		open("1");
		ListAdapter adapter = grid(0);
		// 101 is the last item
		final TextView praise = (TextView) adapter.getView(4, null, null).findViewById(R.id.tv_aquare_topic_praise_cnt);
		final String before = praise.getText().toString();
		praise.performClick();
		// No one is signed in before the tap. The wait ends only once a show user exists and the
		// count has changed.
		await(() -> ShowSysMgr.getShowUser() != null && !praise.getText().toString().equals(before));
		// The praise adds one, so a "before" value of 3 must read 4.
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), praise.getText().toString());
		// Polls the server's detail of 101 as user 100001. An exception from http counts as "not
		// yet", so a failed request keeps the wait going.
		await(() -> {
			try {
				return http("http://show.sit.example/content/gateway/detail_101.html", "100001").contains("\"liked\":\"1\"");
			} catch (Exception e) {
				return false;
			}
		});
		// with today's praises used up, a cancel still shows and reaches the server
		SuningSP.getInstance().putPreferencesVal("praise_date", SharedPreferenceUtils.getDayTime());
		SuningSP.getInstance().putPreferencesVal("praise_exceed", true);
		praise.performClick();
		// The count goes back to its old value right after the tap, without waiting for the
		// server.
		assertEquals(before, praise.getText().toString());
		await(() -> {
			try {
				return http("http://show.sit.example/content/gateway/detail_101.html", "100001").contains("\"liked\":\"0\"");
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** B4: the follow prompt from the author's face signs in and follows (message 1100). */
	@Test
	public void followPromptFollowsTheAuthor() throws Exception {
		open("1");
		// The follow label shows before any tap.
		assertEquals(mActivity.getString(R.string.topic_header_follow), text(R.id.topic_header_attention));
		mActivity.findViewById(R.id.topic_header_user_face).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("Chen", ((TextView) prompt.findViewById(R.id.dialog_detail_follow_content)).getText().toString());
		// The follow is later checked on the server as 100003, the user set here before the attend
		// tap signs in.
		System.setProperty("ebuyshow.custNum", "100003");
		prompt.findViewById(R.id.dialog_detail_follow_attend).performClick();
		await(() -> text(R.id.topic_header_attention).equals(mActivity.getString(R.string.topic_header_followed)));
		// 100004 is the author Chen.
		assertTrue(http("http://show.sit.example/higou/follow/private/isFollow.do?targetUserIds=100004", "100003").contains("\"followed\":1"));
	}

	/** B5: the winner gives an address; the reward strip opens the large image and the product. */
	@Test
	public void winnerSavesTheAddressAndRewardOpensTheProduct() throws Exception {
		// Signs in as 100001 before opening, and the address form shows once the topic has loaded
		// for this user.
		signIn("100001");
		open("1");
		await(() -> mActivity.findViewById(R.id.topic_header_address_layout).isShown());
		((EditText) mActivity.findViewById(R.id.topic_header_address_name)).setText("Lina");
		((EditText) mActivity.findViewById(R.id.topic_header_address_phone)).setText("13800138000");
		((EditText) mActivity.findViewById(R.id.topic_header_address_detail)).setText("玄武区 中山路1号");
		mActivity.findViewById(R.id.topic_header_address_save).performClick();
		// The name "Lina" is refused with a toast, and the form stays open.
		assertEquals(mActivity.getString(R.string.topic_address_name_error), ShadowToast.getTextOfLatestToast());
		((EditText) mActivity.findViewById(R.id.topic_header_address_name)).setText("王小明");
		mActivity.findViewById(R.id.topic_header_address_save).performClick();
		// Once the save succeeds, the form gives way to the saved address text.
		await(() -> mActivity.findViewById(R.id.topic_header_address_text).isShown());
		assertEquals(mActivity.getString(R.string.save_address_success_message), ShadowToast.getTextOfLatestToast());
		// The server's reward record for topic 1 and user 100001 now holds the saved phone.
		assertTrue(http("http://show.sit.example/reward/private/isReward.do?topicId=1", "100001").contains("13800138000"));

		((ViewGroup) mActivity.findViewById(R.id.topic_header_rewards)).getChildAt(0).performClick();
		// Lets the reward's dialog show before the latest dialog is read.
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.jigu_prize_fourth_page).performClick();
		assertEquals("cargoDetail", SuningDLBaseActivity.sLastHostScreen);
		assertEquals("101", SuningDLBaseActivity.sLastHostBundle.getString("productCode"));
		assertEquals("0070001", SuningDLBaseActivity.sLastHostBundle.getString("shopCode"));
	}

	/** B5: a pasted address with a refused character keeps no full-width symbols either. */
	@Test
	public void addressDropsFullWidthSymbols() {
		signIn("100001");
		open("1");
		await(() -> mActivity.findViewById(R.id.topic_header_address_layout).isShown());
		EditText detail = (EditText) mActivity.findViewById(R.id.topic_header_address_detail);
		// The text is set in one step, as a paste would be.
		detail.setText("中山路1号!＜＠／＞");
		// Only the leading text survives. The refused "!" and the full-width characters after it
		// are all dropped.
		assertEquals("中山路1号", detail.getText().toString());
	}

	/**
	 * Builds a new row for position i, with the grid as parent, and reads its price text.
	 */
	private static String price(GridView products, int i) {
		return ((TextView) products.getAdapter().getView(i, null, products).findViewById(R.id.tv_product_price)).getText().toString();
	}

	/** B6: similar products with prices for the located city, asked in batches of 20; a tap opens the host product. */
	@Test
	public void similarProductsShowPricesAndOpenTheProduct() throws Exception {
		// 20 more products make 23: prices come in two batches
		JSONObject data = new JSONObject(sampleData());
		// Adds products 200 to 219 with prices from 10.00 to 29.00. For example, i = 19 gives
		// product 219 at 29.00, which lands at position 22 after the three sample products.
		for (int i = 0; i < 20; i++) {
			data.getJSONArray("products").put(new JSONObject().put("id", String.valueOf(600 + i)).put("topicId", "1")
					.put("productCode", String.valueOf(200 + i)).put("productName", "Cup " + i).put("vendorCode", "0070001"));
			data.getJSONArray("prices").put(new JSONObject().put("productCode", String.valueOf(200 + i))
					.put("vendorCode", "0070001").put("price", (10 + i) + ".00"));
		}
		// and one without a vendor code, which has no price
		data.getJSONArray("products").put(new JSONObject().put("id", "700").put("topicId", "1").put("productCode", "300").put("productName", "Spoon"));
		// Restarts the server so the activity loads the enlarged data.
		restartServer(data.toString());
		// The product adapter reads this city code, and the test then checks it as mCityCode.
		System.setProperty("ebuyshow.cityCode", "010");
		open("1");
		// The right image button in the title bar opens the dialog that holds the product grid.
		mActivity.ibTitleRightButton.performClick();
		final GridView products = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_product);
		// Checking position 0 and position 22 means the wait ends only after both the first batch
		// of 20 prices and the second batch are in.
		await(() -> products.getAdapter() != null && price(products, 0).contains("299.00") && price(products, 22).contains("29.00"));
		assertEquals("010", ReflectionHelpers.getField(products.getAdapter(), "mCityCode"));
		// a row reused for it shows no price and opens nothing
		View spoon = products.getAdapter().getView(23, products.getAdapter().getView(0, null, products), products);
		assertEquals("", ((TextView) spoon.findViewById(R.id.tv_product_price)).getText().toString());
		spoon.findViewById(R.id.tv_product_price).performClick();
		// Still null, as cleared before the test, so the tap on the spoon opened nothing.
		assertNull(SuningDLBaseActivity.sLastHostScreen);
		products.getAdapter().getView(1, null, products).findViewById(R.id.iv_product_icon).performClick();
		assertEquals("cargoDetail", SuningDLBaseActivity.sLastHostScreen);
		assertEquals("102", SuningDLBaseActivity.sLastHostBundle.getString("productCode"));
		assertEquals("0070001", SuningDLBaseActivity.sLastHostBundle.getString("shopCode"));
	}

	/** B7: share hands the host the short URL, or the long one when the short-URL service fails. */
	@Test
	public void shareSendsTheShortUrlOrTheLongOne() throws Exception {
		open("1");
		// The title bar's right text button starts a share.
		mActivity.btTitleRightButton.performClick();
		await(() -> "share".equals(SuningDLBaseActivity.sLastHostScreen));
		String shortUrl = SuningDLBaseActivity.sLastHostBundle.getString("webpageUrl");
		assertEquals("My breakfast", SuningDLBaseActivity.sLastHostBundle.getString("title"));
		assertEquals("http://show.sit.example/pic/topic_1_share.png", SuningDLBaseActivity.sLastHostBundle.getString("imgUrl"));
		// Fetching the short URL from the server returns the long topic URL.
		assertEquals("http://show.sit.example/topic/wap/topicInfo/1.html", http(shortUrl, null));
		// a long URL with ? and & comes back whole
		String longUrl = "http://show.sit.example/topic/wap/topicInfo/1.html?from=app&user=1";
		// Cleared so that the next await waits for this second share.
		SuningDLBaseActivity.sLastHostScreen = null;
		ShowSysMgr.toShare(mActivity, "t", "c", longUrl, null, false);
		await(() -> "share".equals(SuningDLBaseActivity.sLastHostScreen));
		assertEquals(longUrl, http(SuningDLBaseActivity.sLastHostBundle.getString("webpageUrl"), null));

		// With the server stopped, the short-URL request fails and the share has to fall back to
		// the long URL.
		server.stop();
		SuningDLBaseActivity.sLastHostScreen = null;
		mActivity.btTitleRightButton.performClick();
		await(() -> "share".equals(SuningDLBaseActivity.sLastHostScreen));
		assertEquals("http://show.sit.example/topic/wap/topicInfo/1.html", SuningDLBaseActivity.sLastHostBundle.getString("webpageUrl"));
	}

	/** B8: joining opens the publish flow with the topic in MemoryCacheUtils "topic". */
	@Test
	public void joinOpensThePublishFlowForTheTopic() {
		open("1");
		mActivity.findViewById(R.id.topic_detail_join).performClick();
		// Joining stores the ShowTopic for topic 1 in MemoryCacheUtils under "topic".
		assertEquals("1", ((ShowTopic) MemoryCacheUtils.getInstance().getIntenChacheDataNOClear("topic")).topicId);
		// PictureSelectActivity must be the next activity started from this screen.
		assertEquals("com.mivaro.mobile.ebuyshow.show.activity.newpublish.PictureSelectActivity",
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}

	/** B2: the grid pages on as the user scrolls, asks a failed page again, stops at a short page; a pull refreshes. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void gridLoadsMoreAndPullRefreshes() throws Exception {
		// ten more contents in topic 1 make 15: a full first page and a short second one
		JSONObject data = new JSONObject(sampleData());
		// Ten copies of the first content with ids 900 to 909 make 15 contents in all, so a page
		// of 10 is full and the second page has 5.
		JSONArray contents = data.getJSONArray("contents");
		for (int i = 0; i < 10; i++) {
			contents.put(new JSONObject(contents.getJSONObject(0).toString()).put("id", String.valueOf(900 + i)));
		}
		restartServer(data.toString());
		// Keeps the proxy port so it can be restored after the failed page.
		String port = System.getProperty("http.proxyPort");
		open("1");
		final ListAdapter adapter = grid(0);
		// The first page holds 10 of the 15 contents.
		assertEquals(10, adapter.getCount());
		JiGuWaterFullGridLayout layout = views(mActivity.getWindow().getDecorView(), JiGuWaterFullGridLayout.class).get(0);
		XListView list = layout.getXListView();
		frames();
		// the items sit in two columns (a screen tall enough to show them below the header), each cell as wide as its column
		assertEquals(2, views(list, JiGuWaterFullItem.class).stream().map(View::getLeft).distinct().count());
		for (JiGuWaterFullItem item : views(list, JiGuWaterFullItem.class)) {
			assertEquals(item.getWidth(), item.getChildAt(0).getWidth());
		}

		// A port that was just opened and closed refuses connections, so routing the proxy there
		// makes the next page request fail.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		int toasts = ShadowToast.shownToastCount();
		layout.onLoadMore();
		// The failure shows a toast. The wait compares against the count taken just before the
		// load.
		await(() -> ShadowToast.shownToastCount() > toasts);
		// Restores the proxy so the retried page reaches the server.
		System.setProperty("http.proxyPort", port);
		// scrolled to the end, page 2 comes in (sent as page 2, with the list's mark as etag)
		list.smoothScrollBy(100000, 200);
		frames();
		await(() -> adapter.getCount() == 15);
		// The page sent is still 2, so the failed request did not move the page index forward.
		assertEquals("2", ((RequestParams) ReflectionHelpers.getField(layout, "requestParams")).getRequestParams().get("pageIndex"));
		// The newest ten arrive on page 1, and 105 to 101 are appended from page 2.
		assertEquals("909 908 907 906 905 904 903 902 901 900 105 104 103 102 101", ids(adapter));
		// a short page ends the paging: at the end the last item (after the pull header and the header's room) shows, no footer
		list.smoothScrollBy(100000, 200);
		frames();
		// Position 0 is the pull header and position 1 the header's room, so the 15 items take
		// positions 2 to 16. A footer would have made the last visible position 17.
		assertEquals(16, list.getLastVisiblePosition());
		assertEquals(15, adapter.getCount());

		// back at the top, a pull down and release refreshes to page 1
		list.smoothScrollBy(-100000, 200);
		frames();
		// The pull only refreshes when the list is at its top.
		assertEquals(0, list.getFirstVisiblePosition());
		pull(list);
		// The refresh loads page 1 again, which brings the count back from 15 to 10.
		await(() -> adapter.getCount() == 10);
	}

	/**
	 * Runs main-looper work queued within one second of clock time, long enough for the smooth
	 * scrolls and layout passes above.
	 */
	private static void frames() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
