/*
 * Makes a picture gray by passing it through a SaturationModifyFilter set to remove all
 * saturation, and returns that filter's result.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 黑白
 */
public class BlackWhiteFilter implements IImageFilter {

	/**
	 * A new SaturationModifyFilter is made on each call, so nothing is kept between pictures.
	 */
	public Image process(Image imageIn) {
		// Saturation factor -1 gives k=0 and k_=1 in SaturationModifyFilter, so every channel
		// becomes the pixel's Rec. 709 luma: a gray picture.
		SaturationModifyFilter gray = new SaturationModifyFilter();
		gray.SaturationFactor = -1f;
		return gray.process(imageIn);
	}

	@Override
	public String getFilterName() {
		return "黑白";
	}
}
