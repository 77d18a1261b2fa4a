/*
 * Shows a single advertising image and makes it tappable. Both constructors inflate
 * jigu_advertising_layout, add it at full width, then look up the ImageView. Callers set the image
 * loader and activity before calling setData. setData loads the first ad's image and routes taps
 * to that ad's url, or falls back to a default drawable with no click handler when the list is
 * null or empty.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuAds;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.util.List;

/**
 * 极光广告语
 */
public class JiGuAdvertising extends LinearLayout {
    /**
     * Looked up once in init, after the inflated layout has been added, so that findViewById can
     * reach it.
     */
    ImageView mAdsImage;
    private ImageLoader mImageLoader;
    private TopicHomeActivity mActivity;

    public JiGuAdvertising(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup child = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.jigu_advertising_layout, null);
        LayoutParams linearParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(child, linearParams);
        init();
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    public void setmActivity(TopicHomeActivity mActivity) {
        this.mActivity = mActivity;
    }
    
    public JiGuAdvertising(Context context) {
        super(context);
        ViewGroup child = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.jigu_advertising_layout, null);
        LayoutParams linearParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(child, linearParams);
        init();
    }
    
    private void init() {
    	mAdsImage=(ImageView)findViewById(R.id.jigu_advertising_img);
    }
    /**
     * Only the first element is used: for a list of three ads, entries 1 and 2 are ignored.
     * setmImageLoader should come first, because mImageLoader is passed straight to the image
     * loading helper.
     */
    public void setData(final List<JiGuAds> listAds) {
    	if(null != listAds && listAds.size()>0) {
    		BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mAdsImage, listAds.get(0).imageUrl, R.drawable.jigu_default_square_small);
        	mAdsImage.setOnClickListener(new OnClickListener() {
    			
    			public void onClick(View v) {
    				// The click event reads its label through mActivity, so setmActivity must have
    				// been called before the image is tapped.
    				StatisticsTools.setClickEvent(mActivity.getResources().getString(R.string.click_jigu_home_banner));
    				PageRouterUtils.homeBtnForward(listAds.get(0).url);
    				
    			}
    		});
    	} else {
    		mAdsImage.setImageResource(R.drawable.jigu_default_square_small);
    		// Clearing the listener stops a tap from forwarding to a url kept from an earlier
    		// setData call.
    		mAdsImage.setOnClickListener(null);
    	}
    }
  
}
