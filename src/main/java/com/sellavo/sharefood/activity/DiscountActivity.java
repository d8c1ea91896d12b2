/*
 * Lists a shop's promotions and lets the user join or leave each one with a toggle that asks for
 * confirmation first. onCreate reads the shop id from the intent, builds the adapter and starts an
 * asynchronous POST whose JSON "msg" field decides whether to fill the list, show the empty view
 * or send the user to LoginActivity. A confirmed toggle calls participatePromotion or
 * canclePromotion, which post shopId and the promotion's id. On success they record the new status
 * in the bean; on network failure they rebind the rows. The adapter rows, dialogs and requests all
 * read promotionList by list position, so that list is the shared state.
 */
package com.sellavo.sharefood.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.sellavo.sharefood.adapter.ArrayListAdapter;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.PromotionDTO;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_discount)
public class DiscountActivity extends BaseActivity {
	private DiscountAdapter mDiscountAdapter;
	@ViewInject(R.id.lv_dishcount)
	private ListView mLv_discount;

	/*网络相关*/
	private HttpUtils mHttpUtils;
	/**
	 * Read from the intent extra "id". It stays 0 when the extra is absent, and 0 is still sent as
	 * shopId.
	 */
	private int shopId = 0; // 外卖店ID
	private int catalogId = 0; // 菜式分类ID
	/**
	 * Replaced as a whole on each successful fetch and handed to the adapter. Row positions index
	 * into it to get promotion ids and names, so it must hold the same rows the adapter shows.
	 */
	private List<PromotionDTO> promotionList = new ArrayList<PromotionDTO>();
	private int mCurrentPage = 1; // 当前页数，默认为 1
	/**
	 * Holds the row count of the last successful fetch, for example 3 when the server returns
	 * three promotions.
	 */
	private int mPageSize = 0; // 当前页面数据集合长度
	private boolean isLoadMore = false; // 是否加载更多
	private static final int DISH_PAGE_SIZE = 10; // 默认每页 10 行
	@ViewInject(R.id.ll_noContent)
	private LinearLayout mLl_noContent;// 空显示的线性布局
	@ViewInject(R.id.tv_tips)
	private TextView mTv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any use of mLv_discount, mLl_noContent or mTv_tips.
		ViewUtils.inject(this);

