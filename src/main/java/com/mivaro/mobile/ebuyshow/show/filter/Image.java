/*
 * Wraps a Bitmap for the filters. The constructor copies the bitmap's pixels into colorArray,
 * filters read and overwrite colour components through the x, y accessors, and
 * copyPixelsFromBuffer writes the array into destImage. copyPixelsFromBuffer must be called after
 * the last filter and before getImage, or getImage returns a bitmap without the filtered pixels;
 * the source bitmap is never written.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

import android.graphics.Bitmap;

/**
 * The pixels of a Bitmap as an ARGB array that filters read and write; copyPixelsFromBuffer puts
 * the array into destImage, a new bitmap of the same size, which getImage returns.
 */
public class Image {
	public Bitmap image;
	public Bitmap destImage;
	/**
	 * Row-major ARGB values, index y * width + x.
	 */
	private int[] colorArray;
	private int width;
	private int height;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
		destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		// The getters ignore the alpha byte. x must be below width and y below height, because the
		// index is y * width + x.
		return (colorArray[y * width + x] >> 16) & 0xff;
	}

	public int getGComponent(int x, int y) {
		return (colorArray[y * width + x] >> 8) & 0xff;
	}

	public int getBComponent(int x, int y) {
		return colorArray[y * width + x] & 0xff;
	}

	/**
	 * Each component keeps its low 8 bits, so a value cast to byte (as VignetteFilter does) reads
	 * back as 0..255. The pixel becomes opaque.
	 */
	public void setPixelColor(int x, int y, int r, int g, int b) {
		colorArray[y * width + x] = 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}
}
