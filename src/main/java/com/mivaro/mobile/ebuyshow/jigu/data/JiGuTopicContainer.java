/*
 * Holds topic lists by category, along with the ad list and the recommended topics.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.util.List;

/**
 * 所有类别话题容器
 */
public class JiGuTopicContainer {
	
	public List<JiGuTopic> mCommonsTopicList;
	public List<JiGuTopic> mCityTopicList;
	public List<JiGuTopic> mHotsTopicList;
	public List<JiGuTopic> mSheetsTopicList;
	public List<JiGuAds> adsList;
	public List<JiGuTopic> recommendsList;

	/**
	 * Prints counts for the sheet, common, city and hot lists only. A null list leaves its label
	 * without a number, and ads and recommendations are left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("连版话题: ");
		if (mSheetsTopicList != null) {
			sb.append(mSheetsTopicList.size());
		}

		sb.append(", 常用话题: ");
		if (mCommonsTopicList != null) {
			sb.append(mCommonsTopicList.size());
		}

		sb.append(", 城市话题: ");
		if (mCityTopicList != null) {
			sb.append(mCityTopicList.size());
		}

		sb.append(", 热门话题: ");
		if (mHotsTopicList != null) {
			sb.append(mHotsTopicList.size());
		}

		return sb.toString();
	}

}
