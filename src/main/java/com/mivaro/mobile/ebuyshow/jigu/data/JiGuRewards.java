/*
 * Serializable reward record. It holds product and vendor codes, a name, two image URLs, and
 * category, type and user as plain strings.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.io.Serializable;

/**
 * 奖励实体类
 */
public class JiGuRewards implements Serializable {
	public String thirdPartUrl;
	public String productCode;
	public String rewardName;
	public String venderCode;
	public String rewardImageUrl;
	public String smallImageUrl;
	public String rewardCategory;
	public String rewardType;	
	public String rewardUser;	
}
