package com.sellavo.sharefood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavo.sharefood.R;

/**
 * 整颗星的评分条：5颗星，评分以内的为橙色，其余为灰色
 */
public class ProperRatingBar extends LinearLayout {

	private static final int STAR_COUNT = 5;
	private TextView[] mStars = new TextView[STAR_COUNT];

	public ProperRatingBar(Context context) {
		this(context, null);
	}

	public ProperRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STAR_COUNT; i++) {
			mStars[i] = new TextView(context);
			mStars[i].setText("★");
			addView(mStars[i]);
		}
		setRating(0);
	}

	/**
	 * 设置星级，超出0~5的按0或5显示
	 */
	public void setRating(int rating) {
		for (int i = 0; i < STAR_COUNT; i++) {
			mStars[i].setTextColor(getResources().getColor(i < rating ? R.color.orange : R.color.gray));
		}
	}
}
