/*
 * Base adapter that holds a Context and a list of items. It answers count, item and id from that
 * list and leaves getView to subclasses.
 */
package com.sellavo.sharefood.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter的父类：保存Context和数据集合，子类只需实现getView
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();

	public ArrayListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 保存调用者的集合(不复制)并刷新列表
	 */
	public void setList(List<T> list) {
		// From now on, changes the caller makes to the list show up on the next refresh.
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list passed to setList counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
