/*
 * Decodes pictures from file paths at a reduced sample size and downloads pictures by URL, both on
 * a shared pool of three worker threads. Each result is posted to a main-looper handler. A view's
 * tag ties it to its latest request, so a stale result for a reused view is dropped. After destory
 * the pool is shut down, and the mDestroyed flag makes every pending delivery return without
 * touching views or listeners.
 */
package com.mivaro.mobile.ebuyshow.pub.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures (the album grid, the camera's files) and sticker pictures from the net on
 * worker threads; every result is handed back on the main thread.
 */
public class ImageLoaderForCamera {

	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set once by destory; every delivery path checks it first and then drops the result.
	 */
	private boolean mDestroyed;

	/**
	 * context is taken for the callers' sake; nothing here needs it.
	 */
	public ImageLoaderForCamera(Context context) {
	}

	/**
	 * Shows placeholder, then the picture at path decoded no smaller than width x height needs.
	 * sync decodes on the calling thread instead of a worker. A recycled view that was given
	 * another path meanwhile keeps its new picture.
	 */
	public void loadImageFromSD(boolean sync, final String path, final ImageView imageView, int placeholder, final int width, final int height,
			final OnLoadCompleteListener listener) {
		// The tag records the path this view currently wants, and showBitmap compares against it
		// before showing anything.
		imageView.setTag(path);
		imageView.setImageResource(placeholder);
		if (sync) {
			showBitmap(path, imageView, decodeFile(path, width, height), listener);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeFile(path, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showBitmap(path, imageView, bitmap, listener);
					}
				});
			}
		});
	}

	private void showBitmap(String path, ImageView imageView, Bitmap bitmap, OnLoadCompleteListener listener) {
		// A failed decode (null bitmap) leaves the placeholder showing, and the listener is not
		// called.
		if (mDestroyed || bitmap == null || !path.equals(imageView.getTag())) {
			return;
		}
		imageView.setImageBitmap(bitmap);
		if (listener != null) {
			listener.onLoadComplete(path, bitmap);
		}
	}

	/**
	 * Sample size is the largest power of two that keeps both sides at least width x height.
	 */
	private static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the picture's size into outWidth and outHeight, without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: a 4000x3000 file for 1000x700 doubles to 2 (2000x1500) and then to 4
		// (1000x750). It stops there, because 8 would give 500 px wide. A width or height of zero
		// or less keeps the sample at 1.
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Downloads and decodes the picture at url; either callback runs on the main thread.
	 */
	public void getBitmapFromNet(final String url, final OnBitmapCompleteListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// Any exception leaves bitmap null, and so does a stream that does not decode;
					// both cases end in onBitmapFailed.
					SuningLog.e(ImageLoaderForCamera.this, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mDestroyed) {
							return;
						}
						if (result != null) {
							// The params argument is always null from this loader.
							listener.onBitmapComplete(result, url, null);
						} else {
							listener.onBitmapFailed();
						}
					}
				});
			}
		});
	}

	/**
	 * Stops the workers; results still on their way are dropped.
	 */
	public void destory() {
		mDestroyed = true;
		// shutdownNow interrupts running tasks and discards queued ones. A download that has
		// already finished can still post, and the flag stops that delivery.
		mExecutor.shutdownNow();
	}

	public interface OnLoadCompleteListener {
		void onLoadComplete(String path, Bitmap bitmap);
	}

	public interface OnBitmapCompleteListener {
		void onBitmapComplete(Bitmap bitmap, String url, ImageLoadedParams params);

		void onBitmapFailed();
	}
}
