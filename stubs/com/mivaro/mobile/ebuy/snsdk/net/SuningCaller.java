// Stand-in for the host SDK's SuningCaller: holds the signed-in session's cookies for the net tasks.
package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.HttpCookie;
import java.util.List;

public class SuningCaller {
	private static final SuningCaller sInstance = new SuningCaller();
	private List<HttpCookie> mCookies;

	public static SuningCaller getInstance() {
		return sInstance;
	}

	/** null when signed out. */
	public List<HttpCookie> getCookies() {
		return mCookies;
	}

	/** Set by the sign-in stand-in (SuningDLBaseActivity.gotoLogin); null signs out. */
	public void setCookies(List<HttpCookie> cookies) {
		mCookies = cookies;
	}

	/** The host installs no URL filter here. */
	public SuningHurlStack.UrlFilter getTaskUrlFilter() {
		return null;
	}
}
