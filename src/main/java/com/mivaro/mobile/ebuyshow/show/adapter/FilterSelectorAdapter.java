/*
 * Fills each cell of the filter grid from the FilterInfo at its position: the icon resource, and
 * the name taken from the filter itself. Only the cell whose position equals mSelect gets the
 * theme background. setSelect just moves that mark, so the grid redraws only when the caller
 * notifies it.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.show.filter.FilterInfo;

import java.util.List;

/**
 * The filter grid of the picture editor: each filter's icon and name, the chosen one framed in
 * the theme colour.
 */
public class FilterSelectorAdapter extends ListDataAdapter<FilterInfo> {
	/**
	 * Position of the chosen filter; 0, the original picture, at the start.
	 */
	private int mSelect = 0;

	public FilterSelectorAdapter(List<FilterInfo> filters, Context context) {
		super(filters, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are refilled completely. The background is also reset to 0, transparent,
		// for unselected cells, so a frame left from an old position does not linger.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_filter_gallery_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.ivSmallIcon);
		icon.setImageResource(datas.get(position).icon);
		icon.setBackgroundColor(position == mSelect ? context.getResources().getColor(R.color.jigu_theme_color) : 0);
		((TextView) convertView.findViewById(R.id.tvName)).setText(datas.get(position).filter.getFilterName());
		return convertView;
	}

	/**
	 * Does not refresh the grid; the caller calls notifyDataSetChanged.
	 */
	public void setSelect(int position) {
		mSelect = position;
	}
}
