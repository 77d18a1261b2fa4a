/*
 * Makes the picture symmetric in place by copying each pixel of the first half onto its reflected
 * position in the second half.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 镜像: one half of the picture reflected onto the other, so it becomes symmetric.
 */
public class MirrorFilter implements IImageFilter {
	/**
	 * true: the left half is reflected onto the right; false: the top half onto the bottom.
	 */
	private boolean mIsHorizontal;

	public MirrorFilter(boolean isHorizontal) {
		mIsHorizontal = isHorizontal;
	}

	public Image process(Image imageIn) {
		int w = imageIn.getWidth();
		int h = imageIn.getHeight();
		// Only the second half is written, and it reads the first half, which stays unchanged.
		for (int x = mIsHorizontal ? w / 2 : 0; x < w; x++) {
			for (int y = mIsHorizontal ? 0 : h / 2; y < h; y++) {
				// Example: w = 5 gives x = 2..4 reading sx = 2, 1, 0, so the middle column copies
				// itself. For even w = 4, x = 2, 3 read columns 1, 0.
				int sx = mIsHorizontal ? w - 1 - x : x;
				int sy = mIsHorizontal ? y : h - 1 - y;
				imageIn.setPixelColor(x, y, imageIn.getRComponent(sx, sy),
						imageIn.getGComponent(sx, sy), imageIn.getBComponent(sx, sy));
			}
		}
		return imageIn;
	}

	@Override
	public String getFilterName() {
		return "镜像";
	}
}
