/*
 * A list of the user's rewards paired with a position value.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.util.List;

/**
 * 我的奖励实体类
 */
public class RewardData {
	
	public int position;
	public List<JiGuRewards> myRewards;

}
