/*
 * Tints a picture in one colour. The constructor builds a 256-entry table that maps each gray
 * level to a shade of the chosen colour. process looks up every pixel's Rec. 709 gray level in
 * that table and blends the shade with the pixel's own colour by mSaturation. The Image is changed
 * in place and returned.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

import android.graphics.Color;

/**
 * 色调: the picture's gray levels redrawn in one colour, mixed over the original.
 */
public class ColorToneFilter implements IImageFilter {
	/**
	 * Gray level l (0..255) maps to black..color for l below 128 and color..white from 128 up.
	 */
	private Palette mPalette;
	/**
	 * 0..255, the share of the toned colour in the result: 255 is the tone only, 0 the original.
	 */
	private int mSaturation;

	public ColorToneFilter(int color, int saturation) {
		mSaturation = saturation;
		mPalette = new Palette(256);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		for (int l = 0; l < 256; l++) {
			// Example for color (200, 40, 0): l = 64 gives (100, 20, 0), and l = 191 gives red 200
			// + 55 * 63 / 127 = 227. l = 128 lands exactly on the colour and l = 255 on white.
			if (l < 128) {
				mPalette.Red[l] = r * l / 128;
				mPalette.Green[l] = g * l / 128;
				mPalette.Blue[l] = b * l / 128;
			} else {
				mPalette.Red[l] = r + (255 - r) * (l - 128) / 127;
				mPalette.Green[l] = g + (255 - g) * (l - 128) / 127;
				mPalette.Blue[l] = b + (255 - b) * (l - 128) / 127;
			}
		}
	}

	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				int R = imageIn.getRComponent(x, y);
				int G = imageIn.getGComponent(x, y);
				int B = imageIn.getBComponent(x, y);
				// The weights sum to 10000, so l stays within 0..255 and is always a valid palette
				// index.
				int l = (R * 2126 + G * 7152 + B * 722) / 10000;
				imageIn.setPixelColor(x, y,
						(mPalette.Red[l] * mSaturation + R * (255 - mSaturation)) / 255,
						(mPalette.Green[l] * mSaturation + G * (255 - mSaturation)) / 255,
						(mPalette.Blue[l] * mSaturation + B * (255 - mSaturation)) / 255);
			}
		}
		return imageIn;
	}

	@Override
	public String getFilterName() {
		return "色调";
	}
}
