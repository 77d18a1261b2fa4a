/*
 * Serializable floor-comment record holding a reply and the earlier comment it targets, plus
 * helpers that prepare nicknames and times for display.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import android.content.Context;

import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;

import java.io.Serializable;

/**
 * 楼层评论实体类
 */
public class JiGuCommentFloor implements Serializable {
	
	public String buildingContent;
	public int id;
	public int isExceed;
	public int isReward;
	public String targetBuildingContent;
	public String targetBuildingId;
	public String targetCreateTime;
	public String targetUserId;
	public String targetUserNick;
	public int topicId;
	public String userId;
	
	public String userNick;
	public String createTime;
	
	public String floorLevel;
	
	
	public String userFaceUrl;
	
	/**
	 * A null or empty nick falls back to the literal "shower". getTargetUserNick applies the same
	 * rule to the target's nick.
	 */
	public String getNick() {
		return userNick != null && !"".equals(userNick) ? userNick : "shower";
	}
	
	public String getTargetUserNick() {
		return targetUserNick != null && !"".equals(targetUserNick) ? targetUserNick : "shower";
	}
	
	/**
	 * Both time helpers pass the raw time string and the context to DataUtils.getTimeDisplay to
	 * get display text.
	 */
	public String getShowCreateTime(Context context) {
		return DataUtils.getTimeDisplay(createTime, context);
	}

	public String getShowTargetCreateTime(Context context) {
		return DataUtils.getTimeDisplay(targetCreateTime, context);
	}

}
