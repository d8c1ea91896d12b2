package com.sellavo.sharefood.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellavo.sharefood.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏下拉菜单：在给定的View下方显示ActionItem列表，点击一项后回调并关闭
 */
public class TitlePopup extends PopupWindow {

	private Context mContext;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private ListView mListView;
	private PopupAdapter mAdapter;
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 有背景才能点外部关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View contentView = LayoutInflater.from(context).inflate(R.layout.title_popup, null);
		setContentView(contentView);
		mListView = (ListView) contentView.findViewById(R.id.lv_titlePopup);
		mAdapter = new PopupAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	/**
	 * 在view下方显示
	 */
	public void show(View view) {
		// 图标可能在上次点击后被修改
		mAdapter.notifyDataSetChanged();
		showAsDropDown(view);
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mAdapter.notifyDataSetChanged();
		}
	}

	public ActionItem getAction(int position) {
		if (position < 0 || position >= mActionItems.size()) {
			return null;
		}
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 菜单项点击回调
	 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private class PopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title_popup, null);
			}
			ActionItem item = mActionItems.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.img_titlePopupIcon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_titlePopupName);
			icon.setImageDrawable(item.mDrawable);
			title.setText(item.mTitle);
			return convertView;
		}
	}
}
