/*
 * Shows each dish of a takeout order as a row with its name, an "x" before the quantity and a "￥"
 * before the unit price. Recycled rows are reused through a tagged holder.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.bean.Dishes;

/**
 * 外卖订单详情中的菜品：名称、数量、单价
 */
public class TakeOutDishAdapter extends ArrayListAdapter<Dishes> {

	public TakeOutDishAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_takeout_dish, null);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// With "", a null name shows as "null". For quantity 2 and unit price 12.5, the row reads
		// "x2" and "￥12.5".
		mHolder.tv_takeoutDishName.setText("" + mList.get(position).getDishesName());
		mHolder.tv_takeoutDishCount.setText("x" + mList.get(position).getQuantity());
		// Shows the unit price, not quantity times price, in Java's default double form, so 10.0
		// shows as "￥10.0".
		mHolder.tv_takeoutDishPrice.setText("￥" + mList.get(position).getUnitPrice());

		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.tv_takeoutDishName)
		private TextView tv_takeoutDishName;
		@ViewInject(R.id.tv_takeoutDishCount)
		private TextView tv_takeoutDishCount;
		@ViewInject(R.id.tv_takeoutDishPrice)
		private TextView tv_takeoutDishPrice;
	}
}
