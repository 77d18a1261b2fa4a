/*
 * Sends simple actions such as follow or like and reports the outcome through a listener rather
 * than through the returned result. onNetResponse reads the response's code: "1" and three prompt
 * codes count as success, and any other code passes the msg text to error. When setPraisedType was
 * called, a plain success or the daily-limit code also saves the day in preferences, along with a
 * flag saying whether the limit was reached.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.SharedPreferenceUtils;

import org.json.JSONObject;

public class DoSimpleTask extends BaseJsonTask {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_PRAISED = 100;
    public static final String TYPE_PRAISED = "001";
    /**
     * Empty by default; only TYPE_PRAISED turns on the praise date bookkeeping below.
     */
    private String type = "";

    public void setPraisedType() {
        this.type = TYPE_PRAISED;
    }

    public DoSimpleTask() {
    }

    /**
     * Private, so outside code must use the no-argument constructor or the one that takes a
     * listener.
     */
    private DoSimpleTask(RequestParams params) {
        super(params);
    }

    /**
     * Each instance reports to the listener passed to its own constructor.
     */
    SimpleProcessorListener mlistener;

    public DoSimpleTask(RequestParams param, SimpleProcessorListener listener) {
        this(param);
        mlistener = listener;
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject json) {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = json.optString("code");
        if ("1".equals(code) || "user.follow.prompt".equals(code) || "user.like.prompt".equals(code) || "user.limit.like".equals(code)) {
            // user.like.prompt maps to CODE_PRAISED and the other success codes map to
            // CODE_SUCCESS. The listener is optional throughout.
            if ("user.like.prompt".equals(code)) {
                if (mlistener != null)
                    mlistener.success(CODE_PRAISED);
            } else {
                if (mlistener != null)
                    mlistener.success(CODE_SUCCESS);
            }
            if (type.equals(TYPE_PRAISED)) {
                if ("user.limit.like".equals(code)) {
                    // When the limit is hit, today's date is stored with praise_exceed set to
                    // true. A plain success stores the date with the flag false.
                    String time = SharedPreferenceUtils.getDayTime();
                    SuningSP.getInstance().putPreferencesVal("praise_date",time);
                    SuningSP.getInstance().putPreferencesVal("praise_exceed", true);
                } else if ("1".equals(code)) {
                    String time = SharedPreferenceUtils.getDayTime();
                    SuningSP.getInstance().putPreferencesVal("praise_date", "" + time);
                    SuningSP.getInstance().putPreferencesVal("praise_exceed", false);
                }
            }
        } else {
            if (mlistener != null)
                mlistener.error(json.optString("msg"));
        }
        // The result is successful even after error was reported, so callers learn the outcome
        // only from the listener.
        return new BasicNetResult(true);
    }

    public interface SimpleProcessorListener {
        public void error(String msg);

        public void success(int code);
    }
}
