/*
 * Shows one takeout order passed in through the intent and lets the restaurant accept or refuse
 * it. onCreate reads up to two serialized OrderForm extras, a plain one and a to-be-confirmed one.
 * Each present order fills the same views through showTakeOutDetail, so when both are present the
 * second overwrites the first. The accept and refuse buttons each open a confirm dialog and then
 * POST the orderId of every present order. When the server's "msg" matches the success text, the
 * activity sets a result under TAKEOUTCONTENT_RESULTCODE with a boolean extra ("accept" or "back")
 * and finishes; the session-expired text sends the user to LoginActivity instead.
 */
package com.sellavo.sharefood.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.sellavo.sharefood.adapter.TakeOutDishAdapter;
import com.sellavo.sharefood.bean.OrderForm;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.fragment.OrderFormContentFragment;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖订单详情页面
 */
@ContentView(R.layout.main_takeout_detail)
public class TakeoutDetailActivity extends BaseActivity {
	/**
	 * Rebuilt on every setRestishes call, so it always reflects the most recently shown order.
	 */
	private TakeOutDishAdapter mDishesAdapter;

	@ViewInject(R.id.lv_takeout_detail)
	private ListView mLv_takeout_detail;

	@ViewInject(R.id.tv_restuarantName)
	private TextView mTv_restuarantName;

	@ViewInject(R.id.tv_deliveryPrice)
	private TextView mTv_deliveryPrice;

	@ViewInject(R.id.tv_linkman)
	private TextView mTv_linkman;

	@ViewInject(R.id.tv_total)
	private TextView mTv_total;

	@ViewInject(R.id.tv_address)
	private TextView mTv_address;

	@ViewInject(R.id.tv_telephone)
	private TextView mTv_telephone;

	@ViewInject(R.id.btn_backOrder)
	private Button mBtn_backOrder;

	@ViewInject(R.id.btn_addOrder)
	private Button mBtn_addOrder;

	@ViewInject(R.id.tv_payWay)
	private TextView mTv_payWay;

	@ViewInject(R.id.tv_info)
	private TextView mtv_info;

	@ViewInject(R.id.tv_hopeTime)
	private TextView mTv_hopeTime;

	@ViewInject(R.id.tv_hopeTime)
	private TextView tv_hopeTime;

	@ViewInject(R.id.ll_accept_refuse)
	private LinearLayout mLl_accept_refuse;

	private HttpUtils mHttpUtils;
	/**
	 * orderForm comes from the TAKEOUTCONTENT_FRAGMENT extra and orderForm_ensure from
	 * TAKEOUTCONTENT_FRAGMENT_ENSURE. Either may be null, and accept or refuse acts on whichever
	 * is non-null.
	 */
	private OrderForm orderForm,orderForm_ensure;
	/**
	 * Single-element lists wrapping each order, so setRestishes can read the dishes at index 0.
	 */
	private List<OrderForm> mList = new ArrayList<OrderForm>();
	private List<OrderForm> mList_ensure = new ArrayList<OrderForm>();
	/**
	 * Copied from the matching order in onCreate; each stays 0 when its extra is absent.
	 */
	private int orderFormId = 0,orderFormId_ensure = 0;
	/**
	 * Status of the plain order only; the value 1 is what shows the accept/refuse bar.
	 */
	private int status = 0;

