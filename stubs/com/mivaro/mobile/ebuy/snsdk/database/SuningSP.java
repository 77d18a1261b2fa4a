// Stand-in for the host SDK's SuningSP: persistent values in the running application's
// SharedPreferences. SuningDLBaseActivity.onCreate hands it the application context.
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SuningSP {
	private static final SuningSP sInstance = new SuningSP();
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static SuningSP getInstance() {
		return sInstance;
	}

	private SharedPreferences prefs() {
		return sContext.getSharedPreferences("suning_sp", Context.MODE_PRIVATE);
	}

	public void putPreferencesVal(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public void putPreferencesVal(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public boolean getPreferencesVal(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public String getPreferencesVal(String key, String defValue) {
		return prefs().getString(key, defValue);
	}
}
