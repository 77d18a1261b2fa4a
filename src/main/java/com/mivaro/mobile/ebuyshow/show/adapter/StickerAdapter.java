/*
 * Gives the sticker grid one ImageView per sticker and asks Meteor to load the sticker's
 * smallImageUrl into it, with a default square picture showing until the load finishes.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.show.data.Sticker;

import java.util.List;

/**
 * The stickers of one category in the sticker popup, each shown by its thumbnail.
 */
public class StickerAdapter extends ListDataAdapter<Sticker> {

	public StickerAdapter(Context context, List<Sticker> stickers) {
		super(stickers, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated root is cast straight to ImageView below, so the item layout's root
			// must be an ImageView.
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_sticker_item, null);
		}
		// A recycled view is given a new load for its new position's thumbnail.
		Meteor.with(context).loadImage(datas.get(position).getSmallImageUrl(), (ImageView) convertView,
				R.drawable.jigu_default_square_small);
		return convertView;
	}
}
