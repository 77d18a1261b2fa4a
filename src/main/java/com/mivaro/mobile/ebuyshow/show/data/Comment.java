/*
 * Holds one comment on a piece of show content, with the commenting user and the target user, and
 * formats its raw creation time for display through DataUtils using an Android context.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import android.content.Context;

import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;

import java.io.Serializable;

public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id; // 评论ID
	public ShowUser commentUser; // 评论用户
	public ShowUser targetCommentUser; // 被评论的用户
	public String contentUserId; // 内容用户ID
	public String comment; // 评论内容
	public String createTime; // 评论时间
	public String contentId; // 评论的内容
	public int level; // 1:楼主 2:楼中楼
	
	public String getShowTime(Context context) {
		return DataUtils.getTimeDisplay(createTime,context);
	}
	
	@Override
	public String toString() {
		return "Comment--comment=" + comment;
	}

}
