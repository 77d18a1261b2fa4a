/*
 * Pass-through filter that returns the input image unchanged, giving the original photo.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 原图
 */
public class UnDoFilter implements IImageFilter{
    public Image process(Image imageIn) {
        return imageIn ;
    }

    @Override
    public String getFilterName() {
        return "原图";
    }
}
