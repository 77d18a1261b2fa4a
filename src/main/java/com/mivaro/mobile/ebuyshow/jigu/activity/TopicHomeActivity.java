/*
 * Builds the topic home screen in code: a TopicListLayout whose list carries a
 * JiGuTopicNewTopAllLayout header, both sharing mHandler and one ImageLoader. loadData fires two
 * requests together, the home list and the city topics for the located city code, and onNetResult
 * tells them apart by task id. The home result fills the header's top and ad data and the hot
 * list. The city result fills the header's city block, then lets the list lay itself out again by
 * the header's height. mRequsetTag records whether the round is a first load or a refresh.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.mivaro.dl.ebuy.dynamicload.utils.SNServiceUtils;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicContainer;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuTopicNewTopAllLayout;
import com.mivaro.mobile.ebuyshow.jigu.view.TopicListLayout;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.show.task.GetTopicCityListTask;
import com.mivaro.mobile.ebuyshow.show.task.GetTopicHomeListTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集谷首页: header (top topics, banner, city block) above the hot-topic list.
 */
public class TopicHomeActivity extends ShowBaseActivity {

	private TopicListLayout mTopicListLayout;
	private JiGuTopicNewTopAllLayout mTopAllLayout;
	private ImageLoader mImageLoader;
	/**
	 * Taken once in onCreate, so a refresh reuses the same city.
	 */
	private String mCityCode;
	/**
	 * Shared by both requests of a round, because loadData sets it before starting them.
	 */
	private int mRequsetTag;

	/**
	 * Message 1001 is the pull refresh of the list or of the header.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				loadData(RequestParams.REFRESH_REQUEST_CODE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = BitmapUtils.createImageLoader(that);
		mTopicListLayout = new TopicListLayout(that);
		mTopicListLayout.setActivity(this);
		mTopicListLayout.setHandler(mHandler);
		// The no-data view is as tall as the screen, e.g. 1920 pixels on a 1080x1920 display.
		mTopicListLayout.setNoDataViewParam(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels);
		mTopicListLayout.setNoDataInfo(R.drawable.error_img1, getString(R.string.no_data_found_fragment));
		mTopAllLayout = new JiGuTopicNewTopAllLayout(that);
		mTopAllLayout.initLayout(this, mImageLoader);
		mTopAllLayout.setmHandler(mHandler);
		// Added as a header view so it scrolls with the hot-topic list.
		mTopicListLayout.getXListView().addHeaderView(mTopAllLayout);
		setContentView(mTopicListLayout);
		mCityCode = LocationUtils.reqLoactionCityId(SNServiceUtils.getInstance(this).getLocationService());
		loadData(RequestParams.FIRST_REQUSET_CODE);
	}

	/**
	 * @param requsetTag 1 first load, 3 pull refresh
	 */
	private void loadData(int requsetTag) {
		mRequsetTag = requsetTag;
		GetTopicHomeListTask homeTask = new GetTopicHomeListTask(new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.GET_HOME_TOPIC_LIST_URL));
		homeTask.setId(TaskID.JIGU_HOME_LIST_TASK);
		executeNetTask(homeTask);
		RequestParams cityParams = new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_CITY_TOPIC_NEW_LIST_URL);
		cityParams.addParam("cityCode", mCityCode);
		GetTopicCityListTask cityTask = new GetTopicCityListTask(cityParams);
		cityTask.setId(TaskID.JIGU_HOME_CITY_TOPIC_TASK);
		executeNetTask(cityTask);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		super.onNetResult(task, result);
		if (task.getId() == TaskID.JIGU_HOME_LIST_TASK) {
			if (result.isSuccess()) {
				JiGuTopicContainer container = (JiGuTopicContainer) result.getData();
				mTopAllLayout.setTopData(container.recommendsList);
				mTopAllLayout.setAdsData(container.adsList);
				mTopicListLayout.setData(container.mHotsTopicList, mRequsetTag);
			} else {
				// The empty list shows the list's error view.
				mTopicListLayout.setData(new ArrayList<JiGuTopic>(), mRequsetTag);
			}
		} else if (task.getId() == TaskID.JIGU_HOME_CITY_TOPIC_TASK) {
			// A failed city request passes null, and the city code is passed either way.
			mTopAllLayout.setCityData(result.isSuccess() ? (List<JiGuTopic>) result.getData() : null, mCityCode);
			// Runs after setCityData on every city result, whether it succeeded or not.
			mTopicListLayout.reloadUiByCityTopicLoaded(mTopAllLayout.getHeight(), mRequsetTag);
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
