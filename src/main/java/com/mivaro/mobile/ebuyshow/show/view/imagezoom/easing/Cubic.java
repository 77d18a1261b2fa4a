/*
 * Cubic easing curves that map elapsed time to a value; start is the value at time 0 and end is
 * the total change.
 */
package com.mivaro.mobile.ebuyshow.show.view.imagezoom.easing;

/**
 * 缓动效果
 */
public class Cubic implements Easing {

    @Override
    public double easeOut(double time, double start, double end, double duration) {
        // Example: time 1 and duration 2 give a = 0.5, then (-0.5)^3 + 1 = 0.875, so the result is
        // start + 0.875 * end.
        double a = time / (duration);
        return end * ((a - 1) * (a - 1) * (a - 1) + 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration) {
        return end * (time /= duration) * time * time + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration) {
        // The first half of the duration eases in over end / 2. The second half shifts time back
        // by 2 and eases out.
        if ((time /= duration / 2) < 1) return end / 2 * time * time * time + start;
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }

}
