/*
 * Hosts two comment fragments that share one container and switches between them with the two
 * header buttons. Each fragment is created on first selection and afterwards only hidden or shown,
 * so its loaded data is kept. Button text colours are reset before each switch, and the chosen
 * button's text is then set to white.
 */
package com.sellavo.sharefood.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.fragment.CommentAllFragment;
import com.sellavo.sharefood.fragment.CommentContentFragment;

@ContentView(R.layout.main_resturant_commont)
public class CommentActivity extends BaseActivity {
	@ViewInject(R.id.btn_commentContent)
	private Button mBtn_commentContent;// 餐厅评价
	@ViewInject(R.id.btn_commentAll)
	private Button mBtn_commentAll;// 全部评论
	private CommentContentFragment mContentFragment;
	private CommentAllFragment mAllFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Opens on the all-comments tab; no reset runs first, so the other button keeps its layout
		// styling until the first click.
		setSelect(Constants.MAIN_COMMENT_ALL);
	}

	/**
	 * The feedback id is bound but has no case below, so clicking it does nothing.
	 */
	@OnClick({ R.id.ll_back, R.id.btn_commentContent, R.id.btn_commentAll,
			R.id.btn_feedback })
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back: // 直接返回不做处理
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_commentAll: // 全部评论

			resetBottomTextImage();
			setSelect(Constants.MAIN_COMMENT_ALL);
			break;
		case R.id.btn_commentContent: // 餐厅评价
			resetBottomTextImage();
			setSelect(Constants.MAIN_COMMENT_CONTENT);

			break;
		}
	}

	/**
	 * Hides every fragment already created before adding or showing the chosen one, so only one is
	 * visible after the single commit. Unknown values hide both.
	 */
	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		// 开启事务
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragment(transaction);

		// 更换字体颜色
		switch (i) {
		case Constants.MAIN_COMMENT_ALL:
			if (mAllFragment == null) {
				mAllFragment = new CommentAllFragment(); // 不用每次点击都进行数据加载
				transaction.add(R.id.ll_comment_container, mAllFragment);
			} else {
				transaction.show(mAllFragment);
			}
			mBtn_commentAll.setSelected(false);
			mBtn_commentAll.setTextColor(getResources().getColor(R.color.white));
			break;
		case Constants.MAIN_COMMENT_CONTENT:
			if (mContentFragment == null) {
				mContentFragment = new CommentContentFragment();
				transaction.add(R.id.ll_comment_container, mContentFragment);
			} else {
				transaction.show(mContentFragment);
			}
			mBtn_commentContent.setSelected(true);
			mBtn_commentContent.setTextColor(getResources().getColor(
					R.color.white));
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 隐藏控件
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mAllFragment != null) {
			transaction.hide(mAllFragment);
		}
		if (mContentFragment != null) {
			transaction.hide(mContentFragment);
		}
	}

	/**
	 * 重置按钮背景颜色
	 */
	private void resetBottomTextImage() {
		// Makes both button texts orange so that setSelect only has to turn the chosen button
		// white.
		mBtn_commentAll.setSelected(true);
		mBtn_commentContent.setSelected(false);
		mBtn_commentAll.setTextColor(getResources().getColor(R.color.orange));
		mBtn_commentContent.setTextColor(getResources().getColor(
				R.color.orange));

	}

}
