/*
 * Parses a report response. A code of "1" returns success with a string resource id for the tip
 * message; any other code returns failure with the server's msg in a Bundle under "errorMsg".
 */
package com.mivaro.mobile.ebuyshow.show.task;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import org.json.JSONObject;

public class ReportTask extends BaseJsonTask {
    public ReportTask(RequestParams requestParams) {
        super(requestParams);
    }

    public ReportTask() {
        super();
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        String code = data.optString("code");
        String msg = data.optString("msg");
        BasicNetResult result;
        // A missing code becomes "", which counts as failure; a missing msg gives an empty
        // errorMsg.
        if ("1".equals(code)) {
            result = new BasicNetResult(true, R.string.msg_tip_off_somebody_scucess);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("errorMsg", msg);
            result = new BasicNetResult(false, bundle);
        }
        return result;
    }
}
