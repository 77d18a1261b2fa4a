/*
 * Parses a floor-comment list response: it reads the "buildings" array from the nested "data"
 * object and stores that object's buildingId in the inherited refreshTime field.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloor;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 楼层评论列表
 */
public class FloorCommentListTask extends BaseJsonTask {

    public FloorCommentListTask(RequestParams requestParams) {
        super(requestParams);
    }

    public FloorCommentListTask() {
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        data = data.optJSONObject("data");
        String buildingId = data.optString("buildingId");
        // The inherited refreshTime gets the buildingId, which is "" when the key is absent.
        refreshTime = buildingId;
        List<JiGuCommentFloor> floors = JsonParserUtil.parseJiGuFloorCommentList(data, "buildings");
        return new BasicNetResult(true, floors);
    }
}
