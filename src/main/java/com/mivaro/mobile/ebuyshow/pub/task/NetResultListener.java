/*
 * Receives a finished JSON-object task together with its result, as routed by ViewTaskManager.
 */
package com.mivaro.mobile.ebuyshow.pub.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

public interface NetResultListener {

	public void onNetResult(SuningJsonTask task, SuningNetResult result);
}
