/*
 * Sends a POST to the update-user-info URL with an empty slogan and passes the outcome to the
 * view. The view gets the success flag, plus the ShowUser from the result data on success or null
 * on failure. Each changeNumber call builds and runs a new task.
 */
package com.mivaro.mobile.ebuyshow.addone;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.ChanageUserTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

/**
 * 刷新秀用户：ChanageUserTask 取回并存入 ShowSysMgr，结果交给 IChangeNumberView。
 */
public class ChangeNumberPresenter {

	/**
	 * This view receives every result. It is set once in the constructor; the activity argument is
	 * not kept.
	 */
	private IChangeNumberView mView;

	public ChangeNumberPresenter(SuningDLBaseActivity activity, IChangeNumberView view) {
		mView = view;
	}

	/**
	 * type and showLoading are not used by this refresh.
	 */
	public void changeNumber(String type, boolean showLoading) {
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.UPDATE_USER_INFO_URL);
		// slogan传空字串进行刷新操作
		params.addParam("slogan", "");
		ChanageUserTask task = new ChanageUserTask(params);
		task.setOnResultListener(new SuningNetTask.OnResultListener() {
			@Override
			public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
				// The data is cast to ShowUser only when the result succeeded, so a failed result
				// never hands the view an object of another type.
				mView.changeNumberView(result.isSuccess(), result.isSuccess() ? (ShowUser) result.getData() : null);
			}
		});
		task.execute();
	}
}
