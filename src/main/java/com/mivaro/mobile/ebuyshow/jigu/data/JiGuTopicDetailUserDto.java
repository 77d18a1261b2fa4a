/*
 * Serializable user record for topic details, with follow and disabled flags read through boolean
 * helpers.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import android.content.Context;

import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;

import java.io.Serializable;

/**
 * 话题详情用户实体类
 */
public class JiGuTopicDetailUserDto implements Serializable{
	/**
	 * A value of 1 makes isDisabled true and 2 makes isUserForbiddenTemporary true; any other
	 * value makes both false.
	 */
	public int disabled;
	/**
	 * Only 1 counts as followed.
	 */
	public int followed;
	public String createTime;
	
	public String faceUrl;
	public String fid;
	public String id;
	public String nick;
	public String shopUrl;

	public String getShowTime(Context context) {
		return DataUtils.getTimeDisplay(createTime, context);
	}
	
	/**
	 * 判断用户是否被关注
	 */
	public boolean isAttentioned() {
		return followed == 1 ? true : false;
	}
	
	/**
	 * 判断用户是否被彻底禁用
	 */
	public boolean isDisabled() {
		return disabled == 1 ? true : false;
	}
	
	/** 
	 * 判断用户是否被暂时禁用
	 */
	public boolean isUserForbiddenTemporary() {
		return disabled == 2 ? true : false;
	}
}
