/*
 * Provides a base activity that sets up a shared title bar, shows alert dialogs that the back key
 * cannot close, and turns a host login into a show-side user. A caller passes a
 * LoginResultListener to startToLoingActivity. If the host reports no login, the login screen
 * runs, and its callback or onActivityResult then starts changeEbuyUserToShowUser. That method's
 * network task returns through onNetResult, which sends the ShowUser or an error message to the
 * single stored listener, so a later call replaces whoever receives the outcome.
 */
package com.mivaro.mobile.ebuyshow.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.ChanageUserTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.service.ebuy.service.user.LoginListener;

public class ShowBaseActivity extends SuningDLBaseActivity {

	/**
	 * Title bar views filled by findTitleView; each stays null until it runs, and also where the
	 * layout lacks that id.
	 */
	public ImageView ivTitleBack;
	public TextView tvTitleName;
	public Button btPageTitleOperate;
	public Button btTitleRightButton;
	public ImageButton ibTitleRightButton;
	public View btTitleBack;
	public String mStatisticsTitle;
	/**
	 * Single receiver for the login and user-switch outcome, set by startToLoingActivity or
	 * setListener; every callback below skips it when null.
	 */
	private LoginResultListener listener;

	public static final int REQUEST_CODE_LOGIN = 1001;

	/**
	 * Set to true by LoginCallBack on any login result, successful or not; nothing in this class
	 * clears it.
	 */
	protected boolean isFromLogin;

	/**
	 * Must run after the content view is set, since every lookup searches the current layout; only
	 * the back control is null-checked before use.
	 */
	public void findTitleView() {
		btTitleBack = findViewById(com.mivaro.mobile.ebuyshow.R.id.btTitleBack);
		ivTitleBack = (ImageView) findViewById(com.mivaro.mobile.ebuyshow.R.id.ivTitleBack);
		tvTitleName = (TextView) findViewById(com.mivaro.mobile.ebuyshow.R.id.tvTitleName);
		btPageTitleOperate = (Button) findViewById(com.mivaro.mobile.ebuyshow.R.id.btPageTitleOperate);
		btTitleRightButton = (Button) findViewById(com.mivaro.mobile.ebuyshow.R.id.btPageTitleRight);
		ibTitleRightButton = (ImageButton) findViewById(com.mivaro.mobile.ebuyshow.R.id.ibPageTitleRight);
		findViewById(R.id.rlMessage).setVisibility(View.GONE);
		if (null != btTitleBack) {
			btTitleBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowBaseActivity.this.finish();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Uses the window token of et, so it acts on whichever window that view is attached to.
	 */
	public void hidSoftInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns null here; subclasses can override it to give a page title.
	 */
	public String getStatisticsTitle() {
		return null;
	}

	public void displayAlertMessag(final int msgId) {
		displayAlertMessag(getText(msgId));
	}

	/**
	 * Every alert variant builds a dialog with only a right button that the back key cannot
	 * dismiss; null text or a null listener goes straight to the builder.
	 */
	public void displayAlertMessag(final CharSequence msg) {
		new CustomDialog.Builder().setMessage(msg).setRightButton(null, null).setCancelable(false).show(getFragmentManager());
	}

	public void displayAlertMessag(final CharSequence msg, final CharSequence btnText) {
		new CustomDialog.Builder().setMessage(msg).setRightButton(btnText, null).setCancelable(false).show(getFragmentManager());
	}

	public void displayAlertMessag(final CharSequence msg, final CharSequence btnText, final View.OnClickListener btnClickListener) {
		new CustomDialog.Builder().setMessage(msg).setRightButton(btnText, btnClickListener).setCancelable(false).show(getFragmentManager());
	}

	/**
	 * Two-button form with a title; it cannot be cancelled either, and both buttons and their
	 * listeners come from the caller.
	 */
	public void displayDialog(final CharSequence title, final CharSequence msg, final CharSequence leftBtnText, final View.OnClickListener leftClickListener,
			final CharSequence rightBtnText, final View.OnClickListener rightClickListener) {
		new CustomDialog.Builder().setTitle(title).setMessage(msg).setLeftButton(leftBtnText, leftClickListener).setRightButton(rightBtnText, rightClickListener)
				.setCancelable(false).show(getFragmentManager());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on REQUEST_CODE_LOGIN with RESULT_OK: the listener hears startChangeUser
		// first, then the switch request starts; any other code or result is ignored.
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				if (listener != null) {
					listener.startChangeUser();
				}
				// user已经登录，进行切换
				changeEbuyUserToShowUser();
			}
			break;
		default:
			break;
		}
	}

	public interface LoginResultListener {
		public void startChangeUser();

		public void loginSuccess(ShowUser user);

		public void error(String errorMsg);
	}

	/**
	 * When the host already reports a login, the switch starts at once without calling
	 * startChangeUser; only the login paths call it first.
	 */
	public void startToLoingActivity(LoginResultListener listener) {
		this.listener = listener;
		if (getUserService().isLogin()) {
			// user已经登录，进行切换
			changeEbuyUserToShowUser();
		} else {
			// user未登录，则跳转到登录界面
			gotoLogin(new LoginCallBack());
		}
	}

	/**
	 * Only a loginResult of 1 leads to the switch; any other value ends the flow with no listener
	 * callback.
	 */
	private class LoginCallBack implements LoginListener {
		@Override
		public void onLoginResult(final int loginResult) {
			isFromLogin = true;
			if (loginResult == 1) {
				if (listener != null) {
					listener.startChangeUser();
				}
				// 登录成功后，进行切换
				changeEbuyUserToShowUser();
			}
		}
	}

	/**
	 * Tags the task with USER_EXCHANGE_TASK so that onNetResult, here or in a subclass that calls
	 * super, can tell its result apart from others.
	 */
	public void changeEbuyUserToShowUser() {
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.UPDATE_USER_INFO_URL);
		// slogan传空字串进行刷新操作
		params.addParam("slogan", "");
		ChanageUserTask task = new ChanageUserTask(params);
		task.setId(TaskID.USER_EXCHANGE_TASK);
		executeNetTask(task);

	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		if (task.getId() == TaskID.USER_EXCHANGE_TASK) {
			// On success the result data is cast to ShowUser; on other failures it is cast to a
			// Bundle instead.
			if (result.isSuccess()) {
				if (listener != null) {
					listener.loginSuccess((ShowUser) result.getData());
				}
			} else {
				// Error 5015 signs in again, even when the host still sees the user as signed in,
				// then restarts the switch with the same listener instead of reporting an error.
				if (result.getErrorCode() == 5015) {
					// 重新登录
					gotoLogin(new LoginCallBack());
				} else {
					if (listener != null) {
						Bundle b = (Bundle) result.getData();
						// Falls back to the act_logon_incorrect string when the Bundle has no
						// errorMsg.
						String s = b.getString("errorMsg") == null ? that.getString(com.mivaro.mobile.ebuyshow.R.string.act_logon_incorrect) : b
								.getString("errorMsg");
						listener.error(s);
					}
				}
			}
		}
	}

	@Override
	public boolean isPagerStatisticsEnable() {
		return false;
	}

	@Override
	public void pagerStatisticsOnResume() {

	}

	@Override
	public void pagerStatisticsOnPause() {

	}

	/**
	 * Replaces the receiver without starting a login or a switch.
	 */
	public void setListener(LoginResultListener listener) {
		this.listener = listener;
	}
}
