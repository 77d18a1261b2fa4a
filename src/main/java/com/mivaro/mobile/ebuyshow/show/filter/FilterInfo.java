/*
 * Holds one entry of the filter list, an icon id and the IImageFilter it stands for, both as
 * public mutable fields.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * One entry of the filter list: its icon and the filter it applies.
 */
public class FilterInfo {
	public int icon;
	public IImageFilter filter;

	public FilterInfo(int icon, IImageFilter filter) {
		this.icon = icon;
		this.filter = filter;
	}
}
