/*
 * Shows a merchant's order list in one of two tabs, all orders or orders awaiting the merchant,
 * chosen by the "index" argument, with pull-down refresh and pull-up paging. onCreateView calls
 * switchTab, which inflates the tab's layout and calls that tab's init method. The init method
 * builds a fresh adapter over mOrderTotalList, posts a page request through downloadOrderFormData
 * and attaches the adapter to the tab's list. The response lands in handleOrder, which replaces or
 * extends mOrderTotalList according to isLoadMore and hands the list to the adapter again. The
 * page counter, load-more flag, last page size and total list are fields shared by the refresh
 * listener, the network callbacks and onActivityResult.
 */
package com.sellavo.sharefood.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.TakeoutDetailActivity;
import com.sellavo.sharefood.adapter.OrderFormAdapter;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.OrderForm;
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFormContentFragment extends Fragment {

	private static final int ALLRESTURANTS_STATUS = 7;
    /**
     * Sent as pageSize in every request; a returned page of at least this many orders is taken to
     * mean another page may follow.
     */
    private static final int ORDER_PAGE_SIZE = 7;

    private Handler handler = new Handler();

	@ViewInject(R.id.ll_takeout_container)
	private LinearLayout mLl_takeout_container;

	@ViewInject(R.id.lv_takeout_all)
	private ListView mLv_takeOut_all;
	@ViewInject(R.id.lv_takeout_all_ensure)
    private ListView mLv_takeOut_all_ensure;

	@ViewInject(R.id.material_refresh_ensure)
	private MaterialRefreshLayout mMaterial_refresh_ensure;

	private View ensureView;

	private OrderFormAdapter mOrderAdapter;

    /**
     * Refresh layout of the all-orders tab, looked up by id in switchTab rather than injected;
     * handleOrder shows or hides it when the status is NONE.
     */
    private MaterialRefreshLayout mMaterial_refresh;
	private View takeOutView;
	private HttpUtils mHttpUtils;
	/**
	 * Each tab keeps its own page counter; a refresh or an activity result resets it to 1.
	 */
	private int mCurrentPage = 1;
	private static final int FIRST_PAGE = 1;
    /**
     * Raw body of the latest successful response, stored by onSuccess and parsed by handleOrder;
     * each later response overwrites it.
     */
    private String jsonString;

	/**
	 * Orders parsed from the latest page only.
	 */
	private List<OrderForm> mOrderList = new ArrayList<OrderForm>();
	/**
	 * Every order shown so far in this tab; the adapter and both item-click handlers index into
	 * this same list, so row positions match its entries.
	 */
	private List<OrderForm> mOrderTotalList = new ArrayList<OrderForm>();

	/**
	 * Size of the most recent page this tab received. Load-more compares it with
	 * ORDER_PAGE_SIZE.
	 */
	private int mPageSize = 0;
	/**
	 * True while the current request is a pull-up for the next page; handleOrder then appends
	 * instead of replacing, and onFailure steps the page counter back. Only the refresh listener
	 * sets it.
	 */
	private boolean isLoadMore = false;

	private int allAccept_index = 0;
	private int[] allAccept = null;
    private int ensureAccept_index = 0;

	private boolean accept = false;
	private boolean back = false;
	/**
	 * Result code the detail screen must return for onActivityResult to reload the list; any other
	 * code is ignored.
	 */
	public static final  int TAKEOUTCONTENT_RESULTCODE = 1;
	/**
	 * Intent extra keys under which the tapped order is passed, one per tab.
	 */
	public static final String TAKEOUTCONTENT_FRAGMENT = "takeout";
	public static final String TAKEOUTCONTENT_FRAGMENT_ENSURE = "ensure";
	/**
	 * Request codes that tell onActivityResult which tab's list to reload.
	 */
	private static final int ORDERFORM_REQUSTCODE = 3;
	private static final int ORDERFORM_REQUSTCODE_ENSURE = 4;
	public static final int NONE = 0;
	/**
	 * Equal to NONE, so downloadOrderFormData sends no status for the all-orders tab and routes
	 * its result to mMaterial_refresh.
	 */
	public static final int ALL_ORDER_STATUS = 0;
	
	/**
	 * Placeholder and tip text found in the fragment's root layout; shown when a request fails or
	 * when a first load finds no data.
	 */
	private LinearLayout mLl_noOrderForm;
    private TextView mTv_tips;
    private TextView mTv_tipsSure;
    private LinearLayout mLl_noOrderFormSure;
    private int mResturantSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.main_takeout_content, null);
		ViewUtils.inject(this, rootView);    // 注入view和事件

		// Shared HTTP client from the application; downloadOrderFormData sends every request
		// through it, so it has to be set before switchTab runs.
		mHttpUtils = MyApplication.httpclient;
        //判断今日是否有订单
        mLl_noOrderForm = (LinearLayout) rootView.findViewById(R.id.ll_noContent);
        mTv_tips = (TextView) rootView.findViewById(R.id.tv_tips);

		// The argument given here is not read; switchTab picks the tab from the fragment
		// arguments.
		switchTab(0);

		return rootView;
	}

	/**
	 * 根据fragment所需显示的不同界面来判断所展示的内容
	 * 
	 * @param tab
	 */
	private void switchTab(int tab) {
		// The arguments must hold an "index" matching one of the two tab constants; any other
		// value leaves the container empty and sends no request.
		int index = getArguments().getInt("index");
		switch (index) {
		// 全部订单
		case Constants.MAIN_ORDERFORM_ALL:
			takeOutView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.main_order_form_content, null);
			mLl_takeout_container.addView(takeOutView);
			// Fields whose views live in the tab layout can only be bound by injecting this
			// inflated view, since the root view did not contain them.
			ViewUtils.inject(this, takeOutView);
            mMaterial_refresh = (MaterialRefreshLayout) takeOutView
                    .findViewById(R.id.material_refresh);
			// Loads page 1, since mCurrentPage still holds its initial value here.
			initAllOrderResturant(mCurrentPage);

            initMaterialRefresh(mMaterial_refresh,mLv_takeOut_all);
			
			break;
		// 待办订单
		case Constants.MAIN_ORDERFORM_ENSURE:
			ensureView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.main_order_form_ensure, null);
			mLl_takeout_container.addView(ensureView);
			ViewUtils.inject(this, ensureView);
			
			initEnsureOrderResturant(mCurrentPage);
			initMaterialRefresh(mMaterial_refresh_ensure,mLv_takeOut_all_ensure);
			break;

            default:
                break;
		}
	}

    /**
     * Configures a refresh layout and wires its pull-down and pull-up gestures to reload or page
     * the given list; the list reference decides which tab's loader is called.
     */
    private void initMaterialRefresh(final MaterialRefreshLayout refreshLayout,final ListView listView) {
        // 设置加载动画
        refreshLayout.setLoadMore(true);
        refreshLayout.setWaveColor(0xffffffff);
        refreshLayout.setIsOverLay(false);
        refreshLayout.setWaveShow(true);

        ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        // 取得屏幕的宽度
        int width = display.getWidth();
        int height = display.getHeight();
        params.width = width;
        //高度为屏幕的3/4
        params.height =height*3/4;
        DebugUtils.i("===高度="+params.height+"长度"+params.width);

        refreshLayout.setLayoutParams(params);
        refreshLayout.finishRefresh();
        //上拉加载和下拉刷新方法
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // The reload runs after a 2-second delay on the layout's message queue, and the
                // spinner is finished as soon as the request is sent, not when its response
                // arrives.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //网络请求动作放在这里
                        isLoadMore = false;
                        mCurrentPage = FIRST_PAGE;
                        // ListView does not override equals, so this compares identity and tells
                        // the tabs apart by which list was passed in.
                        if (listView.equals(mLv_takeOut_all)){
                            initAllOrderResturant(FIRST_PAGE);
                        }else {
                            initEnsureOrderResturant(FIRST_PAGE);
                        }

                        refreshLayout.finishRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onfinish() {
                Toast.makeText(getActivity(), "刷新完成!", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // A full last page of 7 means more may exist, so the next page is requested; a
                // short page, or the 0 set when a pull-up found nothing, leads to one of the
                // toasts below. Example: pages of 7 then 3 give one extra fetch, and the next
                // pull-up shows the all-shown message.
                if (mPageSize>=ORDER_PAGE_SIZE) {
                    Toast.makeText(getActivity(), "正在加载...", Toast.LENGTH_SHORT)
                            .show();

                    materialRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //网络请求动作放在这里
                            isLoadMore = true;
                            // The counter is advanced before the request is sent; onFailure steps
                            // it back if that request fails.
                            mCurrentPage++;
                            DebugUtils.i("===mCurrentPage=="+mCurrentPage);
                            if (listView.equals(mLv_takeOut_all)){
                                initAllOrderResturant(mCurrentPage);
                            }else {
                                initEnsureOrderResturant(mCurrentPage);
                            }
                            refreshLayout.finishRefreshLoadMore();
                        }
                    }, 2000);

                } else if (mOrderTotalList.size()==0){

                    // With nothing loaded the pull-up only ends the spinner and reports no orders;
                    // no request is sent.
                    materialRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefreshLoadMore();
                            ToastUtils.showLong(getActivity(), "没有订单!");
                        }
                    }, 1500);

                } else {
                    // The last page was short, so every order is already listed and no request is
                    // sent.
                    materialRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefreshLoadMore();
                            ToastUtils.showLong(getActivity(), "已显示所有订单!");
                        }
                    }, 1500);

                }
            }
        });
    }


    /**
	 *  全部订单列表
	 */
	private void initAllOrderResturant(int page) {
		// A fresh adapter is made before the request because handleOrder fills whatever
		// mOrderAdapter is when the response arrives. It is given the whole mOrderTotalList, so
		// pages appended earlier stay shown, also while the request runs or after it fails.
		mOrderAdapter = new OrderFormAdapter(getActivity());
		mOrderAdapter.setList(mOrderTotalList);

        // The request is asynchronous, so the adapter is attached below before the new page
        // arrives.
        downloadOrderFormData(page, ALL_ORDER_STATUS);
		
        showAllResturantList();
		
	}

	/**
	 * 显示全部订单餐厅列表
	 */
	private void showAllResturantList() {
		mLv_takeOut_all.setAdapter(mOrderAdapter);

		mLv_takeOut_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                allAccept_index = position;

                Intent intent = new Intent(getActivity(),
                        TakeoutDetailActivity.class);

                //获取订单
                OrderForm orderForm = mOrderTotalList
                        .get(position);

                // putExtra accepts the order only because OrderForm is Serializable or Parcelable;
                // the detail screen reads it back under this tab's key.
                intent.putExtra(TAKEOUTCONTENT_FRAGMENT, orderForm);

                DebugUtils.i("==订单详情=111="+orderForm.toString());

                // Started from the fragment so this fragment's onActivityResult receives the
                // result under ORDERFORM_REQUSTCODE.
                startActivityForResult(intent, ORDERFORM_REQUSTCODE);
                getActivity().overridePendingTransition(R.anim.anim_right_in,
                        R.anim.anim_left_out);
			}
		});
	}

	/**
	 * 显示待办订单列表
	 */
	private void showEnsureResturantList() {
		// Mirrors the all-orders version for the pending list, with its own extra key and request
		// code so onActivityResult reloads this tab.
		mLv_takeOut_all_ensure.setAdapter(mOrderAdapter);

		mLv_takeOut_all_ensure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                ensureAccept_index = position;

                Intent intent = new Intent(getActivity(),
                        TakeoutDetailActivity.class);

                //获取订单
                OrderForm orderForm = mOrderTotalList
                        .get(position);

                intent.putExtra(TAKEOUTCONTENT_FRAGMENT_ENSURE, orderForm);

                DebugUtils.i("==订单详情=111="+orderForm.toString());

                startActivityForResult(intent, ORDERFORM_REQUSTCODE_ENSURE);
                getActivity().overridePendingTransition(R.anim.anim_right_in,
                        R.anim.anim_left_out);
			}
		});
	}
	
	/**
	 *  获取Intent 返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the list as it is.
		if (resultCode == TAKEOUTCONTENT_RESULTCODE) {
			switch (requestCode) {
			case ORDERFORM_REQUSTCODE:

				Bundle extras = data.getExtras();
				Log.i("tag", "tag==extras====" + extras);
				if (extras != null) {
					accept = extras
							.getBoolean("accept");
					back = extras
							.getBoolean("back");
					Log.i("tag", "tag==accept====" + accept + "==back====" + back);
					// Restarting at page 1 drops the pages that earlier pull-ups appended.
					mCurrentPage = FIRST_PAGE;

					mHttpUtils = MyApplication.httpclient;

					// Clearing first keeps this reload to page 1 even if isLoadMore is still true
					// from an earlier load-more, because handleOrder would then append to an empty
					// list.
					mOrderTotalList.clear();

					// 显示出全部订单列表
					initAllOrderResturant(mCurrentPage);
				}
				break;

                case ORDERFORM_REQUSTCODE_ENSURE:
                    Bundle extras2 = data.getExtras();
                    Log.i("tag", "tag==extras2====" + extras2);
                    if (extras2 != null) {
                        extras2.getBoolean("accept");
                        extras2.getBoolean("back");
                        mCurrentPage = FIRST_PAGE;

                        mHttpUtils = MyApplication.httpclient;

                        // Same reset as the all-orders branch, so the pending list reloads from
                        // page 1.
                        mOrderTotalList.clear();

                        // 显示出待办订单列表
                        initEnsureOrderResturant(mCurrentPage);
                    }
                    break;
			default:
				break;
			}
		}
	}

	/**
	 * 订单列表获取网络数据
	 */
    private void downloadOrderFormData(int pageNo, int status) {
        // 获取后台数据
        String newUrl = "https://orders.example/openapi/mct/mall/orders/listByMerchant.json";

        DebugUtils.i("==所有订单==="+newUrl);

        RequestParams requestParams = new RequestParams();
        // Values go as form body strings; pageNo counts from 1, matching FIRST_PAGE.
        requestParams.addBodyParameter("pageNo", pageNo + "");// 页码
        requestParams.addBodyParameter("pageSize", "" + ORDER_PAGE_SIZE);
        // Example: the pending tab passes 1, so status=1 is sent; the all-orders tab passes 0 and
        // no status field is added.
        if (status != NONE) {
            requestParams.addBodyParameter("status", status + "");
        }
        requestParams.addBodyParameter("period", "1");
        // The callbacks run later, after the init method has attached the adapter, and read
        // isLoadMore and mCurrentPage as they are at that moment, not as they were when the
        // request was sent.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
                        // A failed load-more gives its page back, so the next pull-up asks for it again.
                        if (isLoadMore) {
                            mCurrentPage--;
                        }
                        // The placeholder appears over whatever is already listed; handleOrder
                        // hides it on the next successful response.
                        mLl_noOrderForm.setVisibility(View.VISIBLE);
                        mTv_tips.setText("抱歉！加载失败，请检查网络...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Kept in a field because handleOrder reads the body from there rather
                        // than taking it as an argument.
                        jsonString = responseInfo.result;
                        Log.i("tag", "-tag-onSuccess下载网络数据成功..111.-->>==状态值="+status+"==="
                                + jsonString.toString());
                        // A non-zero status means the pending tab, so its refresh layout is the
                        // one handleOrder shows or hides.
                        if (status != NONE) {

                            handleOrder(mMaterial_refresh_ensure,status);

                        } else {

                            handleOrder(mMaterial_refresh,status);
                        }
                    }
                });
    }

    /**
     * Updates the tab from the stored response's msg field, matched ignoring case against the
     * success, no-data and session-expired texts; any other msg only hides the placeholder and
     * shows the list.
     */
    private void handleOrder(MaterialRefreshLayout refreshLayout, int status) {
        mLl_noOrderForm.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        DebugUtils.i("=所有订单/待办订单=="+status);

        try {
            // A body that is not JSON or lacks msg throws JSONException, which is only printed,
            // leaving the list unchanged.
            if (jsonString != null) {

                //根据返回的msg判断状态(成功、没有数据、未登录)
                String msg = new JSONObject(jsonString).getString("msg");

                if (msg.equalsIgnoreCase("成功")) {
                    mOrderList = ShareFoodApiImp.getInstance()
                            .getOrderFormsDetail(
                                    jsonString);
                    Log.i("tag", "-tag-onSuccess下载网络数据成功..22.-->>" + mOrderList.toString());
                    // Recorded for the next pull-up: fewer than ORDER_PAGE_SIZE entries marks this
                    // as the last page.
                    mPageSize = mOrderList.size();
                    DebugUtils.i("===第一页的长度=="+mPageSize);
                    DebugUtils.i("===.isLoadMore.-->>"+isLoadMore);

                    // A first load or refresh replaces the list and a pull-up appends; a first
                    // page of 7 followed by pull-ups returning 7 and 2 gives 16 orders.
                    if (!isLoadMore) {
                        mOrderTotalList.clear();
                        mOrderTotalList.addAll(mOrderList);
                    } else {
                        mOrderTotalList.addAll(mOrderList);
                    }
                    // The adapter is the one made by the latest init call; it is given the same
                    // list object again so it shows the new entries.
                    mOrderAdapter.setList(mOrderTotalList);

                } else if (msg.equalsIgnoreCase("没有找到相关数据") && isLoadMore) {
                    //上拉时没有下一页：保留已加载的订单，再上拉即提示已显示全部
                    mPageSize = 0;
                    mOrderAdapter.setList(mOrderTotalList);
                } else if (msg.equalsIgnoreCase("没有找到相关数据")){

                    // On a first load or refresh the no-data reply hides the list and shows the
                    // placeholder, while mPageSize keeps its earlier value.
                    mLl_noOrderForm.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);

                } else if (msg.equalsIgnoreCase("没有登录或会话已过期")) {

                    // An expired session opens the login screen and finishes the host activity,
                    // which takes this fragment with it.
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
	 *  待办订单列表
	 */
	private void initEnsureOrderResturant(int page) {
		// As in the all-orders loader, a fresh adapter over the whole total list is made before
		// the request so handleOrder fills the one attached below.
		mOrderAdapter = new OrderFormAdapter(getActivity());
		mOrderAdapter.setList(mOrderTotalList);

        // Status 1 (waiting for the merchant) makes downloadOrderFormData filter the request and route the result
        // to the pending-orders view.
        downloadOrderFormData(page, 1);

		showEnsureResturantList();

	}

	@Override
	public void onPause() {
		super.onPause();
	}


}
