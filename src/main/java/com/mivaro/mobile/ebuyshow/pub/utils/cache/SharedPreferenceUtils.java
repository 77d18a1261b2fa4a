/*
 * Builds today's date string from DataUtils' formatter for a day pattern and the current clock.
 */
package com.mivaro.mobile.ebuyshow.pub.utils.cache;

import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;

import java.util.Date;

public class SharedPreferenceUtils {

	/**
	 * Today as "yyyy-MM-dd", the day key stored with "praise_date".
	 */
	public static String getDayTime() {
		return DataUtils.getFormat("yyyy-MM-dd").format(new Date());
	}
}
