/*
 * Builds the top header of a topic list from one inflated layout with three sections: a first view
 * of topics, an advertising view and a city view, each paired with a divider line whose visibility
 * flips against it. Callers pass the activity and image loader through initLayout, then push data
 * with setTopData, setAdsData and setCityData. As a list listener it turns a pull-to-refresh into
 * message 1001 on the handler set through setmHandler. Load-more does nothing here.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuAds;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;

import java.util.List;

public class JiGuTopicNewTopAllLayout extends LinearLayout implements XListView.IXListViewListener {

    View cityView, mView;
    JiGuAdvertising mAdvertisingView;
    JiGuTopicNewFirstView mFirstView;
    JiGuCityNewLayout mCityLayout;
    private ImageLoader mImageLoader;
    private TopicHomeActivity mActivity;
    /**
     * Sets the activity before the image loader because setmImageLoader passes mActivity on to the
     * advertising view. It then runs initView again, so the first and city views receive the
     * activity; the constructor wired them while mActivity was still null.
     */
    public void initLayout(TopicHomeActivity activity,ImageLoader imageLoader){
        setmActivity(activity);
        setmImageLoader(imageLoader);
        initView();
    }
    public void setmActivity(TopicHomeActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Stores the loader and forwards it to each child view found so far; children that are still
     * null are skipped.
     */
    public void setmImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        if(mFirstView != null)
            mFirstView.setmImageLoader(mImageLoader);
        if(mAdvertisingView != null){
            mAdvertisingView.setmActivity(mActivity);
            mAdvertisingView.setmImageLoader(mImageLoader);
        }
        if(mCityLayout != null){
            mCityLayout.setmImageLoader(mImageLoader);
        }
    }

    public JiGuTopicNewTopAllLayout(Context context) {
        super(context);
        // The inflated layout becomes this view's child, so the findViewById lookups in initView
        // search inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.jigu_topic_list_layout, null));
        initView();
    }

    public JiGuTopicNewTopAllLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.jigu_topic_list_layout, null));
        initView();
    }

    private void initView() {
        mFirstView = (JiGuTopicNewFirstView) findViewById(R.id.jigu_topic_new_first);
        mFirstView.setActivity(mActivity);
        mView = findViewById(R.id.jigu_topic_new_advertising_line);
        cityView = findViewById(R.id.jigu_topic_new_city_line);
        mAdvertisingView = (JiGuAdvertising) findViewById(R.id.jigu_topic_new_advertising);
        mCityLayout = (JiGuCityNewLayout) findViewById(R.id.jigu_topic_new_city);
        mCityLayout.setActivity(mActivity);
    }

    public void setTopData(List<JiGuTopic> topicList) {

        if (mFirstView != null) {
            mFirstView.setData(topicList);
        }
    }

    /**
     * At least one ad shows the advertising view and hides its line; a null or empty list does the
     * reverse. Unlike setCityData, this expects initView to have found both views.
     */
    public void setAdsData(List<JiGuAds> adsList) {
        if(adsList != null && adsList.size() > 0){
            mView.setVisibility(View.GONE);
            mAdvertisingView.setVisibility(View.VISIBLE);
            mAdvertisingView.setData(adsList);
        }else{
            mAdvertisingView.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The city section and its line are shown together only for a non-empty list. Nothing changes
     * if the city layout was not found.
     */
    public void setCityData(List<JiGuTopic> cityTopicList, String cityName){
        if(mCityLayout != null){
            if(cityTopicList != null && cityTopicList.size() > 0){
                cityView.setVisibility(View.VISIBLE);
                mCityLayout.setVisibility(View.VISIBLE);
                mCityLayout.setData(cityTopicList,cityName);
            }else{
                cityView.setVisibility(View.GONE);
                mCityLayout.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onRefresh() {
        // Without a handler the refresh is dropped silently.
        if (mHandler != null) {
            Message.obtain(mHandler, 1001).sendToTarget();
        }
    }

    @Override
    public void onLoadMore() {
    }
    private Handler mHandler;
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
