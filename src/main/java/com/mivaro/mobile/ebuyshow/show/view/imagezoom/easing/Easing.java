/*
 * Easing contract in which each curve maps elapsed time within a duration to a value, given start
 * and end.
 */
package com.mivaro.mobile.ebuyshow.show.view.imagezoom.easing;

/**
 * 缓动接口
 */
public interface Easing {
    double easeOut(double time, double start, double end, double duration);

    double easeIn(double time, double start, double end, double duration);

    double easeInOut(double time, double start, double end, double duration);
}
