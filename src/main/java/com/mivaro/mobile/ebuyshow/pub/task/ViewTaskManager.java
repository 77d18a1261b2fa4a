/*
 * Runs network tasks and reports each result to one of two listeners by task type: JSON-object
 * tasks to the NetResultListener, JSON-array tasks to the JsonArrayNetResultListener. One shared
 * OnResultListener is attached to the tasks it runs, and it reads the listener fields only when a
 * result arrives.
 */
package com.mivaro.mobile.ebuyshow.pub.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuyshow.show.task.JsonArrayNetResultListener;

public class ViewTaskManager implements InterfExecuteTask {
	private NetResultListener resultListener;
	private JsonArrayNetResultListener arrayResultListener;
	/**
	 * Dispatch checks the task's type first; a result whose listener is null at that moment is
	 * dropped.
	 */
	private SuningNetTask.OnResultListener mNetResultLitener = new SuningNetTask.OnResultListener() {
		@Override
		public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
			if (task instanceof SuningJsonTask && resultListener != null) {
				resultListener.onNetResult((SuningJsonTask) task, result);
			} else if (task instanceof SuningJsonArrayTask && arrayResultListener != null) {
				arrayResultListener.onNetResult((SuningJsonArrayTask) task, result);
			}
		}
	};
	private Context mContext;

	private ViewTaskManager() {
	}

	private ViewTaskManager(Context context) {
		mContext = context;
	}

	public void setResultListener(NetResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public static ViewTaskManager newInstance() {
		return new ViewTaskManager();
	}

	public static ViewTaskManager newInstance(Context context) {
		return new ViewTaskManager(context);
	}

	@Override
	public void executeTask(SuningJsonTask task) {
		if (task != null) {
			if (mNetResultLitener != null) {
				// Always attached, since the field is set once at construction and never cleared,
				// so setResultListener may be called even after this.
				task.setOnResultListener(mNetResultLitener);
			}
			task.execute();
		}
	}

	@Override
	public void executeTask(SuningJsonArrayTask arrayTask) {
		if (arrayTask != null) {
			// Unlike JSON-object tasks, an array task gets the dispatcher only if an array
			// listener is already set; setting one later won't report this task.
			if (arrayResultListener != null) {
				arrayTask.setOnResultListener(mNetResultLitener);
			}
			arrayTask.execute();
		}

	}

	public void setArrayResultListener(JsonArrayNetResultListener arrayResultListener) {
		this.arrayResultListener = arrayResultListener;
	}
    
}
