/*
 * Posts a new nick as "nickName" and reports back through IUserInfoView. The progress dialog is
 * shown before the task runs and hidden when the result arrives. updateNick then gets the success
 * flag and a localized success or failure message. mActivity is kept only to read those strings
 * through its that context.
 */
package com.mivaro.mobile.ebuyshow.addone;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.view.NewModifyNickInfoTask;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

/**
 * 修改昵称：NewModifyNickInfoTask 提交到 NEW_UPDATE_USERNICK，结果交给 IUserInfoView。
 */
public class UserInfoPresenter {

	private SuningDLBaseActivity mActivity;
	private IUserInfoView mView;

	public UserInfoPresenter(SuningDLBaseActivity activity, IUserInfoView view) {
		mActivity = activity;
		mView = view;
	}

	public void requestUpdateNick(String nick) {
		mView.showDialog();
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.NEW_UPDATE_USERNICK);
		params.addParam("nickName", nick);
		NewModifyNickInfoTask task = new NewModifyNickInfoTask(params);
		task.setOnResultListener(new SuningNetTask.OnResultListener() {
			@Override
			public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
				// 网络错误时没有结果（null）
				boolean success = result != null && result.isSuccess();
				mView.hideDialog();
				// hideDialog comes before updateNick, so the progress dialog is gone before the
				// outcome is shown.
				mView.updateNick(success, mActivity.that.getString(success ? R.string.nick_update_success : R.string.nick_update_fail));
			}
		});
		task.execute();
	}
}
