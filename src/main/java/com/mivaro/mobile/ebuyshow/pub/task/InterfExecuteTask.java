/*
 * Starts a JSON-object or JSON-array network task; ViewTaskManager implements it.
 */
package com.mivaro.mobile.ebuyshow.pub.task;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

public interface InterfExecuteTask {

	public void executeTask(SuningJsonTask task);

	public void executeTask(SuningJsonArrayTask arrayTask);

}
