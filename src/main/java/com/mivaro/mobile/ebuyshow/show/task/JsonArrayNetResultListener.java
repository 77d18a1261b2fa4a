/*
 * Callback that receives the result of a SuningJsonArrayTask together with the task that produced
 * it.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;

/**
 * @Description: JsonArrayTask实现返回接口
 */
public interface JsonArrayNetResultListener {

	void onNetResult(SuningJsonArrayTask jsonArrayTask, SuningNetResult netResult);
}
