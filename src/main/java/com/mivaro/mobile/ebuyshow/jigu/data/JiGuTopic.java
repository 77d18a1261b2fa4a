/*
 * Topic record with its name, content, times, reward details, counts, author, content images and
 * rewards, plus helpers that format the name and join counts for display.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import android.content.Context;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

import java.util.List;

/**
 * 话题实体类
 */
public class JiGuTopic {
	
	public String topicId;
	public String topicName;
	public String topicJoinNum;
	public String content;
	public int contentCnt;//参与人数
	public String startTime;
	public String endTime;
	public String imageUrl;
	public String rewardType;
	public String rewardTag;
	public String rewardName;
	public int likeCnt;//点赞人数
	
	public String targetType;	
	public String targetUrl;
	public int joinType;
	public String canEdit;
	
	public String joinCnt;
	public String enrollImageUrl;
	public String topicImgUrl;
	public String topicLikedNum;
	public ShowUser user;
	
	public List<JiGuTopicContents> topicContents;
	public List<String> voteImages;
	
	public String rewardUrl;
	public List<JiGuRewards> rewards;
		
	public String shareImageUrl;	
	
	/**
	 * Returns "" when context is null. Otherwise it formats contentCnt into the "within" or the
	 * plain join-count string resource.
	 */
	public String getTopicJoinCount(Context context, boolean within){
		
		if (context == null) {
			return "";
		}
		
		return context.getString(within ? R.string.topic_join_number_within : R.string.topic_join_number,
				contentCnt);	
	}
	
	/**
	 * Wraps the name in hash marks; a null name yields "#null#".
	 */
	public String getShowTopicName() {
		return "#" + topicName + "#";
	}
	
	/**
	 * Same as getTopicJoinCount, but it formats the topicJoinNum string instead of contentCnt.
	 */
	public String getTopicJoinNum(Context context, boolean within){
		
		if (context == null) {
			return "";
		}
		
		return context.getString(within ? R.string.topic_join_number_within : R.string.topic_join_number,
				topicJoinNum);
	}
}
