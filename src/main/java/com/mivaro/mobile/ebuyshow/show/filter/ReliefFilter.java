/*
 * Embosses the picture in place from a gray-level snapshot taken by EdgeFilter.grayLevels, so
 * every pixel reads its neighbour's value before any write.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 浮雕: each pixel becomes mid gray (128) plus its gray level minus that of its lower-right
 * neighbour, so the picture looks pressed into metal: flat areas gray, edges raised or sunk.
 */
public class ReliefFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int w = imageIn.getWidth();
		int h = imageIn.getHeight();
		int[] gray = EdgeFilter.grayLevels(imageIn);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// The last row and column compare with themselves and stay mid gray.
				int v = gray[y * w + x] - gray[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)] + 128;
				// Example: gray 200 over a neighbour of 50 gives 278, clamped to 255; the reverse
				// gives -22, clamped to 0.
				v = Math.max(0, Math.min(255, v));
				imageIn.setPixelColor(x, y, v, v, v);
			}
		}
		return imageIn;
	}

	@Override
	public String getFilterName() {
		return "浮雕";
	}
}
