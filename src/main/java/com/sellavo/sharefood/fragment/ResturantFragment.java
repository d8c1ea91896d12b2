/*
 * Shows a paged list of restaurants fetched by POST, with pull-down refresh and pull-up load-more.
 * initResturantInfo builds a fresh adapter over mTotalList, starts downloadResturantData and binds
 * the list view; the asynchronous callback later parses one page into mList and merges it into
 * mTotalList. The refresh listener, the HTTP callback and the broadcast receiver share
 * mCurrentPage, mPageSize, isLoadMore and mTotalList, so each gesture sets these before it
 * requests a page. Tapping a row opens the manager screen for that restaurant, the add button
 * opens the add screen, and an add/edit broadcast reloads page one.
 */
package com.sellavo.sharefood.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.ResaurantActivity;
import com.sellavo.sharefood.activity.ResturantMangerActivity;
import com.sellavo.sharefood.adapter.ResaurantAdapter;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.Resturant;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResturantFragment extends Fragment {
	
    private Handler handler = new Handler();
    @ViewInject(R.id.ll_noResturant)
    private LinearLayout mLl_noResturant;
    @ViewInject(R.id.img_add)
    private ImageButton mImg_add;
    @ViewInject(R.id.lv_resturant)
    private ListView mListView_rest;
    @ViewInject(R.id.rl_restList_title)
    private RelativeLayout rl_restList_title;
    @ViewInject(R.id.ll_restList)
    private LinearLayout ll_restList;
    @ViewInject(R.id.tv_tips_resturant)
    private TextView mTv_tips_resturant;
    
    @ViewInject(R.id.material_refresh)
    private MaterialRefreshLayout mMaterial_refresh;
    private ResaurantAdapter mResturantAdapter;
    private ResturantReceiver mReceiver;
    private HttpUtils mHttpUtils;
    private View resturant_view;
    /**
     * mList holds only the last parsed page; mTotalList holds every row shown, and item clicks
     * index into it by position, so it must stay in step with the adapter's rows.
     */
    private List<Resturant> mList = new ArrayList<Resturant>();
    private List<Resturant> mTotalList = new ArrayList<Resturant>();
    /**
     * Page number of the latest request, starting at 1; load-more raises it and refresh or a
     * reload broadcast sets it back to FIRST_PAGE.
     */
    private int mCurrentPage=1;
    /**
     * Size of the last successful page, starting at 0, so before any page arrives a pull-up only
     * reports that all restaurants are shown.
     */
    private int mPageSize=0; 
    /**
     * The "pageSize" sent in downloadResturantData; a full page means more may follow.
     */
    private static final int RESTURANT_PAGE_SIZE = 10; 
    private static final int FIRST_PAGE = 1; 
    /**
     * Set before each request so the callback knows whether to append the page or replace the
     * list; the broadcast reload does not change it.
     */
    private boolean isLoadMore = false;
    /**
     * Extra keys for the intent that opens ResturantMangerActivity from a tapped row.
     */
    public static final String SHOP_ID = "id";
    public static final String SHOP_STATUS = "status";
    public static final String SHOP_NAME = "name";


	@Override
	public void onStart() {
		super.onStart();
		DebugUtils.i("==延迟后的页数=="+mCurrentPage);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resturant_view =inflater.inflate(R.layout.main_resturant, null);
		// 注解View
		ViewUtils.inject(this, resturant_view);
		// Uses the single HttpUtils held by MyApplication, so every request from here shares its
		// client.
		mHttpUtils = MyApplication.httpclient;
		mReceiver =new ResturantReceiver();
		// Registered here and unregistered in onDestroyView. The action string must match the one the
		// add/edit screens broadcast.
		getActivity().registerReceiver(mReceiver, new IntentFilter("com.sellavo.sharefood.add_updateResturnat"));
		
		//加载餐厅信息
		DebugUtils.i("==延迟后的页数=="+mCurrentPage);
		// Loads page one as soon as the views exist; the result arrives later through the callback
		// in downloadResturantData.
		initResturantInfo(FIRST_PAGE);
		//为"material刷新组件"设置监听器
		initMaterialRefresh();
		return resturant_view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * 为"material刷新组件"设置监听器
	 */
	private void initMaterialRefresh() {
		// ARGB value: fully opaque white waves.
		mMaterial_refresh.setWaveColor(0xffffffff);
        mMaterial_refresh.setIsOverLay(false);// 是否在内容上添加
        mMaterial_refresh.setWaveShow(true);// 是否显示下拉时面板出现波浪
        //设置面板高度
        ViewGroup.LayoutParams params = mMaterial_refresh.getLayoutParams();
        Display  display =getActivity().getWindowManager().getDefaultDisplay();  

        params.width=display.getWidth();
        // The panel takes the full display width and five sixths of its height; a 1920-pixel-high
        // display gives 1920*5/6 = 1600.
        params.height=display.getHeight()*5/6;
        DebugUtils.i("===高度="+params.height+"长度"+params.width);
        mMaterial_refresh.setLayoutParams(params);
        //允许上拉加载更多
        mMaterial_refresh.setLoadMore(true);
        // Clears any refresh spinner before the listener is attached.
        mMaterial_refresh.finishRefresh();
        
        mMaterial_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // After a 2000 ms delay, refresh resets to replace mode and page one.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	isLoadMore=false;
                    	mCurrentPage=FIRST_PAGE;
                    	initResturantInfo(mCurrentPage);
                    	// The spinner stops right after the request is sent, not when its response
                    	// comes back.
                    	mMaterial_refresh.finishRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onfinish() {
                Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
            }

            /**
             * 当滑到底部使上拉刷新
             */
			@Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				// A full page suggests more may follow: a last page of 10 allows loading the next
				// page, while one of 7 means the list is complete.
				if(mPageSize>=RESTURANT_PAGE_SIZE){
					Toast.makeText(getActivity(), "正在加载...", Toast.LENGTH_SHORT).show();
					materialRefreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Must be set before initResturantInfo so onSuccess appends this page
							// instead of replacing the list.
							isLoadMore=true;
							// The page number advances before the request; onFailure rolls it
							// back, so a failed page is asked for again.
							mCurrentPage++;
							DebugUtils.i("===mCurrentPage=="+mCurrentPage);
							initResturantInfo(mCurrentPage);
							mMaterial_refresh.finishRefreshLoadMore();
						}
					}, 2000);
				}else {
					//上一页不满，说明已经显示所有餐厅
					materialRefreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMaterial_refresh.finishRefreshLoadMore();
							if (getActivity() != null) {	// 用户可能已离开本页
								ToastUtils.showLong(getActivity(), "已显示所有餐厅!");
							}
						}
					}, 1500);
				}
            }
        });
		
	}
	
	
	/**
	 * A new adapter is created on every load. It shows the restaurants already loaded until
	 * onSuccess hands it the new list.
	 */
	private void initResturantInfo(int page) {
		//实例化餐厅列表Adapter
		mResturantAdapter =new ResaurantAdapter(getActivity());
		// The new adapter starts on the rows already loaded, so the list does not go blank while
		// the request is in flight.
		mResturantAdapter.setList(mTotalList);
		//下载数据
		downloadResturantData(page);
		//显示数据
		showResturantList();
	}
	
	
	private void showResturantList() {
		// The click listener is set again on every load; it reads mTotalList at click time, so it
		// sees rows appended later.
		mListView_rest.setAdapter(mResturantAdapter);
		mListView_rest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
				   Intent mIntent =new Intent(getActivity(), ResturantMangerActivity.class);
				   // position is used directly as an index into mTotalList, which matches the
				   // adapter rows because both use the same list.
				   mIntent.putExtra(SHOP_ID, mTotalList.get(position).getId());
				   mIntent.putExtra(SHOP_STATUS, mTotalList.get(position).getStatus());
				   mIntent.putExtra(SHOP_NAME, mTotalList.get(position).getName());
				   startActivity(mIntent);
				   getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			}
		});
	}
	
	
	/**
	 * 下载数据
	 */
	private void downloadResturantData(final int page) {
		//所有餐厅的网络请求地址
		String url="http://api.example/openapi/mct/mall/shop/listByMerchant.json";
		DebugUtils.i("===所有餐厅=="+url);
		//添加请求参数
		RequestParams  params=new RequestParams();
		// Both parameters go as strings; page 3 becomes "3", and the page size is always 10.
		params.addBodyParameter("pageNo", page+"");
		params.addBodyParameter("pageSize", ""+RESTURANT_PAGE_SIZE);
		//使用HttpUtils的回调函数下载网络数据
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
			//加载更多失败：退回页数，再上拉时重新请求这一页
			if(isLoadMore){
				mCurrentPage--;
			}
			//显示网络加载失败的提示
				mLl_noResturant.setVisibility(View.VISIBLE);
				mTv_tips_resturant.setText("抱歉！加载失败，请检查网络...");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
				//解析网络数据，使用Json，并且显示
				mLl_noResturant.setVisibility(View.GONE);
				mMaterial_refresh.setVisibility(View.VISIBLE);
				String jsonString = info.result;
				Log.i("tag", "-tag-onSuccess下载网络数据成功..111.-->>"+jsonString);
				try {
					if(jsonString!=null){
						// The response's "msg" field picks one of three branches; any other msg
						// changes nothing beyond the views set above, and a missing msg throws
						// JSONException, which is caught below.
						if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")){
							//一个页面的所有餐厅
							mList=ShareFoodApiImp.getInstance().getResaurantsDetail(jsonString);
							Log.i("tag", "-tag-onSuccess下载网络数据成功..222.-->>"+mList.toString());
							//解析出长度给上拉加载判断使用
							 mPageSize=mList.size();
							 DebugUtils.i("===该页的长度=="+mPageSize+"==当前页数=="+page);
						//获取数据成功
						if(!isLoadMore){
							 // A refresh replaces the whole list with page one; a load-more keeps
							 // earlier pages and appends.
							 mTotalList.clear();
							 mTotalList.addAll(mList);
						}else{
								mTotalList.addAll(mList);
						}
							 mResturantAdapter.setList(mTotalList);
						//加载更多时定位到新数据附近
						 if(isLoadMore){
							 // Scrolls to the last row of the previous pages: with 20 rows after
							 // appending 10, this selects index 20-10-1 = 9.
							 mListView_rest.setSelection(mTotalList.size()-mPageSize-1);
							 DebugUtils.i("===底部的索引=="+(mTotalList.size()-mPageSize));
						 }
						 
				}else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有找到相关数据")){
						///没有餐厅
						 DebugUtils.i("===无数据=="+mTotalList.size());
						// No rows at all: hide the list and show the empty-restaurant panel
						// instead.
						if(mTotalList.size()==0){
							mLl_noResturant.setVisibility(View.VISIBLE);
							mMaterial_refresh.setVisibility(View.GONE);
						}else{
							//显示所有餐厅
							 mLl_noResturant.setVisibility(View.GONE);
							 mMaterial_refresh.setVisibility(View.VISIBLE);
							 if(isLoadMore){
								 // 加载更多得到空页：已显示的餐厅保持不变，再上拉即提示已显示所有餐厅
								 mPageSize=0;
							 }else{
									// 下拉刷新得到空页：第一页已没有餐厅，清空列表
									mTotalList.clear();
							 }
							 
							 mResturantAdapter.setList(mTotalList);
							 if(isLoadMore){
								 // An empty load-more page leaves the list unchanged, so this
								 // scrolls to its last row.
								 mListView_rest.setSelection(mTotalList.size()-1);
								 DebugUtils.i("===底部的索引=="+(mTotalList.size()-1));
							 }
							 // The "all restaurants shown" toast appears on both paths of this
							 // branch.
							 ToastUtils.showShort(getActivity(), "已显示所有餐厅");
						}
						
						
				}else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期") && getActivity()!=null){
				  //没有登陆或者会话过期
					Intent intent=new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
				
			}
				} catch (JSONException e) {
					// A parse error is only printed, so the list and views keep their state from
					// before the request.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 单击事件监听器
	 */
	 @OnClick({R.id.img_add})
	   public void doclick(View v){
		  switch (v.getId()) {
		// The add button opens the add-restaurant screen with the same slide animation used for
		// rows.
		case R.id.img_add://添加餐厅
			Intent intent =new Intent(getActivity(), ResaurantActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			break;
		}
	   }
	 
	 
	@Override
	public void onPause() {
		super.onPause();
	
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so each view created registers exactly one
		// receiver and removes it here.
		getActivity().unregisterReceiver(mReceiver);
	}
	
	 /**
	   *  广播接收
	   * 接收添加或修改餐厅的广播
	   */
	 private  class ResturantReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the add/edit action reloads; the filter already limits delivery to it.
			if(intent.getAction().equals("com.sellavo.sharefood.add_updateResturnat")){
				// A missing extra counts as false, so nothing reloads.
				boolean isAddResturant =intent.getBooleanExtra("change_resturant", false);
				DebugUtils.i("==添加/修改餐厅=成功="+isAddResturant);
				// Only a true "change_resturant" extra reloads. mTotalList is cleared first, so
				// page 1 becomes the whole list whichever mode isLoadMore holds.
				if(isAddResturant){
					mTotalList.clear();
					mCurrentPage=FIRST_PAGE;
					 initResturantInfo(mCurrentPage);
				}
			}
			
		}
		 
	}
	

}
