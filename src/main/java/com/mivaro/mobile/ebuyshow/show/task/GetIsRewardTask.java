/*
 * Parses a winning and claim-status response: the nested "data" object becomes a ShowUser,
 * returned as a successful result.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

import org.json.JSONObject;

/**
 * @Description: 是否中奖 領取状态
 */
public class GetIsRewardTask extends BaseJsonTask {

    public GetIsRewardTask() {
    }

    public GetIsRewardTask(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        // A missing "data" key yields null here, and that null is handed to parseIsReward.
        data = data.optJSONObject("data");
        ShowUser showUser = JsonParserUtil.parseIsReward(data);
        return new BasicNetResult(true, showUser);
    }
}
