/*
 * Posts a comment and parses the server's reply. The request body holds one "data" pair taken from
 * the RequestParams map. A reply that has a "data" key becomes a successful result holding the
 * parsed HGCommentReturn; a reply without it becomes a failure.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.data.HGCommentReturn;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendCommentTask extends BaseJsonTask {

	public static class SendParams {
		public String contentId;
		public String comment;
		public String targetCommentId;
	}

	public SendCommentTask(RequestParams params) {
		super(params);
	}

	public SendCommentTask() {
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> list = new ArrayList<>();
		// Only the "data" entry is sent; other params in the map are left out of the body.
		NameValuePair pair = new BasicNameValuePair("data", params.getParams().get("data"));
		list.add(pair);
		return list;
	}

	@Override
	public SuningNetResult onCDataSuccess(JSONObject json) {
		BasicNetResult result = null;
		if(json.has("data")){
			HGCommentReturn commentReturn = JsonParserUtil.parseHGCommentReturn(json.optJSONObject("data"));
			result = new BasicNetResult(true, commentReturn);
		}else {
			// This failure carries no error message, unlike the Bundle-based failures in the
			// sibling tasks.
			result = new BasicNetResult(false);
		}
		return result;
	}

}
