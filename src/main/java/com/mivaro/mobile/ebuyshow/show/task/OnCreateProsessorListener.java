/*
 * Factory callback that supplies a fresh BaseJsonTask parser on demand.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

public interface OnCreateProsessorListener {

	/**
	 * 创建Json解析器
	 */
	BaseJsonTask createProcessor();
}
