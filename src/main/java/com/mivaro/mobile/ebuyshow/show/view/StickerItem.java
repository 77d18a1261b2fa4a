/*
 * Holds one sticker's bitmap and its placement; StickerView draws it through matrix and hit-tests
 * it with contains.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A sticker placed on the picture: its bitmap and the matrix that maps it into StickerView's
 * (and the picture's) coordinates.
 */
public class StickerItem {
	public Bitmap bitmap;
	public Matrix matrix = new Matrix();

	public StickerItem(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Whether the view point (x, y) falls on the sticker, turned and scaled as it is drawn.
	 */
	boolean contains(float x, float y) {
		// The point is mapped back into bitmap pixels, so rotation and scale need no separate
		// math, and the edges count as inside. Example: scale 0.5 placed at (100, 100) maps (150,
		// 150) to (100, 100).
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
	}
}
