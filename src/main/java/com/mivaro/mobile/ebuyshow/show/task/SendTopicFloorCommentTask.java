/*
 * Parses the reply to a posted topic floor comment. The "data" object becomes a JiGuCommentFloor
 * in a successful result; otherwise the result is a failure with no payload.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloor;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import org.json.JSONObject;

public class SendTopicFloorCommentTask extends BaseJsonTask {

	public static class SendParams {
		public String topicId;
		public String buildingContent;
		public String targetBuildingId;
	}

	public SendTopicFloorCommentTask() {

	}

	public SendTopicFloorCommentTask(RequestParams params) {
		super(params);
	}

	@Override
	public SuningNetResult onCDataSuccess(JSONObject json) {
		BasicNetResult result = null;
		JSONObject jsonObj = json.optJSONObject("data");
		// optJSONObject gives null both when "data" is missing and when it is not an object, so a
		// string or array there also counts as failure.
		if (jsonObj != null) {
			JiGuCommentFloor floorComment = JsonParserUtil.parseJiGuFloorComment(jsonObj);
			result = new BasicNetResult(true, floorComment);
		} else {
			result = new BasicNetResult(false);
		}
		return result;
	}

}
