package com.mivaro.mobile.ebuyshow.jigu.view.verticalviewpager.internal;

import android.view.View;

/**
 * Allows an override for calls to
 * {@link android.widget.AdapterView#setEmptyView(android.view.View)}.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty View.
	 * 
	 * @param emptyView
	 *            - View to be set
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Sets the empty View internally.
	 * 
	 * @param emptyView
	 *            - Empty View
	 */
	public void setEmptyViewInternal(View emptyView);
}
