/*
 * Binds dish categories to rows, each with a name, an arrow image and a hidden action bar. Tapping
 * the arrow toggles the bar and rotates the arrow between -90 and 0 degrees. When the bar opens,
 * the optional OnMoreActionClickListener receives the arrow image. If the listener leaves layout
 * params of another type on the arrow, they are converted to LinearLayout params.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.bean.DishesCatalog;

/**
 * 菜品种类：名称和箭头，点箭头显示或隐藏删除、修改按钮
 * 按钮的点击由 ActionSlideExpandableListView.setItemActionListener 处理
 */
public class DishSortAdapter extends ArrayListAdapter<DishesCatalog> {

	/**
	 * Optional; while it is null, opening the bar only toggles visibility and rotation.
	 */
	private OnMoreActionClickListener mListener;

	public DishSortAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Rows are inflated once and then recycled; the holder stored as the tag carries the
		// injected views.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dish_sort, null);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Concatenating with "" turns a null name into the text "null" instead of throwing.
		mHolder.tv_sortName.setText("" + mList.get(position).getName());
		// 绑定数据时收起操作按钮
		mHolder.ll_sortAction.setVisibility(View.GONE);
		mHolder.img_sortMore.setRotation(-90);

		// The final copy lets the click listener reach this row's views; each bind replaces the
		// listener from the row's previous use.
		final ViewHolder holder = mHolder;
		mHolder.img_sortMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.ll_sortAction.getVisibility() == View.VISIBLE) {
					holder.ll_sortAction.setVisibility(View.GONE);
					holder.img_sortMore.setRotation(-90);
				} else {
					holder.ll_sortAction.setVisibility(View.VISIBLE);
					holder.img_sortMore.setRotation(0);
					// The listener is called only when the bar opens, never when it closes.
					if (mListener != null) {
						mListener.onMoreAction(holder.img_sortMore);
						// 监听器可能设置了普通的ViewGroup.LayoutParams，父布局LinearLayout需要它自己的类型
						ViewGroup.LayoutParams params = holder.img_sortMore.getLayoutParams();
						// The new params copy width and height from the old ones and add vertical
						// centering; params that are already LinearLayout params are left as the
						// listener set them.
						if (!(params instanceof LinearLayout.LayoutParams)) {
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params);
							lp.gravity = Gravity.CENTER_VERTICAL;
							holder.img_sortMore.setLayoutParams(lp);
						}
					}
				}
			}
		});

		return convertView;
	}

	public void setOnMoreActionClickListener(OnMoreActionClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * 展开操作按钮时回调，参数为箭头图片
	 */
	public interface OnMoreActionClickListener {
		void onMoreAction(ImageView image);
	}

	public class ViewHolder {
		@ViewInject(R.id.tv_sortName)
		private TextView tv_sortName;
		@ViewInject(R.id.img_sortMore)
		private ImageView img_sortMore;
		@ViewInject(R.id.ll_sortAction)
		private LinearLayout ll_sortAction;
	}
}
