/*
 * Forces this layout's height from the screen size instead of what the parent offers: five eighths
 * of the first value from getScreenW_H (w), or h minus w when the screen is tall enough.
 */
package com.mivaro.mobile.ebuyshow.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

public class AdjustHeightRelativeLayout extends RelativeLayout {

    public AdjustHeightRelativeLayout(Context context) {
        super(context);
    }

    public AdjustHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] wAndh = SystemUtils.getScreenW_H(getContext());
        int height = wAndh[0] * 5 / 8;
        // The taller height is used only when 13/8 of w fits in h less 55 dip; for w 720 that
        // means more than 1170 pixels must remain.
        if (wAndh[0] * 13 / 8 < wAndh[1] - SystemUtils.dip2px(getContext(), 55.0F)) {
            height = wAndh[1] - wAndh[0];
        }
        // EXACTLY discards the parent's height constraint, so children measure against this fixed
        // height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
