// Stand-in for the plug-in framework's SNServiceUtils: hands out the host's UserService and
// LocationService. Signed in means the session (SuningCaller's cookies) holds a "custNum" cookie;
// see SuningDLBaseActivity.gotoLogin.
package com.mivaro.dl.ebuy.dynamicload.utils;

import android.app.Activity;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.net.HttpCookie;
import java.util.List;

public class SNServiceUtils {
	private static final SNServiceUtils sInstance = new SNServiceUtils();
	private final LocationService mLocationService = new LocationService();
	private final UserService mUserService = new UserService() {
		@Override
		public boolean isLogin() {
			return getCustNum() != null;
		}

		@Override
		public String getCustNum() {
			List<HttpCookie> cookies = SuningCaller.getInstance().getCookies();
			if (cookies != null) {
				for (HttpCookie c : cookies) {
					if ("custNum".equals(c.getName())) {
						return c.getValue();
					}
				}
			}
			return null;
		}
	};

	public static SNServiceUtils getInstance(Activity activity) {
		return sInstance;
	}

	public UserService getUserService() {
		return mUserService;
	}

	public LocationService getLocationService() {
		return mLocationService;
	}
}