	/**
	 * Set true once the server confirms, then sent back to the caller as the "accept" or "back"
	 * extra.
	 */
	private boolean isAcceptSuccess = false;
	private boolean isRefuseSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any @ViewInject field is touched, because it binds those fields and the
		// @OnClick handler.
		ViewUtils.inject(this);
		mHttpUtils = MyApplication.httpclient;
		orderForm = (OrderForm) getIntent().getSerializableExtra(OrderFormContentFragment.TAKEOUTCONTENT_FRAGMENT);
		if(orderForm != null){
			mList.add(orderForm);
			orderFormId = orderForm.getId();
			status = orderForm.getStatus();

			// Only status 1 shows the accept/refuse bar; for example, status 2 hides it. The
			// to-be-confirmed branch below never changes this visibility.
			if(status != 1){
				mLl_accept_refuse.setVisibility(View.GONE);
			}else{
				mLl_accept_refuse.setVisibility(View.VISIBLE);
			}

			DebugUtils.i("==订单的Id=" + orderForm.getId());
			DebugUtils.i("==订单详情=222="+ mList.toString());
			showTakeOutDetail(orderForm,mList);
		}
		// Read even when a plain order was found; if both extras exist, the views end up showing
		// this order.
		orderForm_ensure = (OrderForm)getIntent().getSerializableExtra(OrderFormContentFragment.TAKEOUTCONTENT_FRAGMENT_ENSURE);
		if(orderForm_ensure != null){
			mList_ensure.add(orderForm_ensure);
			orderFormId_ensure = orderForm_ensure.getId();
			DebugUtils.i("==待确认订单详情=222=" + mList_ensure.toString());
			DebugUtils.i("==待确认订单的Id=" + orderForm_ensure.getId());
			showTakeOutDetail(orderForm_ensure,mList_ensure);
		}
	}

	private void showTakeOutDetail(OrderForm orderForm,List<OrderForm> orderFormList) {
		// Concatenating with "" turns a null field into the text "null" instead of throwing.
		mTv_restuarantName.setText(""+orderForm.getShopName());
		mTv_deliveryPrice.setText("￥" + orderForm.getDeliveryPrice());
		mTv_total.setText("" + orderForm.getAmount());
		mTv_linkman.setText(""+orderForm.getLinkman());
		mTv_address.setText(""+orderForm.getDeliveryAddress());
		mTv_telephone.setText(""+orderForm.getTelephone());
		// Payment types 0 and 1 each map to a fixed label; any other value leaves the view's
		// current text unchanged.
		int payWay = orderForm.getPaymentType();
		if(payWay == 0){
			mTv_payWay.setText("在线支付");
		}else if(payWay == 1){
			mTv_payWay.setText("餐到付款");
		}
		// A null or empty remark shows the placeholder text instead.
		if(orderForm.getRemark() != null && !(""+orderForm.getRemark()).equals("")){
			mtv_info.setText(""+orderForm.getRemark());
		}else{
			mtv_info.setText("暂无");
		}
		String arrivalTime = "" + orderForm.getArrivalTime();
		// only the time part after "yyyy-MM-dd " is shown
		if(arrivalTime.length() > 11){
			mTv_hopeTime.setText("" + arrivalTime.substring(11));
		}else{
			mTv_hopeTime.setText("尽快送达");
		}
		setRestishes(orderFormList);
	}

	/**
	 * Reads only the first element's dishes, so the list must be non-empty. onCreate always passes
	 * a list holding exactly one order.
	 */
	private void setRestishes(List<OrderForm> list) {
		mDishesAdapter = new TakeOutDishAdapter(this);
		mDishesAdapter.setList(list.get(0).getDishes());
		mLv_takeout_detail.setAdapter(mDishesAdapter);
		Utility.setListViewHeightBasedOnChildren(mLv_takeout_detail);
	}

	/**
	 * One handler serves the back, accept and refuse views; back finishes the activity without
	 * setting a result.
	 */
	@OnClick({R.id.ll_back, R.id.btn_addOrder, R.id.btn_backOrder})
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;

		// Only the positive button sends the request; cancel just dismisses the dialog.
		case R.id.btn_addOrder:
			DialogUtils.createDialog(TakeoutDetailActivity.this, 0,
					"提示:", "您确定要接单吗?", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							acceptOrderForm();
							dialog.dismiss();
						}
					}, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;

		case R.id.btn_backOrder:
			DialogUtils.createDialog(TakeoutDetailActivity.this, 0,
					"提示:", "您确定要拒单吗?", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							rebackOrderForm();
							dialog.dismiss();
						}
					}, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;

		default:
			break;
		}
	}

	/**
	 * If both orders are present, two independent requests are sent, and the first success
	 * finishes the activity.
	 */
	private void acceptOrderForm() {
		if(orderForm != null){
			acceptOrder(orderForm);
		}
		if(orderForm_ensure != null){
			acceptOrder(orderForm_ensure);
		}
	}

	private void rebackOrderForm() {
		if(orderForm != null){
			backOrder(orderForm);
		}
		if(orderForm_ensure != null){
			backOrder(orderForm_ensure);
		}
	}

	/**
	 * 餐厅接单
	 */
	private void acceptOrder(final OrderForm data) {
		String newUrl = "http://server.example/openapi/mct/mall/orders/acceptedOrder.json";
		DebugUtils.i("==餐厅接单==" + newUrl);
		RequestParams params = new RequestParams();
		// The order id is sent as a form body field; the server's reply is judged only by its
		// "msg" field.
		params.addBodyParameter("orderId", "" + data.getId());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
						ToastUtils.showShort(TakeoutDetailActivity.this, "接单失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onSuccess下载网络数据成功.11.餐厅接单.-->>" + jsonString.toString());

						if (jsonString != null) {
							try {
								// Each branch re-parses the body. A missing "msg" key or a body
								// that is not JSON throws JSONException, which is handled below.
								if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
									ToastUtils.showShort(TakeoutDetailActivity.this, "接单成功！");
									isAcceptSuccess = true;
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putBoolean("accept", isAcceptSuccess);
									DebugUtils.i("==接单成功与否？===" + isAcceptSuccess);
									intent.putExtras(bundle);
									// The caller receives TAKEOUTCONTENT_RESULTCODE with "accept"
									// = true in the extras.
									setResult(OrderFormContentFragment.TAKEOUTCONTENT_RESULTCODE, intent);
									finish();
									overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
								}else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
									Intent intent = new Intent(TakeoutDetailActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								} else {
									// Any other message keeps the screen open and shows the
									// server's text in a toast.
									isAcceptSuccess = false;
									ToastUtils.showShort(TakeoutDetailActivity.this, "已退单，" + new JSONObject(jsonString).getString("msg"));
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								ToastUtils.showShort(TakeoutDetailActivity.this, "接单失败");

							}
						}
					}
				});
	}

	/**
	 * 餐厅退单
	 */
	private void backOrder(final OrderForm data) {
		String newUrl = "http://server.example/openapi/mct/mall/orders/backedOrder.json";
		DebugUtils.i("==餐厅退单==" + newUrl);
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", "" + data.getId());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
						ToastUtils.showShort(TakeoutDetailActivity.this, "拒单失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onSuccess下载网络数据成功.11.餐厅接单.-->>" + jsonString.toString());
						if (jsonString != null) {
							try {
								// Same three-way check on "msg": success, session expired, or any
								// other text shown to the user.
								if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
									ToastUtils.showShort(TakeoutDetailActivity.this, "拒单成功！");
									isRefuseSuccess = true;
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putBoolean("back", isRefuseSuccess);
									DebugUtils.i("==拒单成功与否？===" + isRefuseSuccess);
									intent.putExtras(bundle);
									// The result code matches the one used for accept, so the
									// caller tells the two outcomes apart by the extra's key.
									setResult(OrderFormContentFragment.TAKEOUTCONTENT_RESULTCODE, intent);
									finish();
									overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
								}else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
									Intent intent = new Intent(TakeoutDetailActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								} else {
									isAcceptSuccess = false;
									ToastUtils.showShort(TakeoutDetailActivity.this, "抱歉！" + new JSONObject(jsonString).getString("msg"));
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								ToastUtils.showShort(TakeoutDetailActivity.this, "拒单失败");
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
