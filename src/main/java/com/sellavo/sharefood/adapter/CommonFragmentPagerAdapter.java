/*
 * Pager adapter that serves fragments from a caller-supplied list, where the page index equals the
 * list index.
 */
package com.sellavo.sharefood.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中按顺序显示给定的fragment
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragmentList;

	/**
	 * The list is kept by reference; its size is the page count, and position n returns element n.
	 */
	public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
