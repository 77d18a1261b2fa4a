/*
 * On success, returns a successful result carrying the string resource id of the delete-success
 * message instead of any parsed data.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import org.json.JSONObject;

public class DeleteTask extends BaseJsonTask {
    public DeleteTask() {
    }

    public DeleteTask(RequestParams params) {
        super(params);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject json) {
        return new BasicNetResult(true,R.string.msg_delete_scucess);
    }
}
