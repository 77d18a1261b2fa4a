// Stand-in for the host SDK's Meteor image loader: loads an image over HTTP (HttpURLConnection +
// BitmapFactory) off the UI thread and shows it in the ImageView; placeholder while loading and on
// failure (-1 = none); the listener is called on the UI thread.
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Meteor {
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Meteor");
			t.setDaemon(true);
			return t;
		}
	});
	/** The last URL asked for each view (UI thread only), so a recycled view keeps its newest image. */
	private static final Map<ImageView, String> sRequested = new WeakHashMap<ImageView, String>();
	private static final Meteor sInstance = new Meteor();

	public static Meteor with(Context context) {
		return sInstance;
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, -1, null);
	}

	public void loadImage(String url, ImageView imageView, int placeholderRes) {
		loadImage(url, imageView, placeholderRes, null);
	}

	public void loadImage(final String url, final ImageView imageView, int placeholderRes, final LoadListener listener) {
		if (placeholderRes != -1) {
			imageView.setImageResource(placeholderRes);
		}
		sRequested.put(imageView, url);
		final Handler handler = new Handler(Looper.getMainLooper());
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null || !url.equals(sRequested.get(imageView))) {
							return;
						}
						imageView.setImageBitmap(bitmap);
						if (listener != null) {
							listener.onLoadCompleted(imageView, new ImageInfo(bitmap));
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
