/*
 * Minimal content entry holding only the inherited id and a small image URL, both printed by
 * toString.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import java.io.Serializable;

/**
 * 秀内容结构的精简版
 * 
 */
public class SimpleShowContent extends Content implements Serializable {
	private static final long serialVersionUID = 1L;
	public String smallImageUrl;//内容的小图

	@Override
	public String toString() {
		return "[" + "id:" + id + ", smallImageUrl:" + smallImageUrl + "]";
	}
}
