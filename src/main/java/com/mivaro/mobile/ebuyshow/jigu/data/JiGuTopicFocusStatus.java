/*
 * Serializable follow status for a target user; only followed == 1 means followed.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.io.Serializable;

/**
 * 话题关注状态实体类
 */
public class JiGuTopicFocusStatus implements Serializable {
	public String targetUserId;
	public int followed;
	
	/**
	 * 是否被关注
	 */
	public boolean isAttentioned() {
		return followed == 1 ? true : false;
	}
	
}
