/*
 * Turns the picture into a pencil-like outline in place. grayLevels first snapshots every pixel's
 * gray level, then each pixel is replaced by the 3x3 Sobel gradient of that snapshot, inverted so
 * that strong edges come out dark. ReliefFilter reuses grayLevels.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 描边: Sobel edges of the gray picture, drawn dark on white like a pencil sketch.
 */
public class EdgeFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int w = imageIn.getWidth();
		int h = imageIn.getHeight();
		// Gray levels are taken first, because each output pixel reads its eight neighbours.
		int[] gray = grayLevels(imageIn);
		for (int x = 0; x < w; x++) {
			// Neighbours past the border repeat the border pixel.
			int xl = Math.max(x - 1, 0);
			int xr = Math.min(x + 1, w - 1);
			for (int y = 0; y < h; y++) {
				int yt = Math.max(y - 1, 0);
				int yb = Math.min(y + 1, h - 1);
				int gx = gray[yt * w + xr] + 2 * gray[y * w + xr] + gray[yb * w + xr]
						- gray[yt * w + xl] - 2 * gray[y * w + xl] - gray[yb * w + xl];
				int gy = gray[yb * w + xl] + 2 * gray[yb * w + x] + gray[yb * w + xr]
						- gray[yt * w + xl] - 2 * gray[yt * w + x] - gray[yt * w + xr];
				// |gx| + |gy| is capped at 255 and inverted. A flat area gives 0 and stays white.
				// A step from gray 0 to gray 100 across the column gives gx = 400, which is capped
				// to 255, so v = 0, black.
				int v = 255 - Math.min(255, Math.abs(gx) + Math.abs(gy));
				imageIn.setPixelColor(x, y, v, v, v);
			}
		}
		return imageIn;
	}

	/**
	 * The Rec. 709 gray level (0..255) of every pixel, index y * width + x.
	 */
	static int[] grayLevels(Image imageIn) {
		int w = imageIn.getWidth();
		int h = imageIn.getHeight();
		// Only reads the Image, so callers must take it before writing any pixel.
		int[] gray = new int[w * h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				gray[y * w + x] = (imageIn.getRComponent(x, y) * 2126 + imageIn.getGComponent(x, y) * 7152
						+ imageIn.getBComponent(x, y) * 722) / 10000;
			}
		}
		return gray;
	}

	@Override
	public String getFilterName() {
		return "描边";
	}
}
