/*
 * Turns a response's nested "data" object into one JiGuTopic, using JsonParserUtil's
 * reward-address parser, and returns it as a successful result.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import org.json.JSONObject;

/**
 * @Description: 悬赏落地页地址信息
 */
public class GetAddressTask extends BaseJsonTask {

    public GetAddressTask() {
    }

    public GetAddressTask(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        // A missing "data" key yields null here, and that null is handed to the parser.
        data = data.optJSONObject("data");
        JiGuTopic content = JsonParserUtil.parseRewardAddress(data);
        return new BasicNetResult(true, content);
    }
}
