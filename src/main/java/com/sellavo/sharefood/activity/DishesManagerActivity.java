/*
 * Shows one shop's dishes in a paged list with pull-to-refresh and pull-up load-more, and opens
 * the edit screen to add or change a dish. The shop id arrives as the "id" extra. getDishes posts
 * shop id, page number and page size to the server; when the reply's msg is the success text, the
 * callback replaces or extends mTotalList and hands it to the adapter. mCurrentPage, isLoadMore
 * and mPageSize are shared by the refresh listener and the network callback: the listener sets
 * them before a request, and the callback reads them when the reply arrives.
 */
package com.sellavo.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.adapter.DishAdapter;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.DishesList;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.rest_dishes_manager_list)
public class DishesManagerActivity extends BaseActivity {
	@ViewInject(R.id.material_refresh_dishes)
	private MaterialRefreshLayout mMaterial_refresh_dishes;
	@ViewInject(R.id.lv_dishList)
	private ListView mLv_dishList;
	@ViewInject(R.id.ll_noContent)
	private LinearLayout mLl_noContent;
	@ViewInject(R.id.tv_tips)
	private TextView mTv_tips;
	private HttpUtils mHttpUtils;
	/**
	 * Stays 0 when the launching intent has no "id" extra, and is then sent to the server as "0".
	 */
	private  int shopId = 0;
	private  int catalogId = 0;
	/**
	 * Holds only the page parsed last; mTotalList is the list that accumulates across pages.
	 */
	private List<DishesList> dishesList = new ArrayList<DishesList>();
	private DishAdapter mDishAdapter;
	/**
	 * 菜品的总列表
	 */
	private List<DishesList> mTotalList = new ArrayList<DishesList>();
	public static final String DISH_MANAGER_DISH = "dish";
	/**
	 * 起始第一页page
	 */
	private static final int FIRST_PAGE = 1;
	/**
	 * Raised before each load-more request and lowered again by onFailure, so a failed page is
	 * asked for again.
	 */
	private int mCurrentPage = FIRST_PAGE;
	/**
	 * 菜品的每页的大小
	 */
	private static final  int  DISH_PAGE_SIZE = 10;
	/**
	 *最近加载的一页的大小
	 */

