/*
 * Setters for a loading indicator: labels for the pull, release, refreshing and last-updated
 * states, its drawable and its text typeface.
 */
package com.mivaro.mobile.ebuyshow.show.view.ftab;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setLastUpdatedLabel(CharSequence label);

    public void setLoadingDrawable(Drawable drawable);

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);

}
