package com.sellavo.sharefood.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 每一行中指定id的按钮被点击时，回调 OnActionClickListener.onClick(列表, 按钮, 行号)
 */
public class ActionSlideExpandableListView extends ListView {

	private OnActionClickListener mActionListener;
	private int[] mButtonIds;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置按钮的监听器和要监听的按钮id
	 */
	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.mActionListener = listener;
		this.mButtonIds = buttonIds;
		// 已经生成的行重新绑定
		invalidateViews();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
	}

	public interface OnActionClickListener {
		void onClick(View listView, View buttonview, int position);
	}

	/**
	 * 包装adapter，在每一行生成后为按钮设置点击监听
	 */
	private class ActionAdapter implements WrapperListAdapter {

		private ListAdapter mWrapped;

		ActionAdapter(ListAdapter wrapped) {
			this.mWrapped = wrapped;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = mWrapped.getView(position, convertView, parent);
			if (row != null && mButtonIds != null) {
				for (int id : mButtonIds) {
					View button = row.findViewById(id);
					if (button != null) {
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mActionListener != null) {
									mActionListener.onClick(ActionSlideExpandableListView.this, v, position);
								}
							}
						});
					}
				}
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mWrapped;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mWrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mWrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mWrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mWrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mWrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mWrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mWrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mWrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mWrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mWrapped.isEmpty();
		}
	}
}
