/*
 * Parses the city home-page response into a JiGuTopicContainer and returns it as a successful
 * result.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicContainer;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import org.json.JSONObject;

/**
 * @Description: 集谷城市首页
 */
public class GetTopicHomeListTask extends BaseJsonTask {

    public GetTopicHomeListTask() {
    }

    public GetTopicHomeListTask(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        // The full response and the key "data" go to the parser, which does its own lookup of the
        // nested content.
        JiGuTopicContainer topicContainer = JsonParserUtil.parcelHomeTopicList(data, "data");
        return new BasicNetResult(true, topicContainer);
    }
}
