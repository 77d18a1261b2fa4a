/*
 * On success, parses a list of topic follow statuses from the response's "data" field and wraps
 * that list in a successful BasicNetResult for the caller.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicFocusStatus;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import java.util.List;

import org.json.JSONObject;

public class AttendStatusTask extends BaseJsonTask {
    public AttendStatusTask() {
    }

    public AttendStatusTask(RequestParams param) {
        super(param);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject json) {

        List<JiGuTopicFocusStatus> statuses =  JsonParserUtil.parseJiGuTopicAttendStatusList(json,"data");

        return new BasicNetResult(true,statuses);
    }
}
