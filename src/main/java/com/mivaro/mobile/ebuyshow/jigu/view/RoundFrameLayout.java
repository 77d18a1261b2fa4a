/*
 * A FrameLayout that, when inflated with attributes, reads two dimensions from the
 * roundedimageview styleable into mRoundPx and mRoundPy; the context-only constructor leaves both
 * at zero.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivaro.mobile.ebuyshow.R;

/**
 * 扩展FrameLayout,读取圆角属性
 */
public class RoundFrameLayout extends FrameLayout {

	private Context mContext;

	private float mRoundPx;
	private float mRoundPy;

	public RoundFrameLayout(Context context) {
		super(context);
		mContext = context;
	}

	public RoundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setCustomAttributes(attrs);
	}

	public RoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setCustomAttributes(attrs);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		// Indexes 0 and 1 are the first two attributes of the roundedimageview styleable, and a
		// missing attribute defaults to 0 pixels. The TypedArray is recycled once both values are
		// copied out, so it must not be read after that.
		TypedArray res = mContext.obtainStyledAttributes(attrs,
				R.styleable.roundedimageview);
		mRoundPx = res.getDimensionPixelSize(0, 0);
		mRoundPy = res.getDimensionPixelSize(1, 0);
		res.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

	}

}
