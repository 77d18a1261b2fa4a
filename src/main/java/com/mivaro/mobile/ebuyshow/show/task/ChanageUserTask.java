/*
 * Parses the user from a successful response's "data" object, stores it as the current show user
 * through ShowSysMgr, and returns the same user in a successful result, so the global update
 * happens before the caller sees it.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

import org.json.JSONObject;

public class ChanageUserTask extends BaseJsonTask {
    public ChanageUserTask() {}

    public ChanageUserTask(RequestParams params) {
        super(params);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject json) {
        ShowUser user = JsonParserUtil.parseUser(json.optJSONObject("data"));
        ShowSysMgr.setShowUser(user);
        return new BasicNetResult(true, user);
    }
}
