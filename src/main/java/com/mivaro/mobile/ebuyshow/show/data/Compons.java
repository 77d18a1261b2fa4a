/*
 * Describes one component of a content body: the type field holds one of the TYPE_ string codes
 * and decides which other fields are meaningful. The last two fields track an image picked on the
 * device while it is being uploaded.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import java.io.Serializable;

/**
 * 内容组件
 * 
 */
public class Compons implements Serializable{
	private static final long serialVersionUID = 1L;
	//组件类型 
	public static final String TYPE_TEXT = "1"; // 文字
	public static final String TYPE_TITLE = "2"; // 标题
	public static final String TYPE_NORMAL_IMG = "3"; // 普通图片
	public static final String TYPE_PRODUCT_IMG = "4"; // 商品图片
	public static final String TYPE_VIDEO_IMG = "5"; // 视频小视图
	/**
	 * Compare this with the TYPE_ string constants, not with integers, since the codes are stored
	 * as strings.
	 */
	public String type; 
	public String text; // TYPE_TEXT,TYPE_TITLE而使用的字段
	public String imageUrl; // TYPE_NORMAL_IMG,TYPE_PRODUCT_IMG使用
	public String smallImageUrl; // 小图，TYPE_NORMAL_IMG,TYPE_PRODUCT_IMG使用
	public String productCode; // TYPE_PRODUCT_IMG使用
	public String venderCode; // TYPE_PRODUCT_IMG使用
	public String videoUrl; // 视频地址
	
	//扩展
	public String path; //上传的图片路径;
	public boolean uploadSucess; //上传是否成功。
	
	@Override
	public String toString() {
		return "Compons [type=" + type + ", text=" + text + ", imageUrl="
				+ imageUrl + ", smallImageUrl=" + smallImageUrl
				+ ", productCode=" + productCode + ", venderCode=" + venderCode
				+ ", videoUrl=" + videoUrl + ", path=" + path
				+ ", uploadSucess=" + uploadSucess + "]";
	}
	
}
