package com.sellavo.sharefood.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带删除按钮的输入框，左边多留一些内边距
 */
public class EditTextWithDelePaddingLeft extends EditTextWithDele {

	private static final int PADDING_LEFT_DP = 8;

	public EditTextWithDelePaddingLeft(Context context) {
		this(context, null);
	}

	public EditTextWithDelePaddingLeft(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextWithDelePaddingLeft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int paddingLeft = (int) (PADDING_LEFT_DP * getResources().getDisplayMetrics().density);
		setPadding(getPaddingLeft() + paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}
}
