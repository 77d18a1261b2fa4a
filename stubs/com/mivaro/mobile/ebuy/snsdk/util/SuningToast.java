// Stand-in for the host SDK's SuningToast: a short toast; no toast for an empty message.
package com.mivaro.mobile.ebuy.snsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class SuningToast {

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
