/*
 * Horizontal scroll view without fading edges that asks the parent given through setParent to stop
 * intercepting touches once a gesture reads as a mostly horizontal scroll. This keeps the parent
 * from taking over a sideways drag. Each of the three touch entry points feeds the event to one
 * shared GestureDetector backed by HScrollDetector, then defers to the default handling.
 */
package com.mivaro.mobile.ebuyshow.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;

public class StaticHorizontalScrollView extends HorizontalScrollView {

    private GestureDetector mGestureDetector = new GestureDetector(new HScrollDetector());
    /**
     * This is null until setParent is called; while it is null, the view never blocks
     * interception.
     */
    private ViewGroup parent;

    public StaticHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);

    }

    public StaticHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);

    }

    public StaticHorizontalScrollView(Context context) {
        super(context);
        setFadingEdgeLength(0);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ev is fed to the detector once; the log and the check share its answer.
        boolean scroll = mGestureDetector.onTouchEvent(ev);
        LogUtil.e("HScrollView", "dispatchTouchEvent-------------------mGestureDetector.onTouchEvent(ev)-------"
                + scroll);
        if (parent != null && scroll) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The request affects only the parent; the event still takes the normal dispatch path, so
        // this view scrolls as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.e("HScrollView", "onInterceptTouchEvent-------------mGestureDetector.onTouchEvent(ev)-------"
                + mGestureDetector.onTouchEvent(ev));
        if (parent != null && mGestureDetector.onTouchEvent(ev)) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtil.e("HScrollView", "onTouchEvent-------------mGestureDetector.onTouchEvent(ev)-------"
                + mGestureDetector.onTouchEvent(ev));
        if (parent != null && mGestureDetector.onTouchEvent(ev)) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    public void setParent(ViewGroup p) {
        parent = p;
    }

    /**
     * Reports a mostly horizontal scroll of more than 10 pixels.
     */
    class HScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the change since the previous scroll event: dx 12 with dy 5
            // returns true, while dx 8 fails the 10-pixel check.
            if (Math.abs(distanceY) < Math.abs(distanceX) && Math.abs(distanceX) > 10)
                return true;
            return false;
        }
    }

}
