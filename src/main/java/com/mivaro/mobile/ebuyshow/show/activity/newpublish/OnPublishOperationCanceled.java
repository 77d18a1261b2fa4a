package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

/**
 * @info 主要针对拍照选图模块添加的接口.<br>
 */
public interface OnPublishOperationCanceled {
	/**
	 *@info 当前操作cancel.<br>
	 */
	void OperationCanceled();
}
