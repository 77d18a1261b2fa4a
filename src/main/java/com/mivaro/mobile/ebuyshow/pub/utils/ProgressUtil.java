/*
 * Keeps one lazily created instance that owns at most one progress dialog and the context it was
 * shown with. Showing always dismisses the previous dialog first. The context-taking dismiss
 * compares by reference, so a screen closes only a dialog it opened itself.
 */
package com.mivaro.mobile.ebuyshow.pub.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog for the whole module; showing a new one closes the one before.
 */
public class ProgressUtil {

	private static ProgressUtil instance;
	private ProgressDialog mDialog;
	private Context mContext;

	private ProgressUtil() {
	}

	public static ProgressUtil getInstance() {
		if (instance == null) {
			instance = new ProgressUtil();
		}
		return instance;
	}

	/**
	 * context must be an activity.
	 */
	public void showProgressDialog(Context context, String msg, boolean cancelable) {
		dismissProgressDialog();
		mContext = context;
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog had already stopped showing, so a later
		// dismissProgressDialog(Context) with the old context does nothing.
		mDialog = null;
		mContext = null;
	}

	/**
	 * Closes the dialog only when it was shown for this context.
	 */
	public void dismissProgressDialog(Context context) {
		if (mContext == context) {
			dismissProgressDialog();
		}
	}
}
