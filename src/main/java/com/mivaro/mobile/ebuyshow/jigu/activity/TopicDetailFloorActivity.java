/*
 * Runs two requests from onCreate. The topic detail (JIGU_TOPIC_DETAIL_TASK) fills the title and
 * TopicDetailHeader; the paged floor list is loaded by ShowListActivity through createProcessor
 * and createAdapter. The reply bar is a FloorInputCommentView driven by "input_action" broadcasts.
 * Once the topic arrives, the first content is sent so a plain reply answers the topic; tapping a
 * floor sends that floor as the target. A sent floor comes back through mHandler and is put at the
 * top of cacheData.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloor;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloorParam;
import com.mivaro.mobile.ebuyshow.jigu.view.FloorInputCommentView;
import com.mivaro.mobile.ebuyshow.jigu.view.TopicDetailHeader;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowListActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;
import com.mivaro.mobile.ebuyshow.show.adapter.ListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.FloorCommentListTask;
import com.mivaro.mobile.ebuyshow.show.task.GetTopicDetailTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.List;

/**
 * 盖楼话题详情 (joinType 6): the topic header above the floor list, and the reply bar.
 */
public class TopicDetailFloorActivity extends ShowListActivity<JiGuCommentFloor> {

	/**
	 * From the "topicID" extra. It is used in both requests and in every reply's
	 * JiGuCommentFloorParam.
	 */
	private String mTopicId;
	private ImageLoader mImageLoader;
	private TopicDetailHeader mHeader;
	private FloorInputCommentView mInputView;

	/**
	 * Message 0 carries the floor just sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Index 0 puts the new floor first. When no adapter exists yet, e.g. the first
				// floor of an empty topic, one is created and attached here.
				cacheData.add(0, (JiGuCommentFloor) msg.obj);
				if (adapter == null) {
					adapter = createAdapter(cacheData, TopicDetailFloorActivity.this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopicId = getIntent().getStringExtra("topicID");
		mInputView = (FloorInputCommentView) findViewById(R.id.topic_floor_input);
		mInputView.setActivity(this);
		mInputView.setVBlank(false);
		// Set before any send, so a posted floor reaches mHandler.
		mInputView.callBackHandler = mHandler;
		// The task id lets onNetResult tell this result apart from the floor-list results.
		GetTopicDetailTask detailTask = new GetTopicDetailTask(new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_NEW_URL + mTopicId));
		detailTask.setId(TaskID.JIGU_TOPIC_DETAIL_TASK);
		executeNetTask(detailTask);
		RequestParams params = new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_FLOOR_COMMENT_LIST_URL, ".do");
		params.addParam("topicId", mTopicId);
		// The list request is keyed by topicId, and initListData pages it with the processor from
		// createProcessor.
		initListData(params);
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_topic_detail_floor);
	}

	@Override
	protected void initView() {
		super.initView();
		// Enables pull to refresh on the floor list.
		listView.setPullRefreshEnable(true);
		mImageLoader = BitmapUtils.createImageLoader(that);
		// The header is added to the list as a header view, so it scrolls with the floors.
		LinearLayout header = new LinearLayout(that);
		mHeader = new TopicDetailHeader(header, mImageLoader, that, this);
		// A plain Handler is bound to the looper of the thread running initView.
		mHeader.setHandler(new Handler());
		listView.addHeaderView(header);
	}

	/**
	 * The reply's buildingId marks the list (its newest floor when first asked for), so that floors
	 * added later do not shift the later pages: the task keeps it as its refresh time.
	 */
	@Override
	public BaseJsonTask createProcessor() {
		FloorCommentListTask task = new FloorCommentListTask();
		task.setNeedRefreshTime(true);
		return task;
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		super.onNetResult(task, result);
		// super also receives the list task's results, so both the task id and success are
		// checked.
		if (task.getId() == TaskID.JIGU_TOPIC_DETAIL_TASK && result.isSuccess()) {
			ShowTopic topic = (ShowTopic) result.getData();
			tvTitleName.setText(topic.topicName);
			mHeader.setData(topic);
			// The first content is what a reply without a chosen floor answers.
			Intent intent = new Intent("input_action");
			// isFirst and buildingCommon are sent only with this first content, never with floor
			// replies.
			intent.putExtra("content", floorContent(null));
			intent.putExtra("isFirst", true);
			intent.putExtra("buildingCommon", topic.buildingCommon);
			sendBroadcast(intent);
		}
	}

	private ShowContent floorContent(String targetBuildingId) {
		// A new ShowContent holding only the floor parameters. A null targetBuildingId means no
		// chosen floor.
		ShowContent content = new ShowContent();
		content.reCommentFloorParam = new JiGuCommentFloorParam();
		content.reCommentFloorParam.topicId = mTopicId;
		content.reCommentFloorParam.targetBuildingId = targetBuildingId;
		return content;
	}

	/**
	 * Replying to a floor needs a signed-in show user, whose id the input bar compares.
	 */
	private void replyFloor(final JiGuCommentFloor floor) {
		// A signed-out user goes to login first. On success the same floor reply is replayed.
		if (!ShowSysMgr.isLogined(getUserService())) {
			startToLoingActivity(new LoginResultListener() {
				@Override
				public void startChangeUser() {
				}

				@Override
				public void loginSuccess(ShowUser user) {
					replyFloor(floor);
				}

				@Override
				public void error(String errorMsg) {
					SuningToast.showMessage(that, errorMsg);
				}
			});
			return;
		}
		// A Comment built from the floor's user id and nick tells the input bar who is being
		// answered. The floor id is sent as a String, e.g. 57 becomes "57".
		Comment comment = new Comment();
		comment.commentUser = new ShowUser();
		comment.commentUser.id = floor.userId;
		comment.commentUser.nick = floor.userNick;
		Intent intent = new Intent("input_action");
		intent.putExtra("content", floorContent(String.valueOf(floor.id)));
		intent.putExtra("comment", comment);
		sendBroadcast(intent);
	}

	@Override
	protected ListDataAdapter<JiGuCommentFloor> createAdapter(List<JiGuCommentFloor> list, ShowBaseActivity context) {
		return new ListDataAdapter<JiGuCommentFloor>(list, context.that) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are reused. Every text field, the visibility and the click listener are
					// set on each call, so a recycled row never shows another floor's data.
					convertView = LayoutInflater.from(context).inflate(R.layout.topic_floor_item, null);
				}
				final JiGuCommentFloor floor = (JiGuCommentFloor) getItem(position);
				((TextView) convertView.findViewById(R.id.floor_item_nick)).setText(Html.fromHtml(DataUtils.getFloorCommentHtmlStrTwo(floor)));
				((TextView) convertView.findViewById(R.id.floor_item_level)).setText(floor.floorLevel + "  " + floor.getShowCreateTime(context));
				((TextView) convertView.findViewById(R.id.floor_item_content)).setText(floor.buildingContent);
				TextView target = (TextView) convertView.findViewById(R.id.floor_item_target);
				// The quoted floor text is hidden when it is null or empty.
				target.setVisibility(TextUtils.isEmpty(floor.targetBuildingContent) ? View.GONE : View.VISIBLE);
				target.setText(floor.targetBuildingContent);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						replyFloor(floor);
					}
				});
				return convertView;
			}
		};
	}

	// 只有前台的页面接收写评论的广播
	@Override
	public void onResume() {
		super.onResume();
		mInputView.registereceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		mInputView.unRegistereceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageLoader != null) {
			// Nulled after destory so a repeated call skips it.
			mImageLoader.destory();
			mImageLoader = null;
		}
	}
}
