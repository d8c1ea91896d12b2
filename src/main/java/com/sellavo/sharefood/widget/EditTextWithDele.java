package com.sellavo.sharefood.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有内容且获得焦点时右侧显示删除图标，点击图标清空内容
 */
public class EditTextWithDele extends EditText {

	private Drawable mDeleteDrawable;

	public EditTextWithDele(Context context) {
		this(context, null);
	}

	public EditTextWithDele(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextWithDele(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		int size = (int) (getTextSize() * 1.2f);
		mDeleteDrawable.setBounds(0, 0, size, size);
		updateDeleteIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateDeleteIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 有内容且获得焦点时显示删除图标，否则隐藏
	 */
	private void updateDeleteIcon() {
		// 父类构造时就会调用onTextChanged，此时图标还没创建
		if (mDeleteDrawable == null) {
			return;
		}
		boolean visible = isFocused() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		if ((drawables[2] != null) == visible) {
			return;
		}
		setCompoundDrawables(drawables[0], drawables[1], visible ? mDeleteDrawable : null, drawables[3]);
	}
}
