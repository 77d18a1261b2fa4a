/*
 * Drives the paging of ShowListActivity through two subclasses against the test server: the topics
 * a user joined, and the comments on one content. Loads run off the main thread, so each step
 * calls await on a condition over cacheData, the adapter or a view's visibility before asserting.
 * The tests cover several cases. A short first page turns paging off, and a refresh can use a
 * smaller page size. A footer tap appends the next page. They also cover an empty refresh page, a
 * server failure, and a second page that keeps its place when a newer row arrives.
 */
package com.mivaro.mobile.ebuyshow.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.activity.AllCommentsActivity;
import com.mivaro.mobile.ebuyshow.jigu.activity.ContentDetailTest;
import com.mivaro.mobile.ebuyshow.jigu.activity.JiGuActionActivity;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.task.DeleteTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** F1: ShowListActivity's paging rules, through JiGuActionActivity (a user's joined topics) on the server. */
public class ShowListActivityTest extends ServerTestBase {

	/**
	 * Returns the screen as its ShowListActivity base type, so tests can read cacheData, adapter,
	 * index and the views directly. setup() has only started the first load.
	 */
	private static ShowListActivity<ShowTopic> open(String userId) {
		return Robolectric.buildActivity(JiGuActionActivity.class, new Intent().putExtra("userId", userId)).setup().get();
	}

	@Test
	public void firstLoadRefreshAndLoadMore() {
		// 100001 joined three topics: one short first page, no paging
		final ShowListActivity<ShowTopic> a = open("100001");
		await(() -> a.adapter != null);
		assertEquals(3, a.cacheData.size());
		assertEquals(3, a.adapter.getCount());
		assertFalse(a.listView.isPullLoadEnable());
		assertEquals(View.GONE, a.errorLayout.getVisibility());
		// Kept to prove that page 2 brings this topic back at position 2, appended after the two
		// refreshed rows.
		String third = a.cacheData.get(2).topicId;

		// pages of 2: the refresh replaces the rows with a full page, so more may be loaded
		a.setPageCount(2);
		a.onRefresh();
		await(() -> a.cacheData.size() == 2);
		// 2 rows equal the page count of 2, which is a full page, so loading more is enabled.
		assertTrue(a.listView.isPullLoadEnable());

		// a tap on the footer loads page 2; it is short, so paging stops
		a.listView.getFooterView().performClick();
		await(() -> a.cacheData.size() == 3);
		// index names the last page loaded, 2 after the footer tap.
		assertEquals(2, a.index);
		assertEquals(third, a.cacheData.get(2).topicId);
		assertEquals(3, a.adapter.getCount());
		assertFalse(a.listView.isPullLoadEnable());
	}

	@Test
	public void emptyPageAndFailure() {
		// 100005 joined one topic, with content 104
		final ShowListActivity<ShowTopic> a = open("100005");
		await(() -> a.cacheData.size() == 1);

		// the author deletes it; the refresh's empty page shows the empty and error views and keeps the rows
		SuningCaller.getInstance().setCookies(Collections.singletonList(new HttpCookie("custNum", "100005")));
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.DELETE_CONTENT);
		params.addParam("id", "104");
		assertTrue(run(new DeleteTask(params)).isSuccess());
		a.onRefresh();
		await(() -> a.mEmpty.getVisibility() == View.VISIBLE);
		// The rows of the earlier page stay cached even though the list itself is hidden.
		assertEquals(1, a.cacheData.size());
		assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
		assertEquals(View.GONE, a.listView.getVisibility());
		assertEquals(a.getString(R.string.jigu_action_error_two), a.errorText.getText().toString());
		assertFalse(a.listView.isPullLoadEnable());

		// an unknown user: the server's failure shows the error layout and the server's message
		final ShowListActivity<ShowTopic> b = open("999999");
		await(() -> b.errorLayout.getVisibility() == View.VISIBLE);
		assertEquals("user not found", ShadowToast.getTextOfLatestToast());
		// No adapter was made for the failed load.
		assertNull(b.adapter);
	}

	@Test
	public void loadMoreKeepsTheFirstPagesMark() {
		// 11 comments on 101: a full first page and one more
		for (int i = 1; i <= 4; i++) {
			ContentDetailTest.commentAs("100002", "101", "more " + i);
		}
		ShowContent content = new ShowContent();
		content.id = "101";
		// The comments screen takes its content from this cache entry, so the entry is set before
		// the activity is built.
		MemoryCacheUtils.getInstance().setCacheIntentData("jiguComment", content);
		final AllCommentsActivity a = Robolectric.buildActivity(AllCommentsActivity.class).setup().get();
		// 10 rows make a full first page; the 11th waits for page 2.
		await(() -> a.cacheData.size() == 10);
		// a comment made now does not shift the second page of the list as it was first asked for
		ContentDetailTest.commentAs("100002", "101", "newer");
		a.listView.getFooterView().performClick();
		await(() -> a.cacheData.size() > 10);
		Set<String> ids = new HashSet<String>();
		for (Comment c : a.cacheData) {
			ids.add(c.id);
		}
		assertEquals(11, a.cacheData.size());
		// If the newer comment shifted the list by one, page 2 would repeat a row of page 1. That
		// gives 11 rows with only 10 distinct ids, which this set count catches.
		assertEquals(11, ids.size());
	}
}
