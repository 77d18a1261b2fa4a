/*
 * Parses a topic detail response: the nested "data" object becomes one ShowTopic, returned as a
 * successful result for the caller to read.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;

import org.json.JSONObject;

public class GetTopicDetailTask extends BaseJsonTask {

    public GetTopicDetailTask() {
    }

    public GetTopicDetailTask(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        // A missing "data" key yields null here, and that null is handed to parcelTopic.
        data = data.optJSONObject("data");
        ShowTopic topic = JsonParserUtil.parcelTopic(data);
        return new BasicNetResult(true, topic);
    }
}
