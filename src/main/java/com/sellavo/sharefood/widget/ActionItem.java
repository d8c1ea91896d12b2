package com.sellavo.sharefood.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * TitlePopup中的一项：图标和标题
 */
public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
