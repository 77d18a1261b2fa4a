/*
 * Asks a remote service to shorten a long URL with a GET request that carries the URL as an
 * encoded query value and sends an empty body. A reply whose code field is the string "1" becomes
 * a successful result holding the data field as the short URL. Any other code, including a missing
 * one, becomes a plain failure, and a network error becomes a result built from the error's
 * message.
 */
package com.mivaro.mobile.ebuyshow.show.task.ebuy;

import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <dl>
 * <dt>CreateShortUrlTask</dt>
 * </dl>
 */
public class CreateShortUrlTask extends SuningJsonTask {

	/**
	 * Encoded as a query value when the request URL is built, so its own ? and & stay in it.
	 */
	private String longUrl = null;

	public CreateShortUrlTask(String longUrl) {
		this.longUrl = longUrl;
	}


	@Override
	public int getMethod() {
		// GET
		return 0;
	}



	@Override
	public String getUrl() {
        return SuningUrl.T_SUNING_CN
                + "qrcode/buildShortUrl?longUrl=" + Uri.encode(longUrl);
	}

	@Override
	public List<NameValuePair> getRequestBody() {
            return new ArrayList<NameValuePair>();
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		// optString returns an empty string for a missing key, so an absent code falls into the
		// failure branch.
		String returnCode = response.optString("code");
		SuningNetResult result = null;
		if ((!TextUtils.isEmpty(returnCode))&&returnCode.equals("1")) {
            String shortUrl = response.optString("data");
			result = new BasicNetResult(true, shortUrl);
        } else {
			result = new BasicNetResult(false);// 错误
		}
		return result;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(error.getMessage());
	}

	
}
