// Stand-in for the plug-in framework's SuningDLBaseActivity, the base of the module's screens: runs
// net tasks, starts the module's own screens, and plays the host's sign-in (signs in the customer
// number of System property "ebuyshow.custNum", default "100001"). Host screens (web view, product
// detail, share) and other plug-ins' screens are not here: what they are handed is recorded in
// sLastHostScreen / sLastHostBundle.
package com.mivaro.dl.ebuy.dynamicload;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.utils.SNServiceUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

public class SuningDLBaseActivity extends Activity {
	/** "webView", "cargoDetail", "share" or the class name of another plug-in's screen. */
	public static String sLastHostScreen;
	public static Bundle sLastHostBundle;

	public Activity that;
	protected Handler mHandler;
	private PageStatisticsData mPageStatisticsData = new PageStatisticsData();

	public SuningDLBaseActivity() {
		that = this;
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SuningSP.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPagerStatisticsEnable()) {
			pagerStatisticsOnResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPagerStatisticsEnable()) {
			pagerStatisticsOnPause();
		}
	}

	public UserService getUserService() {
		return SNServiceUtils.getInstance(this).getUserService();
	}

	/** Signs in and answers onLoginResult(1) on the UI thread. */
	public void gotoLogin(final LoginListener listener) {
		signIn();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLoginResult(1);
				}
			}
		});
	}

	/** Signs in and answers in onActivityResult with ShowBaseActivity.REQUEST_CODE_LOGIN (1001). */
	public void gotoLogin() {
		signIn();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onActivityResult(1001, RESULT_OK, null);
			}
		});
	}

	private void signIn() {
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		cookies.add(new HttpCookie("custNum", System.getProperty("ebuyshow.custNum", "100001")));
		SuningCaller.getInstance().setCookies(cookies);
	}

	/** Runs the task off the UI thread; onNetResult gets the result on the UI thread. */
	public void executeNetTask(SuningJsonTask task) {
		task.setOnResultListener(new SuningNetTask.OnResultListener() {
			@Override
			public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
				onNetResult((SuningJsonTask) task, result);
			}
		});
		task.execute();
	}

	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
	}

	public boolean isPagerStatisticsEnable() {
		return true;
	}

	public void pagerStatisticsOnResume() {
	}

	public void pagerStatisticsOnPause() {
	}

	public PageStatisticsData getPageStatisticsData() {
		return mPageStatisticsData;
	}

	public void startPluginActivity(DLIntent intent) {
		startPluginActivityForResult(intent, -1);
	}

	/** Starts the named class when it is in this module; another plug-in's screen is recorded. */
	public void startPluginActivityForResult(DLIntent intent, int requestCode) {
		Class<?> cls = null;
		try {
			cls = Class.forName(intent.getPluginClass(), false, getClassLoader());
		} catch (Exception e) {
			cls = null;
		}
		if (cls != null && Activity.class.isAssignableFrom(cls)) {
			intent.setClass(this, cls);
			startActivityForResult(intent, requestCode);
		} else {
			recordHostScreen(intent.getPluginClass(), intent.getExtras());
		}
	}

	/** Host web view; "background" = url. */
	public void startWebViewActivity(Bundle bundle) {
		recordHostScreen("webView", bundle);
	}

	/** Host product detail; "productCode", "shopCode". */
	public void startCargoDetailActivity(Bundle bundle) {
		recordHostScreen("cargoDetail", bundle);
	}

	/** Host share screen; title, content, webpageUrl, shareWays, imgUrl, specialTitle. */
	public void startShareActivityForResult(Bundle bundle) {
		recordHostScreen("share", bundle);
	}

	private static void recordHostScreen(String screen, Bundle bundle) {
		sLastHostScreen = screen;
		sLastHostBundle = bundle;
	}

	public void displayToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void displayToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** The host's page statistics record; no statistics are sent here, so the values are not kept. */
	public static class PageStatisticsData {

		public void setLayer1(String layer1) {
		}

		public void setLayer3(String layer3) {
		}

		public void setLayer4(String layer4) {
		}
	}
}
