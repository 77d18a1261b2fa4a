// Stand-in for the host SDK's SuningJsonTask: a SuningNetTask whose reply is a JSON object.
package com.mivaro.mobile.ebuy.snsdk.net.task;

import org.json.JSONObject;

public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {

	@Override
	JSONObject parse(String body) throws Exception {
		return new JSONObject(body);
	}
}
