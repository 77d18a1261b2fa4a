/*
 * Renders up to three city topic rows in a vertical container. Constructors inflate
 * jigu_city_new_layout and find the container. setData copies the given list into an owned list,
 * and loadData then rebuilds the rows, hiding the whole view when there are none. The image loader
 * and activity set beforehand are handed to every TopicCityView created.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * 极光头部城市新鲜事模块
 *
 */
public class JiGuCityNewLayout extends LinearLayout {

    private ImageLoader mImageLoader;
    /**
     * Owned list refilled on each setData, so later adds or removals on the caller's list do not
     * change it.
     */
    private List<JiGuTopic> mTopicCityList;
    private TopicHomeActivity mActivity;
    LinearLayout jiguCityLayout;
    public JiGuCityNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View child = LayoutInflater.from(getContext())
                .inflate(R.layout.jigu_city_new_layout, null);
        addView(child);
        initView();
    }

    public JiGuCityNewLayout(Context context) {
        super(context);
        View child = LayoutInflater.from(getContext())
                .inflate(R.layout.jigu_city_new_layout, null);
        addView(child);
        initView();
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    private void initView() {
        jiguCityLayout = (LinearLayout) findViewById(R.id.jigu_city_topic_layout);
        
    }

    public void setData(List<JiGuTopic> cityTopicList, String cn) {
        if (mTopicCityList == null) {
            mTopicCityList = new ArrayList<JiGuTopic>();
        }
        mTopicCityList.clear();
        // A null list is treated as empty, so loadData hides the view instead of failing.
        if (cityTopicList == null) {
            cityTopicList = new ArrayList<JiGuTopic>(1);
        }
        mTopicCityList.addAll(cityTopicList);
        loadData(cn);
    }

    private void loadData(String cn) {
        if (null == mTopicCityList || mTopicCityList.size() < 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Old rows are removed first, so repeated setData calls replace the rows rather than
            // append to them.
            jiguCityLayout.removeAllViews();
            int count = mTopicCityList.size();
            // Caps the rows at three: with five topics, only indices 0 to 2 are shown.
            if (count > 3) {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                TopicCityView cityView = new TopicCityView(mImageLoader, getContext());
                // mActivity and mImageLoader are read here, so setActivity and setmImageLoader
                // must come before setData for the new rows to receive them.
                cityView.setActivity(mActivity);
                cityView.setTopicContentLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                cityView.setData(mTopicCityList.get(i), i);
                // The last row's divider is made invisible rather than gone, so it still takes its
                // space. With a count of 3, rows 0 and 1 show dividers and row 2 does not.
                if (i == count - 1) {
                    cityView.setDivideLineVisible(View.INVISIBLE);
                } else {
                    cityView.setDivideLineVisible(View.VISIBLE);
                }
                jiguCityLayout.addView(cityView);
            }
        }

    }

    public void setActivity(TopicHomeActivity mActivity) {
        this.mActivity = mActivity;
    }

}
