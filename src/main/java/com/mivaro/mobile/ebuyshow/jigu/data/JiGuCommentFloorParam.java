/*
 * Serializable parameters for posting a floor comment: its content, the targeted floor ID and the
 * topic ID.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.io.Serializable;

/**
 * 楼层评论参数实体类
 */
public class JiGuCommentFloorParam implements Serializable{
	
	public String buildingContent;
	public String targetBuildingId;
	public String topicId;

}
