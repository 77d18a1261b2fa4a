/*
 * Loads a drawable from the context's resources and sets its bounds from its own minimum width and
 * height before returning it.
 */
package com.mivaro.mobile.ebuyshow.pub.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

	/**
	 * A drawable for TextView.setCompoundDrawables, which shows nothing unless the bounds are set.
	 */
	public static Drawable getCompoundDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
}
