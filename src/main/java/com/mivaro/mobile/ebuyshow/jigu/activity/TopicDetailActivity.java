/*
 * Builds a TopicDetailView in code, wires its listeners and starts it with the topic-detail
 * request for the "topicID" extra. Through UpdateTitleListener the view sets the title, shows the
 * share button and, when signed in, asks for reward status. Through JoinPictureListener it shows
 * the join and similar-products buttons by topic type. Clicks on share, similar products and join
 * all need the loaded topic from getTopic. onRestart switches to the "new" tab after a publish.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.utils.SNServiceUtils;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.view.SimilarProductDialog;
import com.mivaro.mobile.ebuyshow.jigu.view.TopicDetailView;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.task.GetTopicDetailTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.utils.LocationUtils;
import com.mivaro.mobile.ebuyshow.show.view.ShowBaseContentlView;

/**
 * 话题详情: header and the "new"/"hot" grids of TopicDetailView, with share, similar products
 * and join. Extras "topicID" and "joinType".
 */
public class TopicDetailActivity extends ShowBaseActivity implements View.OnClickListener {

	private TopicDetailView mDetailView;
	private ImageLoader mImageLoader;
	private String mTopicId;
	private View mBtJoin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		findTitleView();
		mTopicId = getIntent().getStringExtra("topicID");
		mImageLoader = BitmapUtils.createImageLoader(that);
		mBtJoin = findViewById(R.id.topic_detail_join);
		mBtJoin.setOnClickListener(this);
		btTitleRightButton.setText(R.string.topic_share);
		btTitleRightButton.setOnClickListener(this);
		ibTitleRightButton.setImageResource(android.R.drawable.ic_menu_gallery);
		ibTitleRightButton.setOnClickListener(this);
		// joinType defaults to 1, the picture topic, when the extra is missing.
		mDetailView = new TopicDetailView(mImageLoader, that, getIntent().getIntExtra("joinType", 1), getFragmentManager(), this);
		mDetailView.setTopicId(mTopicId);
		mDetailView.setUpdateTitleListener(new TopicDetailView.UpdateTitleListener() {
			@Override
			public void updateTitle(String title) {
				tvTitleName.setText(title);
				btTitleRightButton.setVisibility(View.VISIBLE);
				// Reward status is asked for only when a user is signed in, once the title has
				// arrived.
				if (ShowSysMgr.isLogined(getUserService())) {
					RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.TOPIC_REWARD_ISREWARD_URL);
					params.addParam("topicId", mTopicId);
					mDetailView.initDetailViewIsReward(params);
				}
			}

			@Override
			public void noContent() {
				mDetailView.ShowErrorView();
			}
		});
		mDetailView.setUpdateJoinPictureListener(new TopicDetailView.JoinPictureListener() {
			@Override
			public void updateJoinPicture(int joinType) {
				// Only picture topics are joined through the publish flow.
				mBtJoin.setVisibility(joinType == 1 ? View.VISIBLE : View.GONE);
				// showProduct 1 shows the similar-products button; any other value hides it.
				ibTitleRightButton.setVisibility(mDetailView.getTopic().showProduct == 1 ? View.VISIBLE : View.GONE);
			}
		});
		mDetailView.setCreateProcessorListener(new ShowBaseContentlView.CreateProcessorListener() {
			@Override
			public BaseJsonTask createProcessor() {
				return new GetTopicDetailTask();
			}
		});
		((ViewGroup) findViewById(R.id.topic_detail_container)).addView(mDetailView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The id is appended to the URL rather than sent as a parameter, e.g. topic "88" gives
		// GET_TOPIC_DETAIL_NEW_URL + "88".
		mDetailView.initData(new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_NEW_URL + mTopicId));
	}

	@Override
	public void onClick(View v) {
		ShowTopic topic = mDetailView.getTopic();
		// Until the detail has loaded, taps on any of the three buttons are ignored.
		if (topic == null) {
			return;
		}
		if (v == btTitleRightButton) {
			// The share image falls back to the topic image when no share image is set. The link
			// is the topic's wap page, JIGU_TOPIC_WAP + id + ".html".
			ShowSysMgr.toShare(this, topic.topicName, topic.topicDescription, ShowUrl.JIGU_TOPIC_WAP + mTopicId + ".html",
					topic.shareImageUrl != null ? topic.shareImageUrl : topic.topicImgUrl, false);
		} else if (v == ibTitleRightButton) {
			SimilarProductDialog dialog = new SimilarProductDialog(that, this, mImageLoader, mTopicId);
			// The city code is looked up again at each tap.
			dialog.setmCityCode(LocationUtils.reqLoactionCityId(SNServiceUtils.getInstance(this).getLocationService()));
			dialog.show();
		} else {
			// PictureSelectActivity clears "topic" on cancel; the publish screen reads it.
			MemoryCacheUtils.getInstance().setCacheIntentData("topic", topic);
			ShowSysMgr.startToMineActivity(this, new DLIntent(), "com.mivaro.mobile.ebuyshow.show.activity.newpublish.PictureSelectActivity");
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Back from a publish (PublishTask keeps the new content's id): the "new" tab shows it.
		if (MemoryCacheUtils.getInstance().getIntenChacheData("publish_detail") != null) {
			mDetailView.setTabNew();
		}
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
