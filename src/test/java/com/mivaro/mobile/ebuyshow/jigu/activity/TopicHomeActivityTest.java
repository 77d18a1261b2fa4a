/*
 * Opens TopicHomeActivity against the server that ServerTestBase serves and checks what it shows
 * and where taps lead. It checks the top topic cards, the banner, the city block and the three hot
 * rows, and that a pull reloads changed data. A tap opens a screen chosen by the topic's joinType:
 * the detail screen, the floor screen or the host web view. openHome waits until both the list
 * rows and the city block have loaded, so each test reads a complete screen. A server stopped
 * before launch checks the error view instead.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuAdvertising;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuTopicNewFirstView;
import com.mivaro.mobile.ebuyshow.jigu.view.TopicCityContainerView;
import com.mivaro.mobile.ebuyshow.jigu.view.TopicCityView;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;
import com.mivaro.mobile.ebuyshow.show.view.ShowListEmptyView;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class TopicHomeActivityTest extends ServerTestBase {

	/**
	 * The wait covers both the hot list, which must have rows beyond its headers and footers, and
	 * the city block, which must be shown with text. These two may finish loading at different
	 * times.
	 */
	private TopicHomeActivity openHome() {
		final TopicHomeActivity home = Robolectric.buildActivity(TopicHomeActivity.class).setup().get();
		final XListView list = (XListView) home.findViewById(R.id.lv_home_topic_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& home.findViewById(R.id.jigu_city_topic_layout).isShown() && !texts(home.findViewById(R.id.jigu_city_topic_layout)).isEmpty());
		return home;
	}

	/** A1 and A2: top topics, banner, city block and hot topics come from the server's data. */
	@Test
	public void homeShowsTheServersTopics() {
		TopicHomeActivity home = openHome();
		XListView list = (XListView) home.findViewById(R.id.lv_home_topic_list);
		assertEquals("[#Vote for the best cake#, #Weekend picnic#]", texts(home.findViewById(R.id.jigu_topic_new_first)).toString());
		List<String> shown = texts(home.findViewById(R.id.jigu_city_topic_layout));
		assertTrue(shown.toString(), shown.contains("Nanjing streets") && shown.contains("City night run"));
		ListAdapter adapter = list.getAdapter();
		int first = list.getHeaderViewsCount();
		// Three hot topics, not counting the list's headers and footers.
		assertEquals(3, adapter.getCount() - first - list.getFooterViewsCount());
		assertTrue(texts(adapter.getView(first, null, list)).contains("#My breakfast#"));
		assertTrue(texts(adapter.getView(first + 2, null, list)).contains("#Tell a joke#"));

		home.findViewById(R.id.jigu_advertising_img).performClick();
		// The banner opens the web page of topic 3 through PageRouterUtils and records the banner
		// click event.
		assertEquals("http://show.sit.example/topic/wap/topicInfo/3.html", PageRouterUtils.sLastUrl);
		assertTrue(StatisticsTools.CLICK_EVENTS.contains(home.getString(R.string.click_jigu_home_banner)));
		// once the ads are gone, a tap on the banner opens nothing
		PageRouterUtils.sLastUrl = null;
		((JiGuAdvertising) home.findViewById(R.id.jigu_topic_new_advertising)).setData(null);
		home.findViewById(R.id.jigu_advertising_img).performClick();
		assertNull(PageRouterUtils.sLastUrl);
	}

	/** A1 and A3: the city container shows one wide card, also when given it again, or a row; its cards open their topics. */
	@Test
	public void cityContainerShowsTheCityTopicsAndOpensThem() {
		TopicHomeActivity home = openHome();
		List<JiGuTopic> city = new ArrayList<JiGuTopic>();
		for (TopicCityView card : views(home.findViewById(R.id.jigu_city_topic_layout), TopicCityView.class)) {
			city.add(card.getData());
		}
		// A new container is filled with the cards taken from the loaded screen.
		TopicCityContainerView container = new TopicCityContainerView(home);
		container.setData(city.subList(0, 1), "Nanjing");
		container.setData(city.subList(0, 1), "Nanjing");
		// Giving the same single topic twice still leaves one card, so the second setData replaces
		// the first one's card instead of adding to it.
		assertEquals(1, views(container, TopicCityView.class).size());
		container.setData(city, "Nanjing");
		List<TopicCityView> cards = views(container, TopicCityView.class);
		assertEquals(2, cards.size());
		// "Nanjing streets" (joinType 2) opens the topic detail, "City night run" (joinType 4) the host web view
		cards.get(0).findViewById(R.id.fl_topic_city_container).performClick();
		assertEquals(TopicDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		cards.get(1).findViewById(R.id.fl_topic_city_container).performClick();
		assertEquals("webView", SuningDLBaseActivity.sLastHostScreen);
	}

	/** A1: a pull on the list loads the home again. */
	@Test
	public void pullRefreshReloads() throws Exception {
		final TopicHomeActivity home = openHome();
		// The server's data changes the title, so the pull has to fetch again for the row to show
		// "My lunch".
		restartServer(sampleData().replace("My breakfast", "My lunch"));
		final XListView list = (XListView) home.findViewById(R.id.lv_home_topic_list);
		pull(list);
		await(() -> texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("#My lunch#"));
	}

	/** A3: a tap opens the screen of the topic's joinType with "topicID" and "joinType". */
	@Test
	public void tapOpensTheTopicByJoinType() {
		TopicHomeActivity home = openHome();
		XListView list = (XListView) home.findViewById(R.id.lv_home_topic_list);
		int first = list.getHeaderViewsCount();
		// hot row 3: "Tell a joke", joinType 6
		list.getAdapter().getView(first + 2, null, list).performClick();
		Intent floor = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicDetailFloorActivity.class.getName(), floor.getComponent().getClassName());
		assertEquals("5", floor.getStringExtra("topicID"));
		assertEquals(6, floor.getIntExtra("joinType", 0));
		// top card 2: "Weekend picnic", joinType 3
		ViewGroup top = (JiGuTopicNewFirstView) home.findViewById(R.id.jigu_topic_new_first);
		top.getChildAt(1).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("topicID"));
		assertEquals(3, detail.getIntExtra("joinType", 0));
		// top card 1: "Vote for the best cake", joinType 5: the host web view
		top.getChildAt(0).performClick();
		assertEquals("webView", SuningDLBaseActivity.sLastHostScreen);
		// The web view gets topic 4's page in its "background" extra.
		assertEquals("http://show.sit.example/topic/wap/topicInfo/4.html", SuningDLBaseActivity.sLastHostBundle.getString("background"));
	}

	/** A failed load shows the list's error view. */
	@Test
	public void failedLoadShowsTheErrorView() {
		// Stopping the server before the launch makes the first load fail.
		server.stop();
		final TopicHomeActivity home = Robolectric.buildActivity(TopicHomeActivity.class).setup().get();
		final View root = home.getWindow().getDecorView();
		await(() -> views(root, ShowListEmptyView.class).stream().anyMatch(View::isShown));
		View error = views(root, ShowListEmptyView.class).stream().filter(View::isShown).findFirst().get();
		// The visible error view holds only the no-data text.
		assertEquals("[" + home.getString(R.string.no_data_found_fragment) + "]", texts(error).toString());
	}
}
