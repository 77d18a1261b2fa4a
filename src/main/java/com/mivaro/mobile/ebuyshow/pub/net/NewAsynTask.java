/*
 * Runs operate on a worker thread with the first execute argument, notifying an optional
 * TaskCallback on the UI thread before it starts and with its result afterwards.
 */
package com.mivaro.mobile.ebuyshow.pub.net;

import android.os.AsyncTask;

public abstract class NewAsynTask<T, R> extends AsyncTask<T, Integer, R> {

	protected TaskCallback<R> callback;

	public NewAsynTask(TaskCallback<R> callback) {
		super();
		this.callback = callback;
	}
	public NewAsynTask() {
		super();
		
	}
	
	@Override
	protected R doInBackground(T... params) {
		// Only the first argument is used, so execute must be given at least one.
		return operate(params[0]);
	}

	public abstract R operate(T p);

	/**
	 * A cancelled task skips onPostExecute, so the callback never gets afterOperate.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(R result) {
		if (callback != null) {
			callback.afterOperate(result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.beforOperate();
		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
