/*
 * Serializable image entry for the topic screen: an ID and a small image URL.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.io.Serializable;

/**
 * 话题界面用的图片实体类
 */
public class JiGuTopicContents implements Serializable{
	public String id;
	public String smallImageUrl;
}
