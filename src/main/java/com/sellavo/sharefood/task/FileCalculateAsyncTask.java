/*
 * Measures the size of a directory off the main thread with FileUtils.getDirSize and passes the
 * result, as a decimal string, to the listener on the main thread.
 */
package com.sellavo.sharefood.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sellavo.sharefood.utils.FileUtils;

import java.io.File;

public class FileCalculateAsyncTask extends AsyncTask<File, Void, Long> {

	private OnResponseListener onResponseListener;

	public FileCalculateAsyncTask(Context context) {
		super();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Long doInBackground(File... params) {
		// Only the first argument is measured, so execute needs at least one File.
		return FileUtils.getDirSize(params[0]);
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		// The listener must be set before the task finishes, or the result is dropped.
		if (onResponseListener != null) {
			onResponseListener.onResponse(String.valueOf(result));
		}
	}

	public OnResponseListener getResponseListener() {
		return onResponseListener;
	}

	public void setOnResponseListener(OnResponseListener onResponseListener) {
		this.onResponseListener = onResponseListener;
	}

}
