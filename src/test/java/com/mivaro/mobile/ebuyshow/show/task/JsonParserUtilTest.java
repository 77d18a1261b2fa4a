package com.mivaro.mobile.ebuyshow.show.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicContainer;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.HGCommentReturn;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.News;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The module's tasks and JsonParserUtil against the show-server stand-in. */
@SuppressWarnings("unchecked")
public class JsonParserUtilTest extends ServerTestBase {

	private SuningNetResult run(SuningNetTask<?> task) {
		final SuningNetResult[] out = new SuningNetResult[1];
		task.setOnResultListener(new SuningNetTask.OnResultListener() {
			@Override
			public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
				out[0] = result;
			}
		});
		task.execute();
		await(() -> out[0] != null);
		return out[0];
	}

	private static RequestParams params(RequestMethod method, String url, String... kv) {
		RequestParams p = new RequestParams(method, url, ".do");
		for (int i = 0; i < kv.length; i += 2) {
			p.addParam(kv[i], kv[i + 1]);
		}
		return p;
	}

	private static void signIn(String custNum) {
		System.setProperty("ebuyshow.custNum", custNum);
		Robolectric.buildActivity(SuningDLBaseActivity.class).get().gotoLogin(null);
		System.clearProperty("ebuyshow.custNum");
	}

	private ShowContent detail(String id) {
		return (ShowContent) run(new GetContentDetailTask(params(RequestMethod.Get, ShowUrl.GET_CONTENT_DETAIL_URL, "contentId", id))).getData();
	}

	@Test
	public void topicContentListPagesByEtagCursor() {
		RequestParams p = params(RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_NEW_LIST_URL, "topicId", "1", "pageIndex", "1", "pageCount", "2", "etag", "");
		TopicDetailListTask task = new TopicDetailListTask(p);
		Map<String, Object> page = (Map<String, Object>) run(task).getData();
		List<TopicContent> list = (List<TopicContent>) page.get("data");
		assertEquals(2, page.get("realCount"));
		assertEquals("105", list.get(0).id);
		assertEquals("Pancakes", list.get(0).text);
		assertEquals("http://show.sit.example/pic/c105_1_s.png", list.get(0).smallImageUrl);
		assertTrue(list.get(1).content.user.isDisabled());
		assertEquals("104", task.getRefreshTime());

		p.addParam("pageIndex", "2");
		p.addParam("etag", task.getRefreshTime());
		list = (List<TopicContent>) ((Map<String, Object>) run(task).getData()).get("data");
		assertEquals("103", list.get(0).id);
		assertEquals("102", list.get(1).id);
		assertEquals("1", list.get(1).likeCnt);
		assertEquals("Chen", list.get(1).content.likes.get(0).nick);
	}

	@Test
	public void detailsAndHomeFillTheDataClasses() {
		ShowContent c = detail("101");
		assertEquals("Chen", c.user.nick);
		assertEquals(2, c.compons.size());
		assertEquals("http://show.sit.example/pic/c101_2.png", c.compons.get(1).imageUrl);
		assertEquals("My breakfast", c.topic.topicName);
		assertEquals("2", c.likeCnt);
		assertEquals(2, c.likes.size());
		assertEquals("7", c.commentCnt);
		assertEquals(5, c.comments.size());
		Comment reply = c.comments.get(0);
		assertEquals("207", reply.id);
		assertEquals("Lina", reply.targetCommentUser.nick);
		assertEquals(2, reply.level);

		ShowTopic t = (ShowTopic) run(new GetTopicDetailTask(new RequestParams(RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_NEW_URL + "5"))).getData();
		assertEquals(6, t.joinType);
		assertEquals("100002", t.rewards.get(0).rewardUser);
		assertEquals("Chen", t.userDto.nick);
		assertEquals(3, t.activeUser.size());

		JiGuTopicContainer home = (JiGuTopicContainer) run(new GetTopicHomeListTask(new RequestParams(RequestMethod.Get, ShowUrl.GET_HOME_TOPIC_LIST_URL))).getData();
		assertEquals(3, home.mHotsTopicList.size());
		assertEquals(5, home.mHotsTopicList.get(0).contentCnt);
		assertEquals("0070001", home.mHotsTopicList.get(0).rewards.get(0).venderCode);
		assertEquals(2, home.adsList.size());
		assertEquals(2, home.mCityTopicList.size());
	}

	@Test
	public void joinedTopicsComeAsAListMap() {
		SuningNetResult r = run(new ActionListTask(params(RequestMethod._Get, ShowUrl.GET_USER_TOPIC_URL, "userId", "100001", "page", "1", "size", "10")));
		assertEquals(1, r.getDataType());
		Map<String, Object> map = (Map<String, Object>) r.getData();
		List<ShowTopic> topics = (List<ShowTopic>) map.get("list");
		assertEquals(3, topics.size());
		assertEquals("5", topics.get(0).topicId);
		assertEquals("Lina", ((ShowUser) map.get("object")).nick);
	}

	@Test
	public void privateUrlSignedOutIsLoginExpired() {
		SuningNetResult r = run(new NewsTask(params(RequestMethod.Get, ShowUrl.GET_MESSAGE_LIST_URL, "page", "1", "size", "10")));
		assertFalse(r.isSuccess());
		assertEquals(5015, r.getErrorCode());
	}

	@Test
	public void commentPostedThenListedAndOnlyTheAuthorDeletes() {
		signIn("100001");
		RequestParams p = params(RequestMethod.Post, ShowUrl.SEND_COMMENT_URL, "data", "{\"contentId\":\"101\",\"comment\":\"Second breakfast?\"}");
		HGCommentReturn sent = (HGCommentReturn) run(new SendCommentTask(p)).getData();
		assertEquals("100004", sent.contentUserId);
		assertEquals(1, sent.level);

		CommentListTask list = new CommentListTask(params(RequestMethod.Get, ShowUrl.GET_COMMENT_LIST_URL, "contentId", "101", "page", "1", "size", "3"));
		List<Comment> comments = (List<Comment>) run(list).getData();
		assertEquals(sent.id, comments.get(0).id);
		assertEquals("Second breakfast?", comments.get(0).comment);
		assertEquals("Lina", comments.get(0).commentUser.nick);
		assertEquals(comments.get(2).id, list.getRefreshTime());

		SuningNetResult denied = run(new DeleteTask(params(RequestMethod.Get, ShowUrl.DELETE_COMMENT, "id", "204")));
		assertFalse(denied.isSuccess());
		assertEquals("only the author may delete", ((Bundle) denied.getData()).getString("errorMsg"));
		assertTrue(run(new DeleteTask(params(RequestMethod.Get, ShowUrl.DELETE_COMMENT, "id", sent.id))).isSuccess());
		assertEquals("7", detail("101").commentCnt);
	}

	@Test
	public void praiseThenCancelAndTheOwnerIsTold() {
		signIn("100001");
		final List<Integer> codes = new ArrayList<Integer>();
		DoSimpleTask.SimpleProcessorListener listener = new DoSimpleTask.SimpleProcessorListener() {
			@Override
			public void error(String msg) {
				codes.add(-1);
			}

			@Override
			public void success(int code) {
				codes.add(code);
			}
		};
		RequestParams like = params(RequestMethod.Post, ShowUrl.DO_PRAISE_URL, "contentId", "103");
		run(new DoSimpleTask(like, listener));
		ShowContent c = detail("103");
		assertTrue(c.isLiked());
		assertEquals("1", c.likeCnt);
		run(new DoSimpleTask(like, listener));
		run(new DoSimpleTask(params(RequestMethod.Post, ShowUrl.CANCEL_PRAISE_URL, "contentId", "103"), listener));
		c = detail("103");
		assertFalse(c.isLiked());
		assertEquals("0", c.likeCnt);
		assertEquals("[1, 100, 1]", codes.toString());

		signIn("100003");
		List<News> news = (List<News>) run(new NewsTask(params(RequestMethod.Get, ShowUrl.GET_MESSAGE_LIST_URL, "page", "1", "size", "10"))).getData();
		assertEquals("3", news.get(0).type);
		assertEquals("Lina", news.get(0).userNick);
		assertEquals("103", news.get(0).contentId);
	}
}
