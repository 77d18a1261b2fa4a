package com.mivaro.mobile.ebuyshow.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.show.data.Sticker;

import java.util.List;

/**
 * The stickers of one category in the sticker popup, each shown by its thumbnail.
 */
public class StickerAdapter extends BaseAdapter {
	private Context mContext;
	private List<Sticker> mStickers;

	public StickerAdapter(Context context, List<Sticker> stickers) {
		mContext = context;
		mStickers = stickers;
	}

	@Override
	public int getCount() {
		return mStickers.size();
	}

	@Override
	public Object getItem(int position) {
		return mStickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.publish_sticker_item, null);
		}
		Meteor.with(mContext).loadImage(mStickers.get(position).getSmallImageUrl(), (ImageView) convertView,
				R.drawable.jigu_default_square_small);
		return convertView;
	}
}
