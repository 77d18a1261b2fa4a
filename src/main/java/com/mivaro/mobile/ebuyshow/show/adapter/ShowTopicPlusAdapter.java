/*
 * Lists hot topics, with each row a JiGuTopicItemNewLayout created in code rather than inflated.
 * New rows receive the activity and one shared ImageLoader. Recycled rows are reset to their
 * default content before the topic at their position is bound.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuTopicItemNewLayout;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 热门话题热门推荐adapter
 *
 */
public class ShowTopicPlusAdapter extends BaseAdapter {

	private List<JiGuTopic> mHotTopicData;
	private ImageLoader mImageLoader;
	private Context mContext;
	private final SuningDLBaseActivity mActivity;


	public ShowTopicPlusAdapter(List<JiGuTopic> topics, SuningDLBaseActivity activity, Context context) {
		mActivity = activity;
		mImageLoader = BitmapUtils.createImageLoader(context);
		mContext = context;
		// The adapter keeps its own list: setTopics replaces its contents, and a null argument
		// leaves it empty. setTopics does not call notifyDataSetChanged itself.
		mHotTopicData = new ArrayList<JiGuTopic>();
		setTopics(topics);
	}

	public void setTopics(List<JiGuTopic> topics) {
		// 热门话题
		mHotTopicData.clear();
		if (topics != null) {
			mHotTopicData.addAll(topics);
		}
	}

	@Override
	public int getCount() {
		return mHotTopicData.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotTopicData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Only a new row is given the activity and the loader; a recycled row already holds
			// both.
			convertView = new JiGuTopicItemNewLayout(mContext);
			((JiGuTopicItemNewLayout) convertView).setActivity(mActivity);
			((JiGuTopicItemNewLayout) convertView).setmImageLoader(mImageLoader);
		} else if (mHotTopicData != null) {
			((JiGuTopicItemNewLayout) convertView).setDefaultData();
		}
		if (mHotTopicData != null) {
			((JiGuTopicItemNewLayout) convertView).setData(mHotTopicData.get(position), position);
		}
		return convertView;
	}

}
