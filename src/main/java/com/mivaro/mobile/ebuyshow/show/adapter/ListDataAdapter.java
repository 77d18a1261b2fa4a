/*
 * Keeps a list and a Context for subclasses and answers getCount, getItem and getItemId from that
 * list; each subclass supplies only getView.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. datas is the caller's list itself, so rows added to it show
 * after notifyDataSetChanged.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

	protected List<T> datas;
	protected Context context;

	public ListDataAdapter(List<T> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, so getView and getItem are not called for it.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes when rows move.
		return position;
	}
}
