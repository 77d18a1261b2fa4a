/*
 * A plain ImageView subclass with the two framework constructors, so it can be created in code or
 * inflated from XML.
 */
package com.mivaro.mobile.ebuyshow.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像ImageView，头像图片由调用方加载
 */
public class HeaderImageView extends ImageView {

	public HeaderImageView(Context context) {
		super(context);
	}

	public HeaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
