package com.mivaro.mobile.ebuyshow.jigu.view.verticalviewpager.base;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows various aspects of the Layout to be changed.
 */
public interface ILoadingLayout {

	/**
	 * Set the Drawable to be used by the loading layout.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the label that is shown while the View is being pulled.
	 * 
	 * @param pullLabel
	 *            - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label that is shown while the refresh is in progress.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label that is shown once pulling far enough to trigger a refresh on release.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Set the typeface used for the labels.
	 */
	public void setTextTypeface(Typeface typeface);
}
