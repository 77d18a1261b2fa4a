/*
 * Turns the save-address response into a result: code "1" is success with a fixed message
 * resource, and anything else is failure carrying the server's "msg" under "errorMsg".
 */
package com.mivaro.mobile.ebuyshow.show.task;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import org.json.JSONObject;

/**
 * 保存地址
 *
 */
public class SaveAddressTask extends BaseJsonTask {
	public SaveAddressTask() {
	}

	public SaveAddressTask(RequestParams params) {
		super(params);
	}

	@Override
	public SuningNetResult onCDataSuccess(JSONObject object) {
		BasicNetResult result = null;
		String code = object.optString("code");// 操作成功与否：1 成功
		String text = object.optString("msg");// 消息内容
		// A missing code reads as "" from optString, so it counts as failure.
		if ("1".equals(code)) {
			result = new BasicNetResult(true, R.string.save_address_success_message);
		} else {
			Bundle b = new Bundle();
			b.putString("errorMsg", text);
			result = new BasicNetResult(false, b);
		}
		return result;
	}

}
