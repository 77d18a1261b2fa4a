/*
 * Covers sign-in and the switch to a show user, a user's topic page, the nickname check before
 * commenting, and the message list. Login records every callback that ShowBaseActivity makes: how
 * many times a change of user started, the signed-in user and the last error. The sign-in tests
 * change the shared SuningCaller cookies and the ShowSysMgr user between steps, so each step runs
 * in an exact sign-in state. The later tests reuse helpers from ContentDetailTest to open
 * contents, post comments and read rows.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import static com.mivaro.mobile.ebuyshow.jigu.activity.ContentDetailTest.commentAs;
import static com.mivaro.mobile.ebuyshow.jigu.activity.ContentDetailTest.find;
import static com.mivaro.mobile.ebuyshow.jigu.activity.ContentDetailTest.openFromGrid;
import static com.mivaro.mobile.ebuyshow.jigu.activity.ContentDetailTest.page;
import static com.mivaro.mobile.ebuyshow.jigu.activity.ContentDetailTest.rows;
import static com.mivaro.mobile.ebuyshow.jigu.activity.ContentDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.view.DetailUpdateNameDialog;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuActiveUserLayout;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.show.activity.NewsListActivity;
import com.mivaro.mobile.ebuyshow.show.data.News;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.view.InputCommentView;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D1-D4: sign-in and the show user, a user's topics, the nickname, messages. */
public class UserJobsTest extends ServerTestBase {

	/**
	 * Each field keeps only the last value it was given, except started, which counts calls.
	 */
	static class Login implements ShowBaseActivity.LoginResultListener {
		int started;
		ShowUser user;
		String error;

		@Override
		public void startChangeUser() {
			started++;
		}

		@Override
		public void loginSuccess(ShowUser u) {
			user = u;
		}

		@Override
		public void error(String e) {
			error = e;
		}
	}

	/**
	 * A bare ShowBaseActivity is enough to drive sign-in.
	 */
	private static ShowBaseActivity screen() {
		return Robolectric.buildActivity(ShowBaseActivity.class).setup().get();
	}

	@Test
	public void d1_signInSwitchesToShowUser() {
		ShowBaseActivity a = screen();
		Login l = new Login();
		// Signs in and waits for the show user that the switch produces, which is 100001 here.
		a.startToLoingActivity(l);
		await(() -> l.user != null);
		assertEquals("100001", l.user.id);
		assertEquals("Lina", l.user.nick);
		// The listener gets the same object that ShowSysMgr holds.
		assertSame(l.user, ShowSysMgr.getShowUser());
		assertEquals(1, l.started);
		// the sign-in for a result answers through onActivityResult and takes the same path
		ShowSysMgr.setShowUser(null);
		SuningCaller.getInstance().setCookies(null);
		Login l2 = new Login();
		a.setListener(l2);
		a.gotoLogin();
		await(() -> l2.user != null);
		assertTrue(ShowSysMgr.isLogined(a.getUserService()));
	}

	@Test
	public void d1_expiredSessionRestartsThenFailureGivesErrorMsg() throws Exception {
		ShowBaseActivity a = screen();
		// the host still says signed in, but the session is gone: the server answers 5015
		SuningCaller.getInstance().setCookies(Collections.singletonList(new HttpCookie("custNum", "")));
		Login l = new Login();
		a.startToLoingActivity(l);
		// Clearing the cookies right after the call means the restart finds no session and signs
		// in fresh. started stays at 1, so the restart does not call startChangeUser again.
		SuningCaller.getInstance().setCookies(null);
		await(() -> l.user != null);
		assertEquals("100001", l.user.id);
		assertEquals(1, l.started);
		assertNull(l.error);
		// the host keeps the dead session: the restart signs in again instead of re-sending the switch
		ShowSysMgr.setShowUser(null);
		// This time the cookie stays, so the restart itself has to sign in again.
		SuningCaller.getInstance().setCookies(Collections.singletonList(new HttpCookie("custNum", "")));
		Login l3 = new Login();
		a.startToLoingActivity(l3);
		await(() -> l3.user != null);
		assertEquals(1, l3.started);
		// the server is unreachable: the listener gets the task's errorMsg
		server.stop();
		Login l2 = new Login();
		a.startToLoingActivity(l2);
		await(() -> l2.error != null);
		// With the server down, the listener's error is exactly this network message.
		assertEquals("Network error, please try again.", l2.error);
	}

