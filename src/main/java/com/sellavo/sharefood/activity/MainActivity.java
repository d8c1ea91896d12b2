/*
 * Hosts three tabs in one container. Each tab click calls setSelect, which in a single transaction
 * hides every fragment created so far and grays all tab labels. It then adds the chosen fragment
 * on first use, or shows it again, and colors its label orange. The three fragment fields are the
 * shared state: a null field means that fragment has never been added. onCreate opens tab 0.
 */
package com.sellavo.sharefood.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.fragment.MineFragment;
import com.sellavo.sharefood.fragment.OderFormFragment;
import com.sellavo.sharefood.fragment.ResturantFragment;

/**
 * 主界面：餐厅、订单、我的 三个标签
 * MineFragment 用自己的 startActivityForResult，结果由 FragmentActivity.onActivityResult 转给它
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.tv_tabResturant)
	private TextView mTv_tabResturant;// 餐厅
	@ViewInject(R.id.tv_tabOrder)
	private TextView mTv_tabOrder;// 订单
	@ViewInject(R.id.tv_tabMine)
	private TextView mTv_tabMine;// 我的

	/**
	 * Created lazily by setSelect and never cleared, so switching tabs keeps each fragment instead
	 * of recreating it.
	 */
	private ResturantFragment mResturantFragment;
	private OderFormFragment mOderFormFragment;
	private MineFragment mMineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must follow inject(), since resetTabText and the tab cases use the injected TextViews.
		setSelect(0);
	}

	@OnClick({ R.id.tv_tabResturant, R.id.tv_tabOrder, R.id.tv_tabMine })
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.tv_tabResturant:
			setSelect(0);
			break;
		case R.id.tv_tabOrder:
			setSelect(1);
			break;
		case R.id.tv_tabMine:
			setSelect(2);
			break;
		}
	}

	/**
	 * 0 餐厅 1 订单 2 我的；每个fragment只添加一次，之后只显示或隐藏
	 */
	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding runs before the add or show in the same transaction, so only the chosen fragment
		// is visible after commit. For example, the first switch from tab 0 to tab 2 hides
		// mResturantFragment and adds mMineFragment.
		hideFragment(transaction);
		// Graying all three labels first leaves only the selected one orange.
		resetTabText();

		switch (i) {
		case 0:
			if (mResturantFragment == null) {
				mResturantFragment = new ResturantFragment();
				transaction.add(R.id.fl_main_container, mResturantFragment);
			} else {
				transaction.show(mResturantFragment);
			}
			mTv_tabResturant.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 1:
			if (mOderFormFragment == null) {
				mOderFormFragment = new OderFormFragment();
				transaction.add(R.id.fl_main_container, mOderFormFragment);
			} else {
				transaction.show(mOderFormFragment);
			}
			mTv_tabOrder.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 2:
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
				transaction.add(R.id.fl_main_container, mMineFragment);
			} else {
				transaction.show(mMineFragment);
			}
			mTv_tabMine.setTextColor(getResources().getColor(R.color.orange));
			break;
		// An index outside 0 to 2 still commits the hides, leaving every fragment hidden and every
		// label gray.
		default:
			break;
		}
		// commit schedules the transaction; the FragmentManager applies it asynchronously.
		transaction.commit();
	}

	/**
	 * 隐藏所有fragment
	 */
	private void hideFragment(FragmentTransaction transaction) {
		// The null checks skip fragments that have not been created yet.
		if (mResturantFragment != null) {
			transaction.hide(mResturantFragment);
		}
		if (mOderFormFragment != null) {
			transaction.hide(mOderFormFragment);
		}
		if (mMineFragment != null) {
			transaction.hide(mMineFragment);
		}
	}

	/**
	 * 重置标签文字颜色
	 */
	private void resetTabText() {
		mTv_tabResturant.setTextColor(getResources().getColor(R.color.gray));
		mTv_tabOrder.setTextColor(getResources().getColor(R.color.gray));
		mTv_tabMine.setTextColor(getResources().getColor(R.color.gray));
	}

}
