/*
 * Feeds a picture grid whose first cell is a camera tile, followed by one cell for each image
 * path. getCount is paths.size() + 1, and position n shows paths[n - 1], loaded from storage at
 * 100 × 100 through ImageLoaderForCamera with a default square as placeholder.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.ImageLoaderForCamera;

import java.util.List;

public class SelectPictureAdapter extends BaseAdapter {
	private Context context;
	private List<String> paths;
	private ImageLoaderForCamera mImageLoader;

	public SelectPictureAdapter(ImageLoaderForCamera imageLoader,Context context,List<String> paths){
		this.context = context;
		this.paths= paths;
		this.mImageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		// For 3 paths this gives 4 cells: the camera tile plus three pictures.
		return paths.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ImageView imageView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.publish_picture_grid_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.iv_image);
			// The ImageView itself is stored as the row's tag in place of a holder class.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
			// A recycled cell is reset to the placeholder so its previous picture doesn't show
			// while the new one loads.
			imageView.setImageResource(R.drawable.jigu_default_square_small);
		}
		imageView.setTag(position);
		if (position == 0) {// 第一个显示相机图片
			imageView.setTag(R.drawable.jigu_default_square_small,"first");
			imageView.setImageResource(R.drawable.icon_camera_jigu);
		} else {
			// The path index is position - 1 because position 0 is the camera tile.
			BitmapUtils.loadImageWithImageLoaderFromSD(mImageLoader,context, imageView, paths.get(position-1),R.drawable.jigu_default_square_small,100,100,null);
		}
		return convertView;
	
	
	}

}
