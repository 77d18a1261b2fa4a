// Stand-in for the host SDK's SuningNetTask: one HTTP request over java.net.HttpURLConnection, run off
// the UI thread, with the reply handed to the listener on the main looper.
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class SuningNetTask<T> {
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SuningNetTask");
			t.setDaemon(true);
			return t;
		}
	});
	private int mId;
	private OnResultListener mListener;

	public interface OnResultListener {
		<T> void onResult(SuningNetTask<T> task, SuningNetResult result);
	}

	/** 0 = GET, 1 = POST. */
	public abstract int getMethod();

	public abstract String getUrl();

	/** May be null. GET sends the pairs as a query string, POST form-encoded. */
	public abstract List<NameValuePair> getRequestBody();

	public abstract SuningNetResult onNetResponse(T response);

	public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

	/** Parses the reply body; throws when it does not parse. */
	abstract T parse(String body) throws Exception;

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setOnResultListener(OnResultListener listener) {
		mListener = listener;
	}

	/** The request is taken as the caller has set it now; only the I/O runs on the worker. */
	public void execute() {
		final Handler handler = new Handler(Looper.getMainLooper());
		final boolean post = getMethod() == 1;
		final String url = getUrl();
		final List<NameValuePair> pairs = getRequestBody();
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				SuningNetError error = null;
				try {
					body = request(post, url, pairs);
				} catch (SuningNetError e) {
					error = e;
				} catch (Exception e) {
					Log.w("SuningNetTask", url, e);
					error = new SuningNetError(1, "Network error, please try again.");
				}
				final String fBody = body;
				final SuningNetError fError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(fBody, fError);
					}
				});
			}
		});
	}

	private void deliver(String body, SuningNetError error) {
		SuningNetResult result;
		if (error == null) {
			T data = null;
			try {
				data = parse(body);
			} catch (Exception e) {
				error = new SuningNetError(1, "The server sent a reply that could not be read.");
			}
			result = error == null ? onNetResponse(data) : onNetErrorResponse(error);
		} else {
			result = onNetErrorResponse(error);
		}
		if (mListener != null) {
			mListener.onResult(this, result);
		}
	}

	private String request(boolean post, String url, List<NameValuePair> pairs) throws Exception {
		String form = encode(pairs);
		if (!post && form.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		URL u = new URL(url);
		SuningHurlStack.UrlFilter filter = SuningCaller.getInstance().getTaskUrlFilter();
		if (filter != null) {
			u = filter.performFiltering(u);
		}
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			List<HttpCookie> cookies = SuningCaller.getInstance().getCookies();
			if (cookies != null && !cookies.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (HttpCookie c : cookies) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					sb.append(c.getName()).append('=').append(c.getValue());
				}
				conn.setRequestProperty("Cookie", sb.toString());
			}
			if (post) {
				byte[] out = form.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(out);
				os.close();
			}
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new SuningNetError(3, "Please sign in again.");
			}
			if (status >= 400) {
				throw new SuningNetError(1, "Network error, please try again. (HTTP " + status + ")");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(List<NameValuePair> pairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (pairs != null) {
			for (NameValuePair p : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				sb.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
