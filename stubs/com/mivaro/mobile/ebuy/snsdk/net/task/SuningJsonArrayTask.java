// Stand-in for the host SDK's SuningJsonArrayTask: a SuningNetTask whose reply is a JSON array.
package com.mivaro.mobile.ebuy.snsdk.net.task;

import org.json.JSONArray;

public abstract class SuningJsonArrayTask extends SuningNetTask<JSONArray> {

	@Override
	JSONArray parse(String body) throws Exception {
		return new JSONArray(body);
	}
}
