/*
 * Shows reward images as thumbnails, one per URL in the array, and draws a highlight background
 * behind the one at selectPos. setSelectPos moves the highlight and redraws the visible cells.
 */
package com.mivaro.mobile.ebuyshow.jigu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;

/**
 * 集谷详情照片切换
 */
public class RewardImageSwitchAdapter extends BaseAdapter {
	private ImageLoader mImageLoader;
	private Context mContext;
	private String[] mRewardImageUrls;
	/**
	 * Starts at 0, so the first image is highlighted until setSelectPos is called.
	 */
	private int selectPos = 0;

	static class ViewHolder {
		ImageView imageView;
		FrameLayout mFrameLayout;
	}
	
	public RewardImageSwitchAdapter(Context context, String[] mRewardImageUrls , ImageLoader mImageLoader) {
		this.mContext = context;
		this.mRewardImageUrls = mRewardImageUrls;
		this.mImageLoader = mImageLoader;
	}

	@Override
	public int getCount() {
		// The URL array must not be null, because its length is the item count.
		return mRewardImageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem; callers work with the position and their own URL
		// array.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_detail_img, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_detail_image);
			holder.mFrameLayout = (FrameLayout) convertView.findViewById(R.id.rewards_img_sel_bac);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The else branch clears the background so that a recycled cell does not keep an old
		// highlight.
		if (position == selectPos) {
			holder.mFrameLayout.setBackgroundResource(R.drawable.rewards_img_selected);
		}else{
			holder.mFrameLayout.setBackgroundDrawable(null);
		}
		BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, holder.imageView, mRewardImageUrls[position], R.drawable.jigu_default_square_small);
		return convertView;
	}

	public void setSelectPos(int pos) {
		this.selectPos = pos;
		// Redrawing every visible cell is what removes the highlight from the previously selected
		// one.
		this.notifyDataSetChanged();

	}
}
