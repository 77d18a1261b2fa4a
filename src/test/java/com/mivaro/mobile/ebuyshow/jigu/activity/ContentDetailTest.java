/*
 * Drives the content-detail screen, the all-comments list and their menus against the local show
 * server, checking both what the pages show and what the server holds afterwards. Content is
 * opened the way the topic grid opens it: topic 1's list is loaded, a JiGuWaterFullAdapter on a
 * bare ShowBaseActivity fires its intent, and that intent starts JiGuContentDetailActivity.
 * Helpers read server state back with detail, post comments with commentAs, find views by text and
 * confirm CustomDialogs.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.adapter.JiGuDetailViewPagerAdapter;
import com.mivaro.mobile.ebuyshow.jigu.adapter.JiGuWaterFullAdapter;
import com.mivaro.mobile.ebuyshow.pub.CustomDialog;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;
import com.mivaro.mobile.ebuyshow.show.task.GetContentDetailTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.task.SendCommentTask;
import com.mivaro.mobile.ebuyshow.show.task.TopicDetailListTask;
import com.mivaro.mobile.ebuyshow.show.view.InputCommentView;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C1-C8: the content-detail screens against the server stand-in. */
public class ContentDetailTest extends ServerTestBase {

	/**
	 * Fetches a content straight from the server and returns null when the request fails, which
	 * the tests use to see that a content was deleted.
	 */
	static ShowContent detail(String id) {
		RequestParams p = new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.GET_CONTENT_DETAIL_URL);
		p.addParam("contentId", id);
		SuningNetResult r = run(new GetContentDetailTask(p));
		return r.isSuccess() ? (ShowContent) r.getData() : null;
	}

	/** User custNum posts a comment on content id. */
	public static void commentAs(String custNum, String id, String text) {
		// The cookie makes the request come from that customer without signing the module in;
		// clearing it afterwards restores the signed-out state.
		SuningCaller.getInstance().setCookies(Collections.singletonList(new HttpCookie("custNum", custNum)));
		RequestParams p = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.SEND_COMMENT_URL);
		// The JSON is built by plain concatenation, so the id and text must not contain quotes or
		// backslashes.
		p.addParam("data", "{\"contentId\":\"" + id + "\",\"comment\":\"" + text + "\"}");
		assertTrue(run(new SendCommentTask(p)).isSuccess());
		SuningCaller.getInstance().setCookies(null);
	}

	static TextView find(View v, String text) {
		// Matches on a substring and returns the first hit in depth-first order, so the text must
		// be distinctive enough on the page.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps the header/footer adapter so that counts and items cover only the comment rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Confirms the open CustomDialog (its left button). */
	static void confirm(ShowBaseActivity a) {
		// The dialog fragment can be found by its tag only after pending transactions have run.
		a.getFragmentManager().executePendingTransactions();
		CustomDialog d = (CustomDialog) a.getFragmentManager().findFragmentByTag("CustomDialog");
		d.getDialog().findViewById(R.id.custom_dialog_left).performClick();
	}

	static JiGuContentDetailActivity open(Intent intent) {
		return Robolectric.buildActivity(JiGuContentDetailActivity.class, intent).setup().get();
	}

	static ViewPager pager(JiGuContentDetailActivity a) {
		return (ViewPager) a.findViewById(R.id.jigu_detail_pager);
	}

	/** The page on screen, once its detail has loaded. */
	static View page(JiGuContentDetailActivity a) {
		await(() -> {
			// The adapter can have a current view before its detail arrives; a non-empty nick
			// marks the page as loaded, so page must be called again after every swipe.
			View v = ((JiGuDetailViewPagerAdapter) pager(a).getAdapter()).getCurrentView();
			return v != null && text(v, R.id.jigu_detail_nick).length() > 0;
		});
		return ((JiGuDetailViewPagerAdapter) pager(a).getAdapter()).getCurrentView();
	}

	/** Topic 1's grid as it loads (newest first: 105, 104, 103, 102, 101). */
	@SuppressWarnings("unchecked")
	static List<TopicContent> grid() {
		// Uses the _Get method with a ".do" suffix; the result's data is a map whose "data" entry
		// holds the list.
		RequestParams p = new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_NEW_LIST_URL, ".do");
		p.addParam("topicId", "1");
		return (List<TopicContent>) ((Map<String, Object>) run(new TopicDetailListTask(p)).getData()).get("data");
	}

	/** Opens a content from the grid as the grid does. */
	static JiGuContentDetailActivity openFromGrid(List<TopicContent> list, int position) {
		ShowBaseActivity grid = Robolectric.buildActivity(ShowBaseActivity.class).setup().get();
		// Positions index the grid list, so 3 is content 102 and 4 is 101. The intent the grid
		// started is taken from its shadow and used to build the detail activity.
		new JiGuWaterFullAdapter(list, grid, 1, 1).jumpToContentDetail(position);
		return open(shadowOf(grid).getNextStartedActivity());
	}

	static JiGuContentDetailActivity openFromGrid(int position) {
		return openFromGrid(grid(), position);
	}

	@Test
	public void c1_pagesShowContents() {
		// Position 3 opens 102: Lina's content with one like, one image and one comment.
		JiGuContentDetailActivity a = openFromGrid(3);
		View v = page(a);
		assertEquals("Lina", text(v, R.id.jigu_detail_nick));
		assertEquals("Porridge", text(v, R.id.jigu_detail_text));
		assertEquals("#My breakfast#", text(v, R.id.jigu_detail_topic));
		assertEquals("1", text(v, R.id.jigu_detail_praise_cnt));
		assertEquals(1, ((ViewGroup) v.findViewById(R.id.jigu_detail_likes)).getChildCount());
		assertEquals(1, ((ViewGroup) v.findViewById(R.id.jigu_detail_images)).getChildCount());
		assertEquals("Comment (1)", text(v, R.id.jigu_detail_comment));
		assertNotNull(find(v, "Warm and simple"));
		// swipe on to 101: seven comments, five shown and "all comments"
		pager(a).setCurrentItem(4);
		View v2 = page(a);
		assertEquals("Toast and eggs", text(v2, R.id.jigu_detail_text));
		assertEquals(5, ((ViewGroup) v2.findViewById(R.id.jigu_comment_topic_layout)).getChildCount());
		assertNotNull(find(v2, "Chen回复Lina:Thanks, it was."));
		assertTrue(v2.findViewById(R.id.jigu_more_comment_layout).isShown());
		// back to 104, whose author is disabled
		pager(a).setCurrentItem(1);
		await(() -> find(pager(a), a.getString(R.string.jigu_detail_user_disabled)) != null);
		// its page has no content for More to act on
		Dialog before = ShadowDialog.getLatestDialog();
		// A page without content must give More nothing to open, so the latest dialog stays the
		// same object.
		a.findViewById(R.id.btPageTitleRight).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void c1_wideImageKeepsItsShape() {
		JiGuContentDetailActivity a = openFromGrid(3);
		ImageView image = (ImageView) ((ViewGroup) page(a).findViewById(R.id.jigu_detail_images)).getChildAt(0);
		// the picture arrives as the image loader shows it: twice as wide as high
		image.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		// For a 2:1 picture the height is half the displayed width, which is the screen width less
		// 1 dp; the check allows 1 px of rounding.
		assertEquals((SystemUtils.getScreenW_H(a)[0] - SystemUtils.dip2px(a, 1)) / 2f, image.getLayoutParams().height, 1);
	}

	@Test
	public void c2_commentAndReplyAfterSignIn() {
		JiGuContentDetailActivity a = openFromGrid(3);
		View v = page(a);
		InputCommentView input = (InputCommentView) a.findViewById(R.id.jigu_detail_input);
		// Commenting while signed out goes through sign-in first; by the time the input appears,
		// the show user is 100001.
		v.findViewById(R.id.jigu_detail_comment).performClick();
		await(() -> input.getVisibility() == View.VISIBLE);
		assertEquals("100001", ShowSysMgr.getShowUser().id);
		input.etInput.setText("Nice bowl");
		input.btSend.performClick();
		// The count goes from 1 to 2, and the new row reads nick:text.
		await(() -> text(v, R.id.jigu_detail_comment).equals("Comment (2)"));
		assertNotNull(find(v, "Lina:Nice bowl"));
		// reply to the other user's comment
		((View) find(v, "Warm and simple").getParent()).performClick();
		await(() -> input.etInput.getHint().toString().equals(a.getString(R.string.comment_reply) + "Chen"));
		input.etInput.setText("Thanks");
		input.btSend.performClick();
		await(() -> text(v, R.id.jigu_detail_comment).equals("Comment (3)"));
		// The original comment plus the two new ones make three on the server.
		assertEquals(3, detail("102").comments.size());
	}

	@Test
	public void c2_replyToACommentWithoutItsUser() {
		JiGuContentDetailActivity a = openFromGrid(3);
		page(a);
		InputCommentView input = (InputCommentView) a.findViewById(R.id.jigu_detail_input);
		Comment comment = new Comment();
		comment.id = "1";
		// A reply broadcast whose comment carries no user falls back to the plain prompt instead
		// of naming someone.
		a.sendBroadcast(new Intent(InputCommentView.RECEIVER_ACTION_NAME).putExtra("content", detail("102")).putExtra("comment", comment));
		await(() -> input.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.comment_say_something), input.etInput.getHint().toString());
	}

	@Test
	public void c3_deleteOwnCommentAndRefusedDelete() {
		JiGuContentDetailActivity a = openFromGrid(4);
		View v = page(a);
		// Signs in after the page is shown, so delete rights follow the current show user, not the
		// one at opening.
		signIn("100001");
		// another user's comment offers no delete
		((View) find(v, "shower0002:Good morning").getParent()).performLongClick();
		a.getFragmentManager().executePendingTransactions();
		assertNull(a.getFragmentManager().findFragmentByTag("CustomDialog"));
		((View) find(v, "Lina:I want one too").getParent()).performLongClick();
		confirm(a);
		// 101 starts with seven comments, so deleting one leaves six.
		await(() -> text(v, R.id.jigu_detail_comment).equals("Comment (6)"));
		assertNull(find(v, "Lina:I want one too"));
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		// the cached show user claims 100002's comment; the server refuses and the error shows
		ShowSysMgr.getShowUser().id = "100002";
		((View) find(v, "shower0002:Good morning").getParent()).performLongClick();
		confirm(a);
		await(() -> "only the author may delete".equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves the count unchanged.
		assertEquals("Comment (6)", text(v, R.id.jigu_detail_comment));
	}

	@Test
	public void c4_deleteOwnContent() {
		List<TopicContent> grid = grid();
		// The grid list is kept so it can be reused after the deletion, when the server no longer
		// has 102.
		JiGuContentDetailActivity a = openFromGrid(grid, 3);
		page(a);
		signIn("100001");
		a.findViewById(R.id.btPageTitleRight).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// On the user's own content the menu hides Report and offers Delete.
		assertFalse(menu.findViewById(R.id.jigu_more_report).isShown());
		menu.findViewById(R.id.jigu_more_delete).performClick();
		confirm(a);
		await(a::isFinishing);
		// The last broadcast tells other screens that 102 was deleted by its author.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("delete_by_me_action", last.getAction());
		assertEquals("102", last.getStringExtra("contentId"));
		assertNull(detail("102"));
		// the grid still lists 102: its page is the empty page, with nothing for More to act on
		JiGuContentDetailActivity b = openFromGrid(grid, 3);
		await(() -> find(pager(b), b.getString(R.string.jigu_detail_content_empty)) != null);
		Dialog before = ShadowDialog.getLatestDialog();
		b.findViewById(R.id.btPageTitleRight).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void c5_reportAfterSignIn() {
		JiGuContentDetailActivity a = openFromGrid(4);
		page(a);
		a.findViewById(R.id.btPageTitleRight).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// Content 101 is not the viewer's, so Delete is hidden and Report is offered.
		assertFalse(menu.findViewById(R.id.jigu_more_delete).isShown());
		menu.findViewById(R.id.jigu_more_report).performClick();
		await(() -> a.getString(R.string.msg_tip_off_somebody_scucess).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void c6_praiseAndCancel() {
		JiGuContentDetailActivity a = openFromGrid(4);
		View v = page(a);
		v.findViewById(R.id.jigu_detail_praise).performClick();
		// The count goes from 2 to 3 and the likers row gains an entry; the server state is
		// checked only after the screen.
		await(() -> text(v, R.id.jigu_detail_praise_cnt).equals("3"));
		assertEquals(a.getString(R.string.praise_already), text(v, R.id.jigu_detail_praise));
		assertEquals(3, ((ViewGroup) v.findViewById(R.id.jigu_detail_likes)).getChildCount());
		await(() -> detail("101").isLiked());
		// Cancelling updates the count and label at once, without waiting; the server is then
		// polled until it agrees.
		v.findViewById(R.id.jigu_detail_praise).performClick();
		assertEquals("2", text(v, R.id.jigu_detail_praise_cnt));
		assertEquals(a.getString(R.string.praise), text(v, R.id.jigu_detail_praise));
		await(() -> !detail("101").isLiked());
	}

	@Test
	public void c7_allCommentsPagesRepliesAndDeletes() {
		// 21 comments on 101: pages of 10, 10 and 1
		for (int i = 1; i <= 14; i++) {
			commentAs("100002", "101", "more " + i);
		}
		JiGuContentDetailActivity a = openFromGrid(4);
		page(a).findViewById(R.id.jigu_more_comment_layout).performClick();
		// Android pauses the detail screen as the next one starts
		new Instrumentation().callActivityOnPause(a);
		// The detail screen's next started intent is the all-comments screen, which is built from
		// it here.
		AllCommentsActivity all = Robolectric.buildActivity(AllCommentsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		XListView list = (XListView) all.findViewById(R.id.lvXList);
		// The first page holds ten rows.
		await(() -> rows(list) != null && rows(list).getCount() == 10);
		all.onLoadMore();
		await(() -> rows(list).getCount() == 20);
		// a comment made now stays out of the pages of the list as it was first asked for
		commentAs("100003", "101", "newer");
		all.onLoadMore();
		await(() -> rows(list).getCount() > 20);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			ids.add(((Comment) rows(list).getItem(i)).id);
		}
		assertEquals(21, rows(list).getCount());
		// 21 rows with 21 distinct ids: no comment repeats across pages, "newer" is not among
		// them, and pull-to-load is then turned off.
		assertEquals(21, ids.size());
		assertFalse(list.isPullLoadEnable());
		// reply to the newest comment, after sign-in
		View row = rows(list).getView(0, null, list);
		// Row 0 is the newest comment in the list.
		row.findViewById(R.id.llCommentItem).performClick();
		InputCommentView input = (InputCommentView) all.findViewById(R.id.jigu_input_comment);
		await(() -> input.getVisibility() == View.VISIBLE);
		input.etInput.setText("Reply from the list");
		input.btSend.performClick();
		await(() -> rows(list).getCount() == 22);
		// On the server, the 21 listed comments plus "newer" and the reply make 23.
		assertEquals("23", detail("101").commentCnt);
		// only the screen in front took the reply
		assertEquals(View.GONE, a.findViewById(R.id.jigu_detail_input).getVisibility());
		// delete it again
		row = rows(list).getView(0, null, list);
		row.findViewById(R.id.llCommentItem).performLongClick();
		confirm(all);
		await(() -> rows(list).getCount() == 21);
		// Deleting the reply brings the list back to 21 and the server to 22.
		assertEquals("22", detail("101").commentCnt);
	}

	@Test
	public void c8_contentById() {
		// Opening by contentId alone, with no grid list, still loads that content; an unknown id
		// shows the empty-content page.
		JiGuContentDetailActivity a = open(new Intent().putExtra("contentId", "107"));
		assertEquals("City wall", text(page(a), R.id.jigu_detail_text));
		JiGuContentDetailActivity gone = open(new Intent().putExtra("contentId", "999"));
		await(() -> find(pager(gone), gone.getString(R.string.jigu_detail_content_empty)) != null);
	}
}
