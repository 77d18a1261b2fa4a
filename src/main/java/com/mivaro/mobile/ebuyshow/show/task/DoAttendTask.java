/*
 * Reports success for a follow request without reading the response body, returning a bare
 * successful BasicNetResult.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import org.json.JSONObject;

public class DoAttendTask extends BaseJsonTask {
    public DoAttendTask() {
    }

    public DoAttendTask(RequestParams param) {
        super(param);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject json) {
        return new BasicNetResult(true);
    }
}
