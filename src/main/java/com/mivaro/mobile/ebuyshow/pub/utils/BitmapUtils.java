/*
 * Image helpers: MediaStore queries returning cursors over device photos, loaders that fill an
 * ImageView or show the placeholder for an empty address, source tagging for image URLs, and a
 * power-of-two sample size for decoding against the screen size. Each query hands back the
 * ContentResolver cursor, possibly null, for the caller to close.
 */
package com.mivaro.mobile.ebuyshow.pub.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.ImageLoaderForCamera;

public final class BitmapUtils {


	/**
	 * 创建ImageLoader图片加载类
	 * 
	 * @param context
	 * @return
	 */
	public static ImageLoader createImageLoader(Context context) {
		return new ImageLoader(context);
	}
	
	

	/**
	 * Photos in the bucket named Camera, newest modification first, with id, file path and display
	 * name columns.
	 */
	public static Cursor queryImages(Activity context) {
		ContentResolver cr = context.getContentResolver();
		String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, new String[] { "Camera" }, orderBy);
		return cursor;
	}

	/**
	 * The caller supplies the filter; rows come in ascending order of date added.
	 */
	public static Cursor queryImages(Activity context, String selection, String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED);
		return cursor;
	}

	public static Cursor queryImageFolderList(Activity context) {
		ContentResolver cr = context.getContentResolver();

		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
		// 借助selection拼出GROUP BY，按相册分组
		String where = "0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

		// One row per album, with an id and path from one of its images plus count, its number of
		// images; the selection's leading 0==0) and trailing ( pair with the parentheses put
		// around a selection when the query is built.
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(_id) as count" };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, null, orderBy);
		return cursor;
	}

	public static Cursor queryImagesByFolder(Activity context, String folderName) {
		ContentResolver cr = context.getContentResolver();

		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

		String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
		// A null folder means Camera; if that bucket is empty or the query gives null, the first
		// cursor is closed and DCIM is tried instead, whose result is returned even if empty.
		String[] selectionArgs = folderName == null ? new String[] { "Camera" } : new String[] { folderName };
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, selectionArgs, orderBy);
		if (folderName == null && (cursor == null || cursor.getCount() == 0)) {
			if (cursor != null) {
				cursor.close();
			}
			selectionArgs = new String[] { "DCIM" };
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, selectionArgs, orderBy);
		}
		return cursor;
	}

	public static void loadImageWithImageLoader(ImageLoader imageLoader, Context context, ImageView target, String imageUrl, int loadingDr) {
		if (target != null) {
			if (!TextUtils.isEmpty(imageUrl)) {
			    // imageLoader is not used; loading goes through Meteor with the source parameter
			    // appended. An empty URL shows the placeholder resource instead.
			    Meteor.with(context).loadImage(getWebpImageString(imageUrl), target, loadingDr);
			} else {
				target.setImageResource(loadingDr);
			}
		}
	}
	
	/**
	 * Same as the overload above, but Meteor reports the load through loadListener.
	 */
	public static void loadImageWithImageLoader(ImageLoader imageLoader, Context context, ImageView target, String imageUrl, int loadingDr, LoadListener loadListener) {
        if (target != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                Meteor.with(context).loadImage(getWebpImageString(imageUrl), target, loadingDr, loadListener);
            } else {
                target.setImageResource(loadingDr);
            }
        }
    }

	public static void loadImageWithImageLoaderFromSD(ImageLoaderForCamera imageLoader, Context context, ImageView target, String imageUrl, int loadingDr, int wid, int heig, ImageLoaderForCamera.OnLoadCompleteListener loadListener) {
		if (target != null) {
			if (!TextUtils.isEmpty(imageUrl)) {
				// Unlike the URL loaders, this one does go through the given loader, passing wid
				// and heig along.
				imageLoader.loadImageFromSD(false, imageUrl, target, loadingDr, wid, heig, loadListener);
			} else {
				target.setImageResource(loadingDr);
			}
		}
	}
	
	/**
	 * 在图片地址后追加来源参数
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static String getWebpImageString(String imageUrl) {
		// Example: a.jpg becomes a.jpg?from=mobile, and a.jpg?v=3 becomes a.jpg?v=3&from=mobile;
		// null or empty gives an empty string.
		return TextUtils.isEmpty(imageUrl) ? "" : imageUrl + (imageUrl.contains("?v=") ? "&from=mobile" : "?from=mobile") ;
	}

	/**
	 * 计算图片压缩率
	 * 
	 * @param context
	 * @param imgHeight
	 * @param imgWidth
	 * @return
	 */
	public static int caculateSampleSize(Context context, int imgHeight, int imgWidth) {
		// Stays 1 when the image fits on screen. Index 0 of the screen size is compared with width
		// and index 1 with height.
		int sampleSize = 1;
		int[] w_h = SystemUtils.getScreenW_H(context);
		if (imgHeight > w_h[1] || imgWidth > w_h[0]) {
			float heightSS = (float) imgHeight / (float) w_h[1];
			float widhtSS = (float) imgWidth / (float) w_h[0];
			// For ordinary shapes the larger ratio sets the factor; when one side is at least five
			// times the other in integer terms, the smaller ratio is used, but never below 2. Both
			// dimensions must be non-zero, since the aspect tests divide by each.
			int initSimpleSize =
			(imgHeight / imgWidth) <= 5 && (imgWidth / imgHeight) < 5 ? (int) Math.floor(Math.max(heightSS, widhtSS)) : (Math.floor(Math.min(heightSS, widhtSS)) < 2) ? 2 : (int) Math.floor(Math.min(heightSS, widhtSS));

			// Rounds up to a power of two. Example on a 1080 by 1920 screen: a 3000 wide, 4000
			// high image gives ratios 2.78 and 2.08, the floor of the larger is 2, so the result
			// is 2; a 1000 by 12000 strip raises its min floor of 0 to 2, giving 2.
			while (sampleSize < initSimpleSize) {
				sampleSize <<= 1;
			}
		}
		return sampleSize;
	}

}
