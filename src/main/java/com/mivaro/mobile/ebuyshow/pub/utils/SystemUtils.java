/*
 * Static helpers that read the context's display metrics for dp-to-px conversion and screen size,
 * and that pack a view's window position and size into one array.
 */
package com.mivaro.mobile.ebuyshow.pub.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸与单位换算
 */
public class SystemUtils {

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
		// 1.5, 3dp is 4.5 px, and adding 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * [0] 屏幕宽, [1] 屏幕高 (px)
	 */
	public static int[] getScreenW_H(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * The view's place in its window: [0] x, [1] y, [2] width, [3] height, so [1] + [3] is its
	 * bottom edge.
	 */
	public static int[] getLocation(View v) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		return new int[] { loc[0], loc[1], v.getWidth(), v.getHeight() };
	}

	/**
	 * Height left on the screen for the error image: the screen height, less the header's height
	 * when there is a header above it.
	 */
	public static int getErrorImageHeight(Context context, boolean hasHeader, int headerHeight) {
		// Uses the full display height, not the part left under any system bars.
		int height = getScreenW_H(context)[1];
		return hasHeader ? height - headerHeight : height;
	}
}