	private  int mPageSize = 0;
	/**
	 * The edit screen must finish with a result code equal to the request code for
	 * onActivityResult to act on it.
	 */
	public static final int ADD_DISH_REQUEST_CODE = 21;
	public static final int CHAGE_DISH_REQUEST_CODE = 22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mHttpUtils = MyApplication.httpclient;
		Intent intent =  getIntent();
		shopId =  intent.getIntExtra("id", 0);
		DebugUtils.i("==餐厅Id=="+shopId);
		initDishes(mCurrentPage);
		initMaterialRefresh();
	}
	/**
	 * While false, the next successful reply replaces mTotalList; while true, it appends. It is
	 * set only inside the delayed runnables below.
	 */
	private boolean isLoadMore = false;
	private void initMaterialRefresh() {
		mMaterial_refresh_dishes.setWaveColor(0xffffffff);
		mMaterial_refresh_dishes.setIsOverLay(false);
		mMaterial_refresh_dishes.setWaveShow(true);
		mMaterial_refresh_dishes.setLoadMore(true);
		mMaterial_refresh_dishes.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
				// The 2000 ms delay only keeps the animation on screen. finishRefresh runs right
				// after the request is sent, not when the reply arrives.
				materialRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoadMore = false;
						mCurrentPage = FIRST_PAGE;
						//重新加载数据
						initDishes(FIRST_PAGE);
						//刷新完成
						mMaterial_refresh_dishes.finishRefresh();
					}	
				}, 2000);
			}
			@Override
			public void onfinish() {
				Toast.makeText(DishesManagerActivity.this, "刷新完成!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
				// A page shorter than 10 means there is nothing more to fetch; for example, 7
				// dishes on the last page shows the all-shown toast. mPageSize is also 0 before
				// any successful load and after a later page reports no data, so those cases take
				// this branch too.
				if (mPageSize < DISH_PAGE_SIZE) {
					materialRefreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							//刷新完成
							mMaterial_refresh_dishes.finishRefreshLoadMore();
							ToastUtils.showLong(DishesManagerActivity.this, "已显示所有菜品!");
						}
					}, 1500);
				}else{
					Toast.makeText(DishesManagerActivity.this, "正在加载...", Toast.LENGTH_SHORT).show();
					materialRefreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							isLoadMore = true;
							mCurrentPage++;
							DebugUtils.i("===mCurrentPage=="+mCurrentPage);
							initDishes(mCurrentPage);
							//刷新完成
							mMaterial_refresh_dishes.finishRefreshLoadMore();
							
						}
					}, 2000);
				}	
			}
		});

	}
	/**
	 * 初始化菜品
	 */
	private void initDishes(int pagNo) {
		// A new adapter is built and attached on every call, which resets the list position. It
		// stays empty until the asynchronous reply calls setList.
		mDishAdapter = new DishAdapter(this);
		getDishes(pagNo);
		showDishes();

	}

	private void showDishes() {
		mLv_dishList.setAdapter(mDishAdapter);
		mLv_dishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
				Intent intent = new Intent(DishesManagerActivity.this, DishesEditActivity.class);
				intent.putExtra("id", shopId);
				// The position indexes mTotalList, because that is the list last handed to the
				// adapter.
				intent.putExtra(DISH_MANAGER_DISH, mTotalList.get(pPosition));
				startActivityForResult(intent, CHAGE_DISH_REQUEST_CODE);
				overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			}

		});
	}

	/**
	 * 获取菜品列表
	 */
	private void getDishes(int pagNo) {
		// The request is asynchronous, so the callbacks run after initDishes has already attached
		// the empty adapter.
		String newUrl = "http://server.example/openapi/mct/mall/dishes/list.json";
		DebugUtils.i("==获取菜品列表=="+newUrl);
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopId",""+this.shopId);
		params.addBodyParameter("pageNo",""+pagNo);
		params.addBodyParameter("pageSize", "" + DISH_PAGE_SIZE);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag","-tag-"+"onFailure下载网络数据失败...-->>");
				// Only later pages roll back. A failure on page 3 leaves mCurrentPage at 2, so the
				// next pull-up asks for page 3 again.
				if (pagNo != FIRST_PAGE) {
					mCurrentPage--;		// 再上拉时重新加载这一页
				}
				mLl_noContent.setVisibility(View.VISIBLE);
				mTv_tips.setText("抱歉！加载失败，请检查网络...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				mLl_noContent.setVisibility(View.GONE);
				mMaterial_refresh_dishes.setVisibility(View.VISIBLE);
				String jsonString = info.result;
				Log.i("tag","-tag-"+"onFailure下载网络数据成功..11.--获取菜品列表>>"+jsonString);
				try {
					if (jsonString!=null) {
						if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
							dishesList = ShareFoodApiImp.getInstance().getDishesList(jsonString);
							Log.i("tag","-tag-"+"onSuccess下载网络数据成功..222.-->>获取菜品列表>>"+dishesList.toString());
							// Saved so the next pull-up can tell whether a full page came back.
							mPageSize  = dishesList.size();
							DebugUtils.i("==="+"该页的长度=="+mPageSize);
							if (!isLoadMore) {
								mTotalList.clear();
								mTotalList.addAll(dishesList);
							}else{
								mTotalList.addAll(dishesList);
							}
							mDishAdapter.setList(mTotalList);
							if (isLoadMore) {
								// Scrolls to the last dish shown before the append. With 20 dishes
								// in total and 10 just added, this selects index 20 - 10 - 1 = 9.
								mLv_dishList.setSelection(mTotalList.size()-mPageSize -1 );
								DebugUtils.i("==="+"底部的索引=="+(mTotalList.size()-mPageSize -1));
							}
							
						}else if (pagNo != FIRST_PAGE && new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有找到相关数据")) {
							// 后面的页没有数据：留下已显示的菜品，再上拉时提示已显示所有菜品
							mPageSize = 0;
							mDishAdapter.setList(mTotalList);
						}else if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有找到相关数据")) {
							mLl_noContent.setVisibility(View.VISIBLE);
							mMaterial_refresh_dishes.setVisibility(View.GONE);
						}else if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")) {
							// An expired session sends the user to login and closes this screen.
							Intent intent = new Intent(DishesManagerActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						}

					}
				} catch (JSONException e) {
					// A malformed reply is only printed, and the list keeps its current contents.
					e.printStackTrace();
				} 
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child that finishes with any other result code is ignored, as is one whose extras are
		// missing or whose success flag is false.
		if (resultCode == ADD_DISH_REQUEST_CODE && requestCode == ADD_DISH_REQUEST_CODE)
		{
			Bundle extras = data.getExtras();
			Log.i("tag", "tag==extras===="+extras);
			if (extras != null)
			{
				boolean status = extras.getBoolean(DishesEditActivity.ADD_DISH_SUCCESS);
				if (status)
				{
					// Clearing first matters when isLoadMore is still true from an earlier
					// pull-up: the reply then appends to an empty list, which yields page one
					// only.
					mTotalList.clear();
					//状态码为21,是添加菜品返回,即重新加载第一页
					initDishes(FIRST_PAGE);
					mCurrentPage = FIRST_PAGE;
				}

			}
		}
		if (resultCode == CHAGE_DISH_REQUEST_CODE && requestCode == CHAGE_DISH_REQUEST_CODE)
		{
			Bundle extras = data.getExtras();
			Log.i("tag", "tag==extras2===="+extras);
			if (extras != null)
			{
				boolean status = extras.getBoolean(DishesEditActivity.UPDATE_DISH_SUCCESS);
				if (status)
				{
					mTotalList.clear();
					//状态码为22,是修改菜品返回,即重新加载第一页
					initDishes(FIRST_PAGE);
					mCurrentPage = FIRST_PAGE;
				}

			}
		}
	}
	/**
	 * Back closes the screen with a slide animation. Add opens the edit screen with the shop id
	 * but no dish extra, under the add request code.
	 */
	@OnClick({R.id.ll_back,R.id.btn_addDish})
	public void doclick(View view){
		switch (view.getId()) {
		case R.id.ll_back:
			this.finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			break;
		case R.id.btn_addDish:
			Intent intent = new Intent(this,DishesEditActivity.class);
			intent.putExtra("id", this.shopId);
			startActivityForResult(intent, ADD_DISH_REQUEST_CODE);
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			break;
		}
	}
}
