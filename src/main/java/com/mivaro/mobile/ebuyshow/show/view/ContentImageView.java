/*
 * ImageView that, each time a drawable is set, resizes its own layout height so the image keeps
 * its aspect ratio across the screen width less 1 dp.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

/**
 * 内容页面图片显示自适应工具类
 */
public class ContentImageView extends ImageView {

	public ContentImageView(Context context) {
		super(context);
	}

	public ContentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		caculateHeight(drawable);

	}

	private void caculateHeight(Drawable drawable) {

		// Skipped when the drawable is cleared or when the view has no layout params yet, as
		// before it is added to a parent.
		if (drawable != null && getLayoutParams() != null) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			float screenWidth = SystemUtils.getScreenW_H(getContext())[0];
			// Example: a 500×300 drawable on a 1080 px screen where 1 dp is 3 px gives 300 × (1077
			// / 500) ≈ 646 px.
			height = height * ((screenWidth - SystemUtils.dip2px(getContext(), 1)) / width);
			ViewGroup.LayoutParams lp = getLayoutParams();

			// The height keeps the drawable's proportions at the screen width less 1 dp.
			lp.height = (int) height;
			setLayoutParams(lp);
		}

	}

}
