/*
 * Plain sticker category bean with an int id, a name and an image URL, each read and written
 * through a getter and setter pair.
 */
package com.mivaro.mobile.ebuyshow.show.data;

public class StickerCat {
	private int id;
	private String pasterName;
	private String imageUrl;

	public void setId(int id) {
		this.id = id;
	}

	public void setPasterName(String pasterName) {
		this.pasterName = pasterName;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getId() {
		return id;
	}

	public String getPasterName() {
		return pasterName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
