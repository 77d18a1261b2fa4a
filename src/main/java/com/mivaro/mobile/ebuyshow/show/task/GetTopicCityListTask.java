/*
 * Parses a city list response into a list of JiGuTopic and returns it as a successful result.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 集谷城市列表
 */
public class GetTopicCityListTask extends BaseJsonTask {

    public GetTopicCityListTask() {
    }

    public GetTopicCityListTask(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        // Unlike the single-object tasks, this passes the whole response and the key "data" to the
        // parser, not the unwrapped object.
        List<JiGuTopic> topicList = JsonParserUtil.parcelTopicNew(data, "data");
        return new BasicNetResult(true, topicList);
    }
}
