/*
 * The contract that FilterInfo holds and that every filter class here implements.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * A picture filter: process works on the Image's pixels and returns the Image to read back.
 */
public interface IImageFilter {

	Image process(Image imageIn);

	String getFilterName();
}
