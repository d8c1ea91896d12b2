package com.sellavo.sharefood.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sellavo.sharefood.dialog.LightAlertDialog;

/**
 * 对话框：提示框、自定义内容框、单选框和多选框，都用 LightAlertDialog.Builder 创建，
 * 返回 Builder，由调用者 show()
 */
public class DialogUtils {

	private static AlertDialog.Builder builder(Context context, int iconId, String title) {
		AlertDialog.Builder builder = LightAlertDialog.Builder.create(context);
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		builder.setTitle(title);
		return builder;
	}

	/**
	 * 只有一个按钮的提示框
	 */
	public static AlertDialog.Builder createDialog(Context context, int iconId,
			String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener) {
		return builder(context, iconId, title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener);
	}

	/**
	 * 确定、取消两个按钮的提示框
	 */
	public static AlertDialog.Builder createDialog(Context context, int iconId,
			String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		return createDialog(context, iconId, title, message, positiveText,
				positiveListener).setNegativeButton(negativeText, negativeListener);
	}

	/**
	 * 内容为自定义 View 的对话框，按钮由 View 自己提供
	 */
	public static AlertDialog.Builder dialogBuilder(Context context, String title,
			View view) {
		return builder(context, 0, title).setView(view);
	}

	/**
	 * 单选框，选项为字符串数组
	 */
	public static AlertDialog.Builder createRadioDialog(Context context,
			int iconId, String title, String[] items, int checkedItem,
			DialogInterface.OnClickListener itemListener, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		return builder(context, iconId, title)
				.setSingleChoiceItems(items, checkedItem, itemListener)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener);
	}

	/**
	 * 单选框，选项为数组资源
	 */
	public static AlertDialog.Builder createRadioDialog(Context context,
			int iconId, String title, int itemsId, int checkedItem,
			DialogInterface.OnClickListener itemListener, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		return builder(context, iconId, title)
				.setSingleChoiceItems(itemsId, checkedItem, itemListener)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener);
	}

	/**
	 * 多选框，选项为数组资源，checkedItems 为各项的选中状态
	 */
	public static AlertDialog.Builder createCheckBoxDialog(Context context,
			int iconId, String title, int itemsId, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener itemListener,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		return builder(context, iconId, title)
				.setMultiChoiceItems(itemsId, checkedItems, itemListener)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener);
	}
}
