/*
 * Lets a shop owner list, add, rename and delete the dish categories of one shop, using POST calls
 * to a remote catalog API. The shop id comes from the launching intent. initDishesSort builds a
 * fresh adapter, fetches the list asynchronously and binds the list view; the fetched list is kept
 * in dishesCatalogList, which the row buttons index by position. Each add, rename or delete sends
 * its request, then calls initDishesSort again on success so the screen reloads from the server.
 * Every response is judged by its "msg" text: success, no data, or session expired, which opens
 * the login screen and closes this one.
 */
package com.sellavo.sharefood.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sellavo.sharefood.adapter.DishSortAdapter;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.DishesCatalog;
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 编辑菜品种类
 * 菜品种类管理
 * 
 */
@ContentView(R.layout.rest_order_manager)
public class SortMangerActivity extends BaseActivity{
	private HttpUtils mHttpUtils;
	@ViewInject(R.id.lv_dishesSort) private ActionSlideExpandableListView mLv_dishesSort;
	private DishSortAdapter mDishAdapter;
	private AlertDialog alertDialog=null;
	private AlertDialog addAlertDialog=null;
	@ViewInject(R.id.ll_noContent) private LinearLayout mLl_noContent;
	@ViewInject(R.id.tv_tips) private TextView mTv_tips;
	private Button mBtn_delete;
	private Button mBtn_update;
	private EditText mEt_user;
	private Button mBtn_cancel;
	private Button mBtn_add;
	private EditText mEt_name;
	/**
	 * Replaced wholesale on each successful fetch and handed to the adapter, so list-view
	 * positions index the same entries that update and delete read their id and serialNo from.
	 */
	private List<DishesCatalog> dishesCatalogList = new ArrayList<DishesCatalog>();
	/**
	 * Read from the "id" intent extra and sent with the list and add requests; it is 0 when the
	 * extra is absent.
	 */
	private int shopId;
	/**
	 * Persists across adds and is only read or written by addDishesSort, which uses it to number a
	 * new category.
	 */
	private int serialNo=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and the @OnClick handler; it must run before initDishesSort
		// because showDishesSort uses the injected list view.
		ViewUtils.inject(this);
		mHttpUtils = MyApplication.httpclient;
		shopId = getIntent().getIntExtra("id", 0);
		DebugUtils.i("==餐厅Id=="+shopId);
		initDishesSort();
	}
	
	/** 初始化获取菜品分类响应
	 * 		1.getDishesSort()
	 * 		2.showDishesSort()
	 */
	private void initDishesSort() {
		// 初始化adapter
		mDishAdapter = new DishSortAdapter(this);
		//1.获取菜品分类
		getDishesSort();
		//2.展示获取的集合
		showDishesSort();
		
		
	}
	
	/**展示获取的集合
	 * 
	 */
	private void showDishesSort() {
		// The fetch started just before is asynchronous, so this attaches a still-empty adapter;
		// rows appear later when onSuccess calls setList on the same adapter.
		mLv_dishesSort.setAdapter(mDishAdapter);
		// The trailing ids register these two row buttons as the ones whose clicks reach this
		// listener.
		mLv_dishesSort.setItemActionListener(
                  new ActionSlideExpandableListView.OnActionClickListener() {
                      @Override
                      public void onClick(View listView, View buttonview, int position) {
                          switch (buttonview.getId()) {
                          case R.id.btn_deleteDish:
                        	  //1.删除对应的菜品种类
                        	  //1.1提示删除
							DialogUtils.createDialog(SortMangerActivity.this, 0, "提示:",
									"是否删除菜品种类?", "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											//1.2删除菜品种类，调用删除菜品种类接口
											deleteDishesSort(position);
											dialog.dismiss();
										}

									}, "取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}

									}).show();

                              break;
                          case R.id.btn_updateDish:
                        	  //2.修改对应的菜品种类
                        	  //2.1弹出对话框，根据原来的，显示
                        	  View sort = getLayoutInflater().inflate(R.layout.dishes_sort_editor, null);
                        	  ViewUtils.inject(this,sort);
								alertDialog = DialogUtils
										.dialogBuilder(SortMangerActivity.this,
												"修改菜品种类：",sort).show();
								mBtn_delete = (Button) sort.findViewById(R.id.btn_delete);
								mBtn_update = (Button) sort.findViewById(R.id.btn_update);
								mEt_user = (EditText) sort.findViewById(R.id.et_user);
                        	  // The current name is shown only as a hint, so the field starts
                        	  // blank; confirming without typing takes the blank branch below and
                        	  // sends nothing.
                        	  mEt_user.setHint(""+dishesCatalogList.get(position).getName());
								mBtn_delete.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});

								mBtn_update.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!StringUtils.isBlank(mEt_user.getText()
												.toString().trim())) {
											DebugUtils.i("修改菜品种类===="+mEt_user.getText().toString().trim());
											//2.2可以进行修改
											updateDishesSort(position);
										} else {
											ToastUtils.showLong(SortMangerActivity.this,
													"请填写菜品种类信息");
										}
										// The dialog closes whether or not a request was sent, so
										// blank input means reopening it.
										alertDialog.dismiss();
									}
								});
                              break;
                          }
                      }

                  }, R.id.btn_deleteDish, R.id.btn_updateDish);

		// more action show
		mDishAdapter
				.setOnMoreActionClickListener(new DishSortAdapter.OnMoreActionClickListener() {
					@Override
					public void onMoreAction(ImageView image) {
						DebugUtils.i("===改变“ > ”的方向==");
						// Resizes the arrow to 15 by 10 pixels before swapping in the down-arrow
						// image.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(15,10);
						image.setLayoutParams(params);
						image.setImageResource(R.drawable.btn_arrow_down_nor);
					}
				});

	}

	
	/**获取菜品分类的接口
	 * 			shopId 店铺编号
	 */
	private void getDishesSort() {
		RequestParams params;
		// 获取菜品分类列表
		String newUrl = "http://shop-api.example/openapi/mct/mall/dishescatalog/list.json";
		DebugUtils.i("==获取菜品分类列表=="+newUrl);
		params = new RequestParams();
		params.addBodyParameter("shopId", ""+shopId);
		// On failure the empty-content panel is shown with a network error tip instead of the
		// list.
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
					mLl_noContent.setVisibility(View.VISIBLE);
					mTv_tips.setText("抱歉！加载失败，请检查网络...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// Hidden first so that a later no-data reply is the only success path that
					// shows it again.
					mLl_noContent.setVisibility(View.GONE);
					String jsonString = info.result;
					Log.i("tag", "-tag-onFailure下载网络数据成功..11.--获取菜品分类列表>>"
							+ jsonString);

					if (jsonString != null) {

						try {
							// The body is parsed again for each branch; a body without "msg"
							// throws JSONException, which is only printed, leaving the screen as
							// it is. Other "msg" values fall through all branches and change
							// nothing.
							if (new JSONObject(jsonString).getString("msg")
									.equalsIgnoreCase("成功")) {
								
								//解析获取到的list
								dishesCatalogList = ShareFoodApiImp
										.getInstance().getDishesSort(jsonString);
								Log.i("tag", "-tag-onSuccess下载网络数据成功..222.-->>获取菜品分类列表>>"
										+ dishesCatalogList.toString());
								// 把list设置给adapter
								mDishAdapter.setList(dishesCatalogList);
								
								
							} else if (new JSONObject(jsonString).getString(
									"msg").equalsIgnoreCase("没有找到相关数据")) {
								// Shows the panel without changing mTv_tips, so it displays
								// whatever text the layout or an earlier failure left there.
								mLl_noContent.setVisibility(View.VISIBLE);
							} else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
								// A session-expired reply sends the user to the login screen and
								// finishes this activity, so no list is shown.
								Intent intent = new Intent(SortMangerActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
	}
	
	/**修改菜品种类的名字
	 * 
	 * 		id 菜品分类编号
	 * 		name 菜品分类名称
	 * 		serialNo	排序编码
	 */
	
	private void updateDishesSort(int position) {
		RequestParams params;
		// 修改菜品分类列表
		String newUrl = "http://shop-api.example/openapi/mct/mall/dishescatalog/update.json";
		
		DebugUtils.i("==修改菜品种类=="+newUrl);
		params = new RequestParams();
		// The id and serialNo come from the entry at the clicked position, so the category keeps
		// its place in the order and only its name changes to the trimmed text from the edit
		// dialog.
		params.addBodyParameter("id", ""+dishesCatalogList.get(position).getId());
		params.addBodyParameter("name", ""+mEt_user.getText().toString().trim());
		params.addBodyParameter("serialNo", ""+dishesCatalogList.get(position).getSerialNo());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					String jsonString = info.result;
					Log.i("tag", "-tag-onFailure下载网络数据成功..-修改菜品种类->>"
							+ jsonString);

					if (jsonString != null) {
						try {
							if (new JSONObject(jsonString).getString("msg")
									.equalsIgnoreCase("成功")) {
								
								ToastUtils.showShort(SortMangerActivity.this, "修改菜品种类成功!");
								// Reloads from the server rather than patching the local list, so
								// the renamed entry shows as the server stored it.
								initDishesSort();
								
							} else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
								Intent intent = new Intent(SortMangerActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}else {
								ToastUtils.showShort(SortMangerActivity.this, "无法修改！");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
	}
	
	
	/**删除菜品种类的接口
	 * id 菜品分类编号
	 */
	
	private void deleteDishesSort(int postion) {
		RequestParams params;
		// 删除菜品种类
		String newUrl = "http://shop-api.example/openapi/mct/mall/dishescatalog/delete.json";
		DebugUtils.i("==删除菜品种类=="+newUrl);
		DebugUtils.i("==删除菜品种类=参数id="+dishesCatalogList.get(postion).getId());
		params = new RequestParams();
		// Only the category id is sent; the position is resolved against the list as it stood when
		// the row was clicked.
		params.addBodyParameter("id", ""+dishesCatalogList.get(postion).getId());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					String jsonString = info.result;
					Log.i("tag", "-tag-onFailure下载网络数据成功..删除菜品种类.-->>"+jsonString);
					if (jsonString != null) {
						try {
							if (new JSONObject(jsonString).getString("msg")
									.equalsIgnoreCase("成功")) {
								// The name is read before initDishesSort replaces the list, so it
								// still names the deleted entry.
								ToastUtils.showLong(SortMangerActivity.this, "删除"+dishesCatalogList.get(postion).getName()+"成功!");
								initDishesSort();
							} else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
								Intent intent = new Intent(SortMangerActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
							else {
								// Every reply other than success or session expiry is reported as
								// the category being referenced and not deletable.
								ToastUtils.showShort(SortMangerActivity.this, "被引用，不能删除！");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
	}

	/**
	 * Bound by ViewUtils.inject in onCreate; handles the back row and the add button.
	 */
	@OnClick({R.id.ll_back,R.id.btn_addDishSort })
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			// Called right after finish so the slide animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.btn_addDishSort:
			// Unlike the rename flow, the add dialog has its own layout and its own field
			// references, so an open rename dialog's mEt_user is not touched.
			View addSort = getLayoutInflater().inflate(R.layout.add_dishes_sort_more_editor, null);
			addAlertDialog = DialogUtils
					.dialogBuilder(SortMangerActivity.this,
							"请输入新的菜品种类:",addSort).show();
			mBtn_cancel  = (Button) addSort.findViewById(R.id.btn_cancle);
			mBtn_add  = (Button) addSort.findViewById(R.id.btn_sure);
			mEt_name  = (EditText) addSort.findViewById(R.id.et_user);
			mBtn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addAlertDialog.dismiss();
				}
			});

			mBtn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only non-blank trimmed input triggers the add request; the dialog is
					// dismissed in either case.
					if (!StringUtils.isBlank(mEt_name.getText()
							.toString().trim())) {
						DebugUtils.i("修改菜品种类===="+mEt_name.getText().toString().trim());
						// 可以进行新增
						addDishesSort();
					} else {
						ToastUtils.showShort(SortMangerActivity.this,
								"请填写完整信息！");
					}
					addAlertDialog.dismiss();
				}
			});
			break;
		}
	}
	
	
	/**新增菜品种类
	 *  	name 菜品分类名称
	 *  	serialNo 排序编码
	 *  	shop.id 关联店铺
	 */
	
	private void addDishesSort() {
		RequestParams params;
		// 新增菜品种类
		String newUrl = "http://shop-api.example/openapi/mct/mall/dishescatalog/add.json";
		DebugUtils.i("==新增菜品种类=="+newUrl);
		// The new number is one more than the last listed entry's: if that entry has serialNo 5,
		// the new one gets 6. With an empty list the field itself is incremented, so the first add
		// from 0 sends 1, and a further add while the list is still empty sends 2.
		if(dishesCatalogList.size()!=0){
			serialNo = dishesCatalogList.get(dishesCatalogList.size()-1).getSerialNo()+1;
		}else{
			serialNo = serialNo+1;
		}
		params = new RequestParams();	
		// The shop is passed as "shop.id", while the list request names it "shopId".
		params.addBodyParameter("shop.id", ""+shopId);
		params.addBodyParameter("name", ""+mEt_name.getText().toString().trim());
		params.addBodyParameter("serialNo", ""+serialNo);
		DebugUtils.i("==新增菜品种类==序列号=="+serialNo);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					String jsonString = info.result;
					Log.i("tag", "-tag-onFailure下载网络数据成功..-修改菜品种类->>"
							+ jsonString);

					if (jsonString != null) {

						try {
							if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
								ToastUtils.showLong(SortMangerActivity.this, "增加菜品种类成功!");
								// Reloads this screen, then broadcasts ACTION_GET_DISHCATALOG with
								// "getDishCatalog" set to true so receivers registered elsewhere
								// can fetch the categories again.
								initDishesSort();
								// 发送通知，刷新获取菜品分类
								Intent intent = new Intent();
								intent.setAction(Constants.ACTION_GET_DISHCATALOG);
								intent.putExtra("getDishCatalog",true);
								sendBroadcast(intent);
							} else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
								Intent intent = new Intent(SortMangerActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}else {
								// Any other "msg" value is reported as a failed add.
								ToastUtils.showShort(SortMangerActivity.this, "无法增加！");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
	}

	
}
