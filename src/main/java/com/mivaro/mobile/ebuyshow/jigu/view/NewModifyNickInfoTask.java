/*
 * Builds a network request from a RequestParams holder and turns the JSON reply into a pass/fail
 * result for the SuningJsonTask framework. The params field must be set before getMethod, getUrl
 * or getRequestBody run, either by the one-argument constructor or by setParams, because each of
 * them reads it without a null check. The reply succeeds only when its "status" string equals
 * "success"; any other reply fails and carries the reply's "code" text.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewModifyNickInfoTask extends SuningJsonTask {
    /**
     * 请求参数
     */
    protected RequestParams params;

    public NewModifyNickInfoTask(RequestParams params) {
        this.params = params;
    }

    /**
     * 构造函数
     */
    public NewModifyNickInfoTask() {

    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    @SuppressWarnings("static-access")
    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningNetResult result;
        if (json != null) {
            String status = "";
            if (json.has("status")) {
                status = json.optString("status");
            }
            if ("success".equals(status)) {
                result = new BasicNetResult(true);
            } else {
                // Prefixing "" keeps the code a String. optString returns a default instead of
                // throwing, so a reply without a "code" key still fails with a String code.
                String code = "" + json.optString("code");
                result = new BasicNetResult(false, code);
            }
        } else {
            // A null body fails with the Integer 0 as its code, not with a String code as parsed
            // replies do.
            result = new BasicNetResult(false, Integer.valueOf(0));
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }

    @Override
    public int getMethod() {
        // Maps the request method to the framework's integer: 1 for Post, and 0 for every other
        // method, Get included.
        return this.params.getMethod().equals(RequestParams.RequestMethod.Post) ? 1 : 0;
    }

    @Override
    public String getUrl() {
        return this.params.getRUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paramList = null;
        // Returns null rather than an empty list when there are no parameters or when the method
        // is neither Post nor Get. Otherwise each map entry becomes one name-value pair, in the
        // map's iteration order.
        if (this.params.getRequestParams().size() != 0 && (this.params.getMethod().equals(RequestParams.RequestMethod.Post) || this.params.getMethod().equals(RequestParams.RequestMethod.Get))) {
            paramList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> temp : this.params.getRequestParams().entrySet()) {
                paramList.add(new BasicNameValuePair(temp.getKey(), temp.getValue()));
            }
        }

        return paramList;
    }

}