	@Test
	public void d2_userTopicsFromActiveUsers() {
		ShowBaseActivity topic = screen();
		JiGuActiveUserLayout users = new JiGuActiveUserLayout(topic);
		ShowUser chen = new ShowUser();
		chen.id = "100004";
		// Chen, 100004, is the only active user, so the first image is his.
		users.setData(Collections.singletonList(chen));
		users.findViewById(R.id.jigu_active_user_image_one).performClick();
		Intent intent = shadowOf(topic).getNextStartedActivity();
		assertEquals(JiGuActionActivity.class.getName(), intent.getComponent().getClassName());
		JiGuActionActivity a = Robolectric.buildActivity(JiGuActionActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lvXList);
		// Waits until rows returns the list's adapter.
		await(() -> rows(list) != null);
		assertEquals(a.getString(R.string.jigu_action_he), a.tvTitleName.getText().toString());
		// The header view just before the rows holds the user's name.
		assertEquals("Chen", text(list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list), R.id.action_head_name));
		assertEquals(3, rows(list).getCount());
		// the newest is the floor topic 5: it opens the floor screen
		rows(list).getView(0, null, list).findViewById(R.id.ll_action_content).performClick();
		Intent floor = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicDetailFloorActivity.class.getName(), floor.getComponent().getClassName());
		assertEquals("5", floor.getStringExtra("topicID"));
		// one's own page, without topics yet
		signIn("100009");
		JiGuActionActivity mine = Robolectric.buildActivity(JiGuActionActivity.class,
				new Intent().putExtra("userId", "100009")).setup().get();
		assertEquals(mine.getString(R.string.jigu_home_action_mine), mine.tvTitleName.getText().toString());
		await(() -> mine.findViewById(R.id.user_ll_main_error_layout).getVisibility() == View.VISIBLE);
		assertEquals(mine.getString(R.string.jigu_action_error_one), text(mine.findViewById(android.R.id.content), R.id.user_ll_main_error_text));
	}

	@Test
	public void d3_defaultNickIsChangedBeforeCommenting() {
		// The comment tap signs in as 100002, whose default nick must be changed before
		// commenting.
		System.setProperty("ebuyshow.custNum", "100002");
		JiGuContentDetailActivity a = openFromGrid(3);
		View v = page(a);
		v.findViewById(R.id.jigu_detail_comment).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof DetailUpdateNameDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText nick = (EditText) d.findViewById(R.id.dialog_update_name_et);
		// Each pair is a nick to try and the toast it must produce: empty text, text that is too
		// short, and text with a space.
		Object[][] checks = {{"", R.string.nick_not_empty}, {"abc", R.string.nick_length_check}, {"ab cd", R.string.nick_type_error}};
		for (Object[] c : checks) {
			nick.setText((String) c[0]);
			d.findViewById(R.id.recommend_shop_comfirm_tv).performClick();
			assertEquals(a.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
		}
		nick.setText("Bobby_1");
		d.findViewById(R.id.recommend_shop_comfirm_tv).performClick();
		// The wait ends on the success toast, after which the dialog is closed and the show user
		// has the new nick.
		await(() -> a.getString(R.string.nick_update_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isShowing());
		assertEquals("Bobby_1", ShowSysMgr.getShowUser().nick);
		InputCommentView input = (InputCommentView) a.findViewById(R.id.jigu_detail_input);
		input.etInput.setText("hello");
		input.btSend.performClick();
		// The comment shows as nick, colon, text.
		await(() -> find(v, "Bobby_1:hello") != null);
	}

	@Test
	public void d4_messagesLoadHistoryAndOpenByType() {
		// Four comments by 100002 on content 102 add to the messages the list then loads.
		for (int i = 1; i <= 4; i++) {
			commentAs("100002", "102", "note " + i);
		}
		NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lvXList);
		await(() -> rows(list) != null);
		ListAdapter news = rows(list);
		// 11 rows, and the last one carries the history view.
		assertEquals(11, news.getCount());
		// a message that comes after the first page stays out of the history pages
		List<HttpCookie> me = SuningCaller.getInstance().getCookies();
		commentAs("100002", "102", "note 5");
		SuningCaller.getInstance().setCookies(me);
		news.getView(10, null, list).findViewById(R.id.news_history_view).performClick();
		// After the history loads, the count is still 11 and the last row is a type "1" message,
		// so "note 5", posted after the first page, is not added.
		await(() -> news.getCount() == 11);
		assertEquals("1", ((News) news.getItem(10)).type);
		// rows open by type; a recycled row's avatar gets its click back
		View row = null;
		for (int i = 0; i < news.getCount(); i++) {
			News n = (News) news.getItem(i);
			// Passing the previous row as the convert view reuses it. The avatar check then proves
			// getView sets the click again for each row.
			row = news.getView(i, row, list);
			assertEquals(!n.type.equals("7") && !n.type.equals("8"), row.findViewById(R.id.hivHeadImg).isClickable());
			row.findViewById(R.id.item_news_ll).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			// A target URL decides before the type does. Types 7, 8 and 2 lead to the topic
			// detail, the host web page and the content detail.
			if (n.targetUrl != null && !n.targetUrl.isEmpty()) {
				assertEquals(n.targetUrl, PageRouterUtils.sLastUrl);
			} else if (n.type.equals("7")) {
				assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("5", next.getStringExtra("topicID"));
			} else if (n.type.equals("8")) {
				assertEquals(ShowUrl.JIGU_TOPIC_WAP + "3.html", SuningDLBaseActivity.sLastHostBundle.getString("background"));
			} else if (n.type.equals("2")) {
				assertEquals(JiGuContentDetailActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(n.contentId, next.getStringExtra("contentId"));
			}
		}
	}
}