		// Reuses the application-wide HttpUtils instance rather than creating one per screen.
		mHttpUtils = MyApplication.httpclient;
		// 初始化页面，获取网络数据
		shopId = getIntent().getIntExtra("id", 0);
		DebugUtils.i("==餐厅Id==" + shopId);
		initDiscount(mCurrentPage);
	}

	// 初始化页面
	private void initDiscount(int pagNo) {
		mDiscountAdapter = new DiscountAdapter(this);
		// The request is asynchronous, so showPromotions binds an empty adapter first. Rows appear
		// only when onSuccess calls setList.
		getDiscountData();
		showPromotions();
	}

	private void showPromotions() {
		mLv_discount.setAdapter(mDiscountAdapter);
		mLv_discount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	// 获取网络数据
	private void getDiscountData() {
		String newUrl = "http://shop.example/openapi/mct/mall/promotion/list.json";
		DebugUtils.i("==餐厅优惠活动列表==" + newUrl);

		RequestParams params = new RequestParams();
		params.addBodyParameter("shopId", shopId + "");

		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
				mLl_noContent.setVisibility(View.VISIBLE);
				mTv_tips.setText("抱歉！加载失败，请检查网络...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Hides the empty view before parsing. The "no data" branch below shows it again.
				mLl_noContent.setVisibility(View.GONE);
				mLv_discount.setVisibility(View.VISIBLE);
				String jsonString = info.result;
				Log.i("tag", "-tag-下载数据成功..11.--餐厅优惠活动列表>>" + jsonString);
				// The server's "msg" text picks the branch. Any msg other than the three matched
				// here leaves the list unchanged and the empty view hidden.
				if (jsonString != null) {
					try {
						// Each branch parses jsonString again. A body without a "msg" key throws
						// JSONException, which is only printed, so the screen stays as it was.
						if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
							// 解析JSON数据（解析成对象）
							promotionList = ShareFoodApiImp.getInstance().getPromotionDTO(jsonString);
							Log.i("tag", "-tag-下载数据成功..222.-->>餐厅优惠活动列表>>" + promotionList.toString());
							mPageSize = promotionList.size();
							DebugUtils.i("===该页的长度==" + mPageSize);

							mDiscountAdapter.setList(promotionList);
						} else if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有找到相关数据")) {
							// Shows the empty layout in place of the list when the shop has no
							// promotions.
							mLl_noContent.setVisibility(View.VISIBLE);
							mLv_discount.setVisibility(View.GONE);
						} else if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")) {
							// 跳转到登录页面
							Intent intent = new Intent(DiscountActivity.this, LoginActivity.class);
							startActivity(intent);
							// Finishing removes this screen, so going back from the login page
							// does not return to an expired session.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	@OnClick({ R.id.ll_back, R.id.btn_add })
	public void doclick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				// The slide animation is applied right after finish so it plays as the screen
				// closes.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				break;
			case R.id.btn_add:

				break;
			default:
				break;
		}
	}

	// 参加和取消优惠活动的回调
	public interface OnToggleClickListener {
		public void setChangeToggleOn(int position);

		public void setChangeToggleOff(int position);
	}

	public class DiscountAdapter extends ArrayListAdapter<PromotionDTO> {

		private OnToggleClickListener mListener;

		public DiscountAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a new row is inflated and its holder stored as the tag,
			// and a recycled row gets its holder back from the tag.
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_resturant_discount, null);
				ViewUtils.inject(mHolder, convertView);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// 赋值
			mHolder.tv_promotionName.setText(mList.get(position).getName() + "");
			mHolder.tv_promotionPrice.setText(mList.get(position).getDiscount() + "");
			mHolder.tv_promotionDescribe.setText(mList.get(position).getDescribe() + "");
			mHolder.tv_promotionBeginTime.setText("起始时间：" + mList.get(position).getBeginTime());
			mHolder.tv_promotionEndTime.setText("结束时间：" + mList.get(position).getEndTime());

			final ViewHolder holder = mHolder;
			// The switch is set from the bean on every bind. This is what lets
			// notifyDataSetChanged and recycled rows restore the stored status.
			boolean isAccedingStatus = mList.get(position).isAccedingStatus();
			if (isAccedingStatus) {
				holder.toggleBtn.setToggleOn();
			} else {
				holder.toggleBtn.setToggleOff();
			}

			//	事件响应
			holder.toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					if (on) {
						// Confirming calls participatePromotion. The bean's status changes only
						// when that request succeeds, so the switch may show "on" while the bean
						// is still false.
						DialogUtils.createDialog(DiscountActivity.this, 0, "提示:",
								"该餐厅是否参加" + promotionList.get(position).getName() + "活动?", "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int i) {
										// 参加优惠活动
										participatePromotion(position);
										dialog.dismiss();
									}
								}, "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 取消
										holder.toggleBtn.setToggleOff();
										dialog.dismiss();
									}
								}).show();
					} else {
						DialogUtils.createDialog(DiscountActivity.this, 0, "提示:",
								"该餐厅是否取消" + promotionList.get(position).getName() + "活动?", "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int i) {
										// 取消优惠活动
										canclePromotion(position);
										dialog.dismiss();
									}
								}, "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 取消
										holder.toggleBtn.setToggleOn();
										dialog.dismiss();
									}
								}).show();
					}
				}
			});

			return convertView;
		}

		//自定义控件的监听事件
		public void setOnToggleClickListener(OnToggleClickListener mListener) {
			this.mListener = mListener;
		}

		/**
		 * ViewUtils.inject(mHolder, convertView) fills these fields by view id from the inflated
		 * row layout.
		 */
		public class ViewHolder {
			@ViewInject(R.id.tv_promotionName)
			private TextView tv_promotionName;
			@ViewInject(R.id.tv_promotionPrice)
			private TextView tv_promotionPrice;
			@ViewInject(R.id.tv_promotionDescribe)
			private TextView tv_promotionDescribe;
			@ViewInject(R.id.tv_promotionBeginTime)
			private TextView tv_promotionBeginTime;
			@ViewInject(R.id.tv_promotionEndTime)
			private TextView tv_promotionEndTime;

			@ViewInject(R.id.toggleBtn)
			private ToggleButton toggleBtn;
		}
	}

	//外卖店参加优惠活动
	private void participatePromotion(final int position) {
		String newUrl = "http://shop.example/openapi/mct/mall/promotion/participate.json";
		DebugUtils.i("==餐厅参加优惠活动==" + newUrl);

		RequestParams params = new RequestParams();
		params.addBodyParameter("shopId", shopId + "");
		// The promotion id is taken from promotionList at the adapter position. For example,
		// position 2 sends the id of the third fetched promotion.
		params.addBodyParameter("promotionId", promotionList.get(position).getId() + "");

		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
				ToastUtils.showShort(DiscountActivity.this, "参加" + promotionList.get(position).getName() + "活动失败，请检查网络");
				// Rebinding runs getView again, which resets the switch from the bean's unchanged
				// accedingStatus.
				mDiscountAdapter.notifyDataSetChanged();	// 开关回到原来的状态
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String jsonString = info.result;
				Log.i("tag", "-tag-下载数据成功..11.--餐厅参加优惠活动>>" + jsonString);
				if (jsonString != null) {
					try {
						if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
							ToastUtils.showShort(DiscountActivity.this, "成功参加" + promotionList.get(position).getName() + "活动！");
							// Storing true on the bean keeps the switch on through later rebinds
							// and row recycling.
							promotionList.get(position).setAccedingStatus(true);
						} else if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")) {
							// 跳转到登录页面
							Intent intent = new Intent(DiscountActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							// Any other server message is shown as a toast. The bean stays false,
							// so the next rebind turns the switch back off.
							ToastUtils.showShort(DiscountActivity.this, new JSONObject(jsonString).getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	//外卖店取消参加优惠活动
	private void canclePromotion(final int position) {
		String newUrl = "http://shop.example/openapi/mct/mall/promotion/cancel.json";
		DebugUtils.i("==取消优惠活动==" + newUrl);

		RequestParams params = new RequestParams();
		params.addBodyParameter("shopId", shopId + "");
		// Sends the same shopId and promotionId pair as participatePromotion, but to the cancel
		// endpoint.
		params.addBodyParameter("promotionId", promotionList.get(position).getId() + "");

		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
				ToastUtils.showShort(DiscountActivity.this, "取消参加" + promotionList.get(position).getName() + "活动失败，请检查网络");
				// Because the bean still says joined, the rebind turns the switch back on.
				mDiscountAdapter.notifyDataSetChanged();	// 开关回到原来的状态
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String jsonString = info.result;
				Log.i("tag", "-tag-下载数据成功..11.--取消优惠活动>>" + jsonString);
				if (jsonString != null) {
					try {
						if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
							ToastUtils.showShort(DiscountActivity.this, "您取消了参加" + promotionList.get(position).getName() + "活动！");
							// Storing false keeps the switch off after later rebinds.
							promotionList.get(position).setAccedingStatus(false);
						} else if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")) {
							// 跳转到登录页面
							Intent intent = new Intent(DiscountActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
							// Unlike the same branch in participatePromotion, this path also plays
							// a transition while closing.
							overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
						} else {
							// The server's own message is shown, and the bean keeps its joined
							// status.
							ToastUtils.showShort(DiscountActivity.this, new JSONObject(jsonString).getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}


}
