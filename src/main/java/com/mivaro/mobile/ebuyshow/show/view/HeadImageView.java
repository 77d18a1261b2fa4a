/*
 * An avatar view that loads a user's face URL, showing a default head icon until it arrives. When
 * click-through is on, a tap opens another user's profile activity in a plugin and passes the
 * user's id. The view is its own click listener in both constructors. setmImageLoader must come
 * before setData, because the image loads at that call, and setData must come before any tap,
 * because onClick reads the stored user.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.view.HeaderImageView;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

public class HeadImageView extends HeaderImageView implements View.OnClickListener {

	private ShowUser user;
	private boolean clickTo = false;
	private String mBusiness = "2";
	private ImageLoader mImageLoader;

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);

	}

	public HeadImageView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public void setData(ShowUser user,boolean canClickTo){
		this.user = user;
		clickTo = canClickTo;
		BitmapUtils.loadImageWithImageLoader(mImageLoader,getContext(), this, user.faceUrl, R.drawable.head_default_icon);

	}
	
	
	/**
	 * Unlike setData, this method also sets the view's clickable flag. setOnClickListener in the
	 * constructor has already made the view clickable, so after setData(user, false) the view
	 * still takes taps but does nothing with them.
	 */
	public void setData1(ShowUser user,boolean isClickable){
		this.user = user;
		setClickable(isClickable);
		clickTo = isClickable;
		BitmapUtils.loadImageWithImageLoader(mImageLoader,getContext(), this, user.faceUrl, R.drawable.head_default_icon);
		
	}

	public void setData(ShowUser user,boolean canClickTo,String business){
		this.user = user;
		clickTo = canClickTo;
		mBusiness = business;
		BitmapUtils.loadImageWithImageLoader(mImageLoader,getContext(), this, user.faceUrl, R.drawable.head_default_icon);
		
	}

	@Override
	public void onClick(View v) {
		if(clickTo){
				jumpToJiGuAction();
		}
	}
	
	/**
	 * The context is cast to SuningDLBaseActivity, so this view must live inside such an activity.
	 * Any other host throws ClassCastException on the first enabled tap.
	 */
	private void jumpToJiGuAction() {
		DLIntent dIntent = new DLIntent();
		dIntent.setPluginPackage("com.mivaro.mobile.ebuy.daodao");
		dIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.OtherUserInfoActivity");
		dIntent.putExtra("userId", user.id);
		((SuningDLBaseActivity)getContext()).startPluginActivity(dIntent); 
	}
	
	/**
	 * getLayoutParams is null until the view has a parent, so call this only after the view is
	 * placed in a layout.
	 */
	public void setWidthHeight(int width, int height) {
		ViewGroup.LayoutParams param = getLayoutParams();
		param.width = width;
		param.height = height;
		setLayoutParams(param);
	}
	

}
