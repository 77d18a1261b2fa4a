/*
 * Abstract serializable base for feed items: gives each subclass a content id and an itemType that
 * defaults to "0".
 */
package com.mivaro.mobile.ebuyshow.show.data;

import java.io.Serializable;

public abstract class Content implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final String ITEM_TYPE_JOIN_VIEW = "1"; //加入Item
	public static final String ITEM_TYPE_LION_VIEW = "2"; //加入Item
	
	public String id; // 内容ID
	public String itemType = "0"; // 类型,int 1个人/2粉丝/3自己发的

}
