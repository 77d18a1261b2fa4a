package com.mivaro.mobile.ebuyshow.show.data;

import java.util.List;

/**
 * 
 *  用户操作记录
 *
 */
public class Actions {
	/**
	 * 用户
	 */
	public ShowUser user;
	/**
	 * 话题
	 */
	public List<ShowTopic> topicList;
}
