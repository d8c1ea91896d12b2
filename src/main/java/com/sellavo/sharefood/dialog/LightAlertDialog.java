/*
 * Builds alert dialogs and dialog builders that use the Holo light theme on Ice Cream Sandwich and
 * later, and the platform default theme on older systems. Constructors are private, so the static
 * create methods are the only way in.
 */
package com.sellavo.sharefood.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

/**
 * Suppresses the API-level lint check because the Holo theme constant is only reached behind the
 * SDK_INT test.
 */
@SuppressLint("NewApi")
public class LightAlertDialog extends AlertDialog {

	public static class Builder extends AlertDialog.Builder {
		public static Builder create(Context context) {
			// Use the Holo light theme on Ice Cream Sandwich and up
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return new Builder(context,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				return new Builder(context);
			}
		}

		private Builder(Context context, int theme) {
			super(context, theme);
		}

		private Builder(Context context) {
			super(context);
		}
	}

	public static AlertDialog create(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new LightAlertDialog(context,
					AlertDialog.THEME_HOLO_LIGHT);
		}
		return new LightAlertDialog(context);

	}

	private LightAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	private LightAlertDialog(Context context) {
		super(context);
	}

}
