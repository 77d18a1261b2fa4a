package com.mivaro.mobile.ebuyshow.jigu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.activity.JiGuActionActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView;
import com.mivaro.mobile.ebuyshow.show.data.Compons;
import com.mivaro.mobile.ebuyshow.show.task.PublishTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.task.TopicDetailListTask;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** B2: the topic's waterfall grid pages through the server's contents on the waterfall XListView. */
public class JiGuWaterFullGridLayoutTest extends ServerTestBase {

	private static void frames() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingRefreshes() {
		// ten more pictures in topic 1 make 15 contents: a full first page and a short second one
		SuningCaller.getInstance().setCookies(Collections.singletonList(new HttpCookie("custNum", "100001")));
		final int[] published = {0};
		ViewTaskManager m = ViewTaskManager.newInstance();
		m.setResultListener((t, r) -> published[0] += r.isSuccess() ? 1 : 0);
		for (int i = 0; i < 10; i++) {
			Compons c = new Compons();
			c.type = Compons.TYPE_NORMAL_IMG;
			c.imageUrl = "http://show.sit.example/pic/p" + i + ".png";
			PublishTask task = new PublishTask();
			task.setParams(task.prepareParams(c, "1", "p" + i, null, null, null, null, null));
			m.executeTask(task);
		}
		await(() -> published[0] == 10);

		JiGuActionActivity host = Robolectric.buildActivity(JiGuActionActivity.class).setup().get();
		final JiGuWaterFullGridLayout grid = new JiGuWaterFullGridLayout(host, 0, 1);
		grid.setErrorViewListener(isShow -> { });
		grid.setOnCreateProcessor(() -> new TopicDetailListTask());
		host.setContentView(grid);
		grid.refreshAdapter();
		RequestParams params = new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_NEW_LIST_URL, ".do");
		params.addParam("topicId", "1");
		grid.requestInitData(params);
		final XListView list = grid.getXListView();
		await(() -> list.getAdapter().getCount() == 10);
		frames();
		// items sit in two columns below the pull header
		View a = list.getChildAt(1), b = list.getChildAt(2);
		assertTrue(a instanceof JiGuWaterFullItem && b instanceof JiGuWaterFullItem);
		assertNotEquals(a.getLeft(), b.getLeft());

		// the user scrolls to the end: the footer shows and page 2 is loaded
		list.smoothScrollBy(100000, 200);
		frames();
		await(() -> list.getAdapter().getCount() == 15);
		// 15 is not a whole number of pages: the footer is folded and the end loads nothing more
		list.smoothScrollBy(100000, 200);
		frames();
		assertEquals(15, list.getLastVisiblePosition());
		assertEquals(15, list.getAdapter().getCount());

		// back at the top, a pull down and release refreshes to page 1
		list.smoothScrollBy(-100000, 200);
		frames();
		assertEquals(0, list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 100; y <= 700; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			ShadowLooper.idleMainLooper();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		await(() -> list.getAdapter().getCount() == 10);
	}
}
