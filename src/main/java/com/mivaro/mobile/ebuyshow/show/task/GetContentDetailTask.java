/*
 * Parses an album detail response: the nested "data" object becomes one ShowContent, returned as a
 * successful result for the caller to read.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;

import org.json.JSONObject;

/**
 * @Description: 图集详情
 */
public class GetContentDetailTask extends BaseJsonTask {

    public GetContentDetailTask() {
    }

    public GetContentDetailTask(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        // A missing "data" key yields null here, and that null is handed to parseDetailContent.
        data = data.optJSONObject("data");
        ShowContent content = JsonParserUtil.parseDetailContent(data);
        return new BasicNetResult(true, content);
    }
}
