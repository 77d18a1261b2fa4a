/*
 * Turns a successful action-list response into a result map. The parsed topic list goes under
 * "list" and the related user under "object". The map is returned in a successful BasicNetResult
 * tagged with Constants.RESULT_TYPE, so callers must read both values by those keys.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.data.Constants;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.Actions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionListTask extends BaseJsonTask {
    public ActionListTask() {
    }

    public ActionListTask(RequestParams params) {
        super(params);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject json) {
        Map<String, Object> datas = new HashMap<String, Object>();
        Actions action = JsonParserUtil.parseActionWithUserList(json);
        datas.put("list", action.topicList);
        datas.put("object", action.user);
        return new BasicNetResult(true, Constants.RESULT_TYPE, datas);
    }
}
