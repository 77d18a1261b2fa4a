/*
 * Tints the picture in place with a diagonal rainbow. The constructor samples 256 hues into a
 * Palette, and process picks an entry from each pixel's x + y and blends it 7:3 with the pixel.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

import android.graphics.Color;

/**
 * 彩虹: a rainbow, red at the top-left corner to violet at the bottom-right, laid over the
 * picture at 30 percent.
 */
public class RainBowFilter implements IImageFilter {
	private Palette mPalette;

	public RainBowFilter() {
		// Hues 0 (red) to 300 (violet) at full saturation and brightness.
		mPalette = new Palette(256);
		for (int i = 0; i < 256; i++) {
			int c = Color.HSVToColor(new float[] { i * 300f / 255, 1f, 1f });
			mPalette.Red[i] = Color.red(c);
			mPalette.Green[i] = Color.green(c);
			mPalette.Blue[i] = Color.blue(c);
		}
	}

	public Image process(Image imageIn) {
		int w = imageIn.getWidth();
		int h = imageIn.getHeight();
		// x + y reaches w + h - 2 at the last pixel, which gives index 255. The max keeps a 1x1
		// picture from dividing by zero. Example: w = 100, h = 50 give span 148, so pixel (74, 0)
		// gets index 127.
		int span = Math.max(w + h - 2, 1);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int i = (x + y) * 255 / span;
				imageIn.setPixelColor(x, y,
						(imageIn.getRComponent(x, y) * 7 + mPalette.Red[i] * 3) / 10,
						(imageIn.getGComponent(x, y) * 7 + mPalette.Green[i] * 3) / 10,
						(imageIn.getBComponent(x, y) * 7 + mPalette.Blue[i] * 3) / 10);
			}
		}
		return imageIn;
	}

	@Override
	public String getFilterName() {
		return "彩虹";
	}
}
