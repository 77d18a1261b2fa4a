/*
 * Plain data holder filled through setters. StickerAdapter reads smallImageUrl for the grid, and
 * getImageUrl gives the full picture.
 */
package com.mivaro.mobile.ebuyshow.show.data;

/**
 * A sticker of a category: imageUrl is the picture placed on the photo, smallImageUrl its
 * thumbnail in the sticker grid.
 */
public class Sticker {
	private int id;
	private String imageUrl;
	private String smallImageUrl;

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}
}
