/*
 * Serializable advertisement entry holding an image URL, a target URL and a position string.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.io.Serializable;

/**
 * 广告实体类
 */
public class JiGuAds implements Serializable{
	public String imageUrl;
	public String url;
	public String pos;

	@Override
	public String toString() {
		return "JiGuAds [imageUrl=" + imageUrl + ", url=" + url + ", pos="
				+ pos + "]";
	}
	
}
