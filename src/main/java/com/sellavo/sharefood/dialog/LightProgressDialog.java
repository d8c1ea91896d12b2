package com.sellavo.sharefood.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

/**
 * 浅色主题的进度对话框(与 LightAlertDialog 配套)
 */
@SuppressLint("NewApi")
public class LightProgressDialog extends ProgressDialog {

	/**
	 * 创建一个显示 message 的转圈进度框，由调用者 show()
	 */
	public static AlertDialog create(Context context, CharSequence message) {
		ProgressDialog dialog;
		// Use the Holo light theme on Ice Cream Sandwich and up
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			dialog = new LightProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			dialog = new LightProgressDialog(context);
		}
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private LightProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	private LightProgressDialog(Context context) {
		super(context);
	}
}
