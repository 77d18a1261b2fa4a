/*
 * Fades the edges to white by running VignetteFilter between two inversions of the same Image;
 * each step works in place and hands the Image on.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 羽化: the picture fades to white towards its corners.
 */
public class FeatherFilter implements IImageFilter {

	public Image process(Image imageIn) {
		// VignetteFilter darkens the negative towards the corners; turning it back makes that
		// darkening a fade to white. The centre keeps its colours.
		InvertFilter invert = new InvertFilter();
		return invert.process(new VignetteFilter().process(invert.process(imageIn)));
	}

	@Override
	public String getFilterName() {
		return "羽化";
	}
}
