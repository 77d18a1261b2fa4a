/*
 * Topic model for show posts. It carries display data, counters, sponsor and reward settings, and
 * int flags that switch parts of the topic view on or off. Counts and times arrive as strings;
 * getShowTopicName wraps the name in hash marks, and the two time getters format different fields.
 * The transient lists and the user record are skipped by Java serialization, so a deserialized
 * copy has them null.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuyshow.jigu.data.JiGuRewards;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicDetailUserDto;
import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 秀话题
 */
public class ShowTopic implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String ITEM_TYPE_LION_VIEW = "1"; //加入Item
    public String topicId; // 话题ID
    public String topicName; // 话题名称
    public String topicCreateTime; // 话题创建时间
    public String topicImgUrl; // 话题图片
    public String shareImageUrl;
    public String likeCnt; // 点赞数
    public String topicDescription; // 话题描述
    public String contentCnt; // 内容数量
    public String joinCnt; // 参加数量
    /**
     * transient: null after Java deserialization, unlike the plain fields.
     */
    public transient List<ShowUser> activeUser; // 活跃用户
    public String buildingCommon; // 积谷
    public int joinType;//参与方式
    public String endTime; // 结束时间
    public String createTime;
    public String actUrl;
    public String sponsor;
    public String sponsorShareImage;
    public String sponsorUrl;
    public String rewardTag;//0:不  1：有奖励
    public int activeFlag;//0：下线   1：上线
    public String rewardUrl;//H5链接
    public transient List<JiGuRewards> rewards;//积谷奖励信息列表
    public int showSponsor;//0：不展示 1：展示
    public int showActiveUser;//0：不展示 1：展示
    public String itemType = "0";		//加入活动时使用，为1时加入界面变为参与，为2时界面替换为图片
    public int showProduct;//0：不显示商品 ，1：显示商品
    public transient JiGuTopicDetailUserDto userDto;//用户信息
    
    
    public String getShowTopicName() {
        // A null topicName yields "#null#", because string concatenation prints null.
        return "#" + topicName + "#";
    }

    public String getShowTime(Context context) {
        // Formats topicCreateTime without using the context, and returns "" for null or empty
        // input instead of calling DataUtils.
        return TextUtils.isEmpty(topicCreateTime) ? "" : DataUtils.getTimeFromart(topicCreateTime);
    }

    @Override
    public String toString() {
        return "ShowTopic [topicId=" + topicId + ", topicName=" + topicName + ", topicCreateTime="
                + topicCreateTime + ", topicImgUrl=" + topicImgUrl + ", shareImageUrl="
                + shareImageUrl + ", topicDescription=" + topicDescription + ", rewardTag="
                + rewardTag + ", rewardUrl=" + rewardUrl + ", actUrl=" + actUrl + ", itemType="
                + itemType + ", endTime=" + endTime + ", sponsor=" + sponsor
                + ", sponsorShareImage=" + sponsorShareImage + ", sponsorUrl=" + sponsorUrl + ", activeFlag=" + activeFlag + ", activeUser="
                + activeUser + ", rewards=" + rewards + ", showSponsor=" + showSponsor + ", showActiveUser="+showActiveUser
                + "]";
    }

	public String getUserCreateTime(Context context) {
		// Reads createTime, not topicCreateTime, through the context-aware formatter that the
		// other models use.
		return DataUtils.getTimeDisplay(createTime,context);
	}
}
