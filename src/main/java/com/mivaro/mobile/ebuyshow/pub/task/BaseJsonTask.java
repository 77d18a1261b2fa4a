/*
 * Base for JSON requests whose method, URL and form fields come from a RequestParams, which must
 * be set through the constructor or setParams before the request runs. Replies are sorted in
 * onNetResponse into a 5015 login-expired result, a success handed to the subclass's
 * onCDataSuccess, or a failed result carrying the code and message; transport errors are mapped in
 * onNetErrorResponse.
 */
package com.mivaro.mobile.ebuyshow.pub.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseJsonTask extends SuningJsonTask {
	public static final int REQUEST_ERROR = -1;
	public static final int REQUEST_SUCCESS = 0;
	protected RequestParams params;
	private String mReturnCode;
	protected String refreshTime;
    public boolean needRefreshTime;
	public BaseJsonTask(RequestParams params) {
		this.params = params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public BaseJsonTask() {
	}

	// 1: POST, 0: GET
	@Override
	public int getMethod() {
		// Any method other than Post falls to 0.
		return params.getMethod().equals(RequestParams.RequestMethod.Post) ? 1 : 0;
	}

	@Override
	public String getUrl() {
		return params.getRUrl();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// Stays null, meaning no body, when there are no parameters or the method is neither Post
		// nor Get; otherwise each map entry becomes one name-value pair, in the map's iteration
		// order.
		List<NameValuePair> body = null;
		if (params.getRequestParams().size() != 0 && (params.getMethod().equals(RequestParams.RequestMethod.Post) || params.getMethod().equals(RequestParams.RequestMethod.Get))) {
			body = new ArrayList<NameValuePair>();
			Iterator<?> iterator = params.getRequestParams().entrySet().iterator();
			while (iterator.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				body.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return body;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		Bundle b = new Bundle();
		// Types 1 and 2 give a failed result with the error's message or an empty one, type 3
		// gives the same 5015 login-expired result as onNetResponse, and any other type gives a
		// failed result with no errorMsg.
		if (error.errorType == 1) {
			b.putString("errorMsg", error.getMessage());
		} else if (error.errorType == 2) {
			b.putString("errorMsg", "");
		} else if (error.errorType == 3) {
			return new BasicNetResult(5015, "登陆过期");
		}
		return new BasicNetResult(false, b);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// Checked before code, so an errorCode of 5015 wins even if code says success.
		if (json.has("errorCode")) {
			String errorCode = json.optString("errorCode");
			if (errorCode != null && errorCode.equals("5015")) {
				return new BasicNetResult(5015, "登陆过期");
			}
		}
		String code = json.optString("code");
		// These four codes all count as success; the etag, or an empty string when absent, is
		// saved for getRefreshTime before the subclass parses the data.
		if ("1".equals(code) || "user.follow.prompt".equals(code) || "user.like.prompt".equals(code) || "user.limit.like".equals(code)) {
			refreshTime = json.optString("etag");
			return onCDataSuccess(json);
		}
		mReturnCode = code;
		Bundle b = new Bundle();
		if (!TextUtils.isEmpty(mReturnCode)) {
			b.putString("code", mReturnCode);
		}
		b.putString("errorMsg", json.optString("msg"));
		return new BasicNetResult(false, b);

	}

	public abstract SuningNetResult onCDataSuccess(JSONObject json);

    /**
     * 刷新时间标志
     *
     * @return
     */
    public String getRefreshTime() {
        return refreshTime;
    }

    /*判断是否需要记录刷新时间*/
    public void setNeedRefreshTime(boolean isNeed){
      this.needRefreshTime = isNeed;
    }

}
