/*
 * Shows the topics of one chosen city, either as a single full-width card or as a horizontally
 * scrolling row of fixed-width cards. setData copies the given list into this view's own list and
 * rebuilds the cards from it. When there are no topics, the whole view is hidden. setmImageLoader
 * should be called before setData, because each card takes the loader when it is built.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicCityContainerView extends FrameLayout {
	
	private HorizontalScrollView mHSV;
	private LinearLayout mLlCityOnlyOne;
	private TextView mTvMyCity;
	private LinearLayout mLlCityTopicView;
	private List<JiGuTopic> mTopicCityList;
	private ImageLoader mImageLoader;
	
	public TopicCityContainerView(Context context) {
		super(context);
		// The inflated layout is added as the only child before initView looks up the inner views
		// by id.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.topic_city_container_view, null));
		initView();
	}

	public TopicCityContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(LayoutInflater.from(getContext()).inflate(R.layout.topic_city_container_view, null));
		initView();
	}
	
	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	private void initView(){
		mHSV = (HorizontalScrollView) findViewById(R.id.hsv_city_topic);
		mLlCityOnlyOne = (LinearLayout) findViewById(R.id.ll_my_city_only_one);
		mTvMyCity = (TextView) findViewById(R.id.tv_my_city);
		mLlCityTopicView = (LinearLayout) findViewById(R.id.ll_city_topic);
	}
	
	/***
	 * 设置数据
	 * 
	 * @param cityTopicList 所选城市的专题
	 * @param cityName 所选城市
	 */
	public void setData(List<JiGuTopic> cityTopicList, String cityName) {
		if (mTopicCityList == null) {
			mTopicCityList = new ArrayList<JiGuTopic>();
		}
		mTopicCityList.clear();
		// A null list is treated as empty, which makes loadData hide the whole container.
		if (cityTopicList == null) {
			cityTopicList = new ArrayList<JiGuTopic>(1);
		}

		mTopicCityList.addAll(cityTopicList);
		loadData(cityName);
	}
	
	private void loadData(String cityName) {
		// 更新城市专题UI
		if (mTopicCityList != null && mTopicCityList.size() >= 1) {
			this.setVisibility(View.VISIBLE);
			// Both holders are cleared on every call, so a repeated setData replaces the earlier
			// cards instead of adding to them.
			mLlCityTopicView.removeAllViews();
			mLlCityOnlyOne.removeAllViews();
			int size = mTopicCityList.size();
			mTvMyCity.setText(cityName);
			// A single topic fills the width of the fixed holder, and the scroll view is hidden.
			// With two or more topics, each card is 320 dp wide inside the scroll view, and the
			// single-card holder is hidden.
			if (size == 1) {
				// 只有一个
				TopicCityView topicCityView = new TopicCityView(mImageLoader, getContext());
				// 设置自身宽高
				topicCityView.setTopicContentLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				topicCityView.setData(mTopicCityList.get(0), 0);
				mLlCityOnlyOne.addView(topicCityView);
				mLlCityOnlyOne.setVisibility(View.VISIBLE);
				mHSV.setVisibility(View.GONE);
			} else {
				// 需要滚动
				for (int i = 0; i < size; i++) {
					TopicCityView topicCityView = new TopicCityView(mImageLoader, getContext());
					topicCityView.setTopicContentLayoutParams(SystemUtils.dip2px(getContext(), 320),LayoutParams.WRAP_CONTENT);
					topicCityView.setData(mTopicCityList.get(i), i);
					mLlCityTopicView.addView(topicCityView);
				}
				mLlCityOnlyOne.setVisibility(View.GONE);
				mHSV.setVisibility(View.VISIBLE);
			}
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

}
