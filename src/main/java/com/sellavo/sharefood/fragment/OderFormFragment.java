/*
 * Two-tab order screen: each tab header is a text and an image taken from the first two children
 * of a relative layout, and a ViewPager holds one content fragment per tab, each given its tab
 * number as the "index" argument. Tapping a header's text moves the pager to the index stored in
 * that text's tag, and the pager's page-change listener then resets every header and marks the
 * selected one, so header state always follows the pager. initTab must run before initViewPager,
 * which uses the tab count set there.
 */
package com.sellavo.sharefood.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.adapter.CommonFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OderFormFragment extends Fragment {
	
	@ViewInject(R.id.rl_allOrder) private RelativeLayout mRl_allOrder;
	@ViewInject(R.id.rl_ensureOrder) private RelativeLayout mRl_ensureOrder;
	@ViewInject(R.id.ll_main_takeout) private LinearLayout mLl_main_takeout;
	@ViewInject(R.id.viewPager_takeout) private ViewPager mTakeOutViewPager;
	
	/**
	 * Both arrays are sized in initTab from the length of mTabs and are indexed by tab position.
	 */
	private TextView[] mTabTitle = null;
	private ImageView[] mTabImageTitle = null;
	private int mTabCount = 0;
	
	private CommonFragmentPagerAdapter mFragmentPagerAdapter;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * The length sets the tab count, and each value becomes the "index" argument of its page's
	 * fragment.
	 */
	private int[] mTabs = new int[] { 0, 1};
	
	private View orderView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		orderView = inflater.inflate(R.layout.main_takeout_form, null);
		ViewUtils.inject(this, orderView);
		initTab();
		initViewPager();
		
		return orderView;
	}
	
	private void initTab() {
		mTabCount = mTabs.length;
		mTabTitle = new TextView[mTabCount];
		mTabImageTitle = new ImageView[mTabCount];
		
		// Child 0 must be the TextView and child 1 the ImageView, or these casts throw
		// ClassCastException.
		mTabTitle[0] = ((TextView) mRl_allOrder.getChildAt(0));
		mTabImageTitle[0] = ((ImageView) mRl_allOrder.getChildAt(1));
		// The tag holds the page number that the click listener passes to the pager.
		mTabTitle[0].setTag(0);
		mTabTitle[1] = ((TextView) mRl_ensureOrder.getChildAt(0));
		mTabImageTitle[1] = ((ImageView) mRl_ensureOrder.getChildAt(1));
		mTabTitle[1].setTag(1);
		
		for (int i = 0; i < mTabCount; i++) {
			resetTabTitle(i);
			mTabTitle[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTakeOutViewPager.setCurrentItem((Integer) v.getTag());
				}
			});
			
		}
		// The first tab starts selected to match the pager's default page 0.
		setTabSelected(0);
		
	}
	
	private void initViewPager() {
		// 视图重建时重新生成各页，页数不随之翻倍
		mFragmentList.clear();
		for (int i = 0; i < mTabCount; i++) {
			OrderFormContentFragment fragment = new OrderFormContentFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", mTabs[i]);
			fragment.setArguments(bundle);
			mFragmentList.add(fragment);
		}
		
		mFragmentPagerAdapter = new CommonFragmentPagerAdapter(
				getFragmentManager(), mFragmentList);
		// Because the list was built in tab order, page i belongs to header i, which the
		// page-change listener relies on.
		mTakeOutViewPager.setAdapter(mFragmentPagerAdapter);
		
		mTakeOutViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mTabCount; i++) {
					resetTabTitle(i);
				}
				
				setTabSelected(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	
	/**
	 * Resetting re-enables the header so it can be tapped again, turns its text gray and clears
	 * its image's selected state.
	 */
	private void resetTabTitle(int i) {
		mTabTitle[i].setEnabled(true);
		mTabTitle[i].setTextColor(getResources().getColor(R.color.gray));
		mTabImageTitle[i].setSelected(false);
	}
	
	private void setTabSelected(int i) {
		// A disabled view does not fire its click listener, so tapping the current tab again does
		// nothing.
		mTabTitle[i].setEnabled(false);
		mTabTitle[i].setTextColor(getResources().getColor(R.color.orange));
		mTabImageTitle[i].setSelected(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
}
