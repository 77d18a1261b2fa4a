/*
 * Inverts every pixel in place and returns the same Image; applying it twice restores the original
 * colours, which FeatherFilter relies on.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 反色: the negative, each channel c becoming 255 - c.
 */
public class InvertFilter implements IImageFilter {

	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				imageIn.setPixelColor(x, y, 255 - imageIn.getRComponent(x, y),
						255 - imageIn.getGComponent(x, y), 255 - imageIn.getBComponent(x, y));
			}
		}
		return imageIn;
	}

	@Override
	public String getFilterName() {
		return "反色";
	}
}
