/*
 * Receives the before and after notifications of a NewAsynTask, the latter with the operation's
 * result.
 */
package com.mivaro.mobile.ebuyshow.pub.net;

public interface TaskCallback<R> {

	public void beforOperate();

	public void afterOperate(R result);

}
