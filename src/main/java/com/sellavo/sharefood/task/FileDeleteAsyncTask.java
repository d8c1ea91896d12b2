package com.sellavo.sharefood.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sellavo.sharefood.utils.FileUtils;

import java.io.File;

/**
 * 在后台清空给定的文件夹(删除其中的全部内容)，完成后回调 OnResponseListener，
 * 结果为 "true"(全部删除)或 "false"
 */
public class FileDeleteAsyncTask extends AsyncTask<File, Void, Boolean> {

	private OnResponseListener onResponseListener;

	public FileDeleteAsyncTask(Context context) {
		super();
	}

	@Override
	protected Boolean doInBackground(File... params) {
		return FileUtils.clearDir(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (onResponseListener != null) {
			onResponseListener.onResponse(String.valueOf(result));
		}
	}

	public void setOnResponseListener(OnResponseListener onResponseListener) {
		this.onResponseListener = onResponseListener;
	}
}
