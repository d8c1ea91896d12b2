/*
 * Lets a shop owner add a new dish or edit and delete an existing one, sending each change as a
 * POST form to the dishes API through the shared HttpUtils client. onCreate reads the shop id and
 * an optional DishesList from the launching intent; with a dish the screen switches to edit mode
 * and fills the form, otherwise it stays in add mode. The category list is fetched asynchronously
 * into parallel id/name arrays that the category dialog and both submit paths index with
 * dishCatalog_index. A picked or captured photo goes through the system crop activity, is saved to
 * the SD card and is attached as "file" only while isChooseDishPic is true. Successful add, update
 * or delete set a result bundle and finish; a session-expired reply opens LoginActivity instead.
 */
package com.sellavo.sharefood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.DishesCatalog;
import com.sellavo.sharefood.bean.DishesList;
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.BitmapHelps;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.SdCardHelper;
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.EditTextWithDele;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增或修改菜品界面
 */
@ContentView(R.layout.main_food_edit)
public class DishesEditActivity extends BaseActivity {

	@ViewInject(R.id.ll_addDish)
	private LinearLayout mLl_addDish;
	@ViewInject(R.id.et_dishName)
	private EditTextWithDele mEt_dishName;
	@ViewInject(R.id.et_priceDetail)
	private EditTextWithDele mEt_priceDetail;
	@ViewInject(R.id.et_intro)
	private EditTextWithDele mEt_intro;
	@ViewInject(R.id.rl_catalog)
	private RelativeLayout mRl_catalog;
	@ViewInject(R.id.tv_catalog)
	private TextView mTv_catalog;
	@ViewInject(R.id.btn_submitDish)
	private Button mBtn_submitDish;

	@ViewInject(R.id.img_dishIcon)
	private ImageView mImg_dishIcon;
	@ViewInject(R.id.ll_update_delete)
	private LinearLayout mLl_update_delete;
	@ViewInject(R.id.btn_deleteDishes)
	private LinearLayout mBtn_deleteDishes;
	@ViewInject(R.id.ll_dishStatus)
	private LinearLayout mLl_dishStatus;
	@ViewInject(R.id.tv_status)
	private TextView mTv_status;
	@ViewInject(R.id.img_edit)
	private ImageView mImg_edit;

	// 网络请求工具类
	private HttpUtils mHttpUtils;
	/**
	 * Bundle keys set to true in the result intent so the calling screen can tell which operation
	 * succeeded.
	 */
	public static final String UPDATE_DISH_SUCCESS = "update_dish";
	public static final String DELETE_DISH_SUCCESS = "delete_dish";
	public static final String ADD_DISH_SUCCESS = "add_dish";

	/** 餐厅id */
	private int shopId = 0;
	/** 广播接收器 */
	private GetDishCatalogReceiver mReceiver;
	/** 菜品类别参数 */
	private int catalogId = 0;

	/**
	 * Replaced wholesale by each successful category fetch; while it is still empty, both submit
	 * buttons and the category row treat the shop as having no categories.
	 */
	private List<DishesCatalog> dishesCatalogList = new ArrayList<DishesCatalog>();

	/**
	 * A position in dishSortIds/dishSortNames, not a category id; it stays 0 (the first category)
	 * unless the dish being edited matches another entry or the user picks one.
	 */
	private int dishCatalog_index = 0;
	/**
	 * Holds the server status value (0 or 1) read from the dish and is also the checked position
	 * in the dish_status array, so both must keep the same order.
	 */
	private int dishStatus_index = 0;

	/**
	 * Parallel arrays in the same order as dishesCatalogList, rebuilt on each successful fetch;
	 * they stay null until the first fetch succeeds.
	 */
	private int[] dishSortIds = null;
	private String[] dishSortNames = null;
	private String[] dishStatusNames = null;

	/**
	 * The dish handed over by the caller; null means the screen is adding a new dish.
	 */
	private DishesList dishesList = null;

	// 弹出小窗口
	private PopupWindow popupWindow;

	/** bitmap缓存技术 */
	private BitmapUtils mBitmapUtils;
	/** SdCard帮助类 */
	private SdCardHelper mSdHelper;

	/**
	 * Form values captured when a submit button is clicked and read later by
	 * addDishes/updateDishes when the request is built.
	 */
	private String nameString, unitPriceString, catalogIdString, dishIdString,
			introString;

	// 设置相册和照相图片保存路径
	private String sendPicPath;
	// 选择的图片来源
	private int dishes_index = 0;
	/** 判断内存卡是否存在 */
	private final String status = Environment.getExternalStorageState();
	// 请求码
	private static final int NONE = 0;
	private static final int TAKE_PHOTO = 0;
	private static final int NATIVE_PHOTO = 1;
	/**
	 * Request codes for the camera (4), gallery pick (5) and crop (6) results handled in
	 * onActivityResult.
	 */
	private static final int PHOTOHRAPH_LICENSE = 4;
	private static final int PHOTOZOOM_LICENSE = 5;
	private static final int PHOTORESOULT_LICENSE = 6;
	// 设置调用系统相册的常量
	private static final String IMAGE_UNSPECIFIED = "image/*";

	// 判断是否已经点击了上传图片
	private boolean isChooseDishPic = false;
	// 判断是否是添加菜品
	private boolean isFirstAdd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything else touches the annotated views or the @OnClick handler is
		// wired.
		ViewUtils.inject(this);
		// 初始化网络请求网络
		mHttpUtils = MyApplication.httpclient;
		// SdCard帮助类
		mSdHelper = new SdCardHelper(this);
		// bitmap加载类
		mBitmapUtils = BitmapHelps.getBitmapUtils(this);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// The receiver lets another screen ask this one to reload the category list; it is
		// unregistered in onDestroy to avoid leaking the activity.
		intentFilter.addAction(Constants.ACTION_GET_DISHCATALOG);
		mReceiver = new GetDishCatalogReceiver();
		registerReceiver(mReceiver, intentFilter);

		// Defaults to 0 when the extra is absent, in which case initDishEidt leaves the layout
		// visibility as inflated.
		shopId = getIntent().getIntExtra("id", 0);
		DebugUtils.i("==餐厅Id==" + shopId);

		// 获取传过来的菜品
		dishesList = (DishesList) getIntent().getSerializableExtra(DishesManagerActivity.DISH_MANAGER_DISH);
		// The dish is read first because the fetch callback compares each category id with
		// dishesList.getCatalogId() to preselect the dish's category.
		getDishesCatalogList();
		initDishEidt();
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化编辑菜品界面
	 */
	private void initDishEidt() {
		// Edit mode shows the update/delete and status rows and fills the form; add mode hides
		// them and the edit icon.
		if (shopId != 0) {
			if (dishesList != null) {
				mLl_addDish.setVisibility(View.GONE);
				mLl_update_delete.setVisibility(View.VISIBLE);
				mBtn_deleteDishes.setVisibility(View.VISIBLE);
				mLl_dishStatus.setVisibility(View.VISIBLE);
				showDishDetail();
			} else {
				mLl_addDish.setVisibility(View.VISIBLE);
				mLl_update_delete.setVisibility(View.GONE);
				mBtn_deleteDishes.setVisibility(View.GONE);
				mLl_dishStatus.setVisibility(View.GONE);
				mImg_edit.setVisibility(View.GONE);

			}
		}
		// Loaded in every case because the status dialog's OK handler indexes this array with
		// dishStatus_index.
		dishStatusNames = getResources().getStringArray(R.array.dish_status);
	}

	/**
	 * 显示菜品信息
	 */
	private void showDishDetail() {
		mEt_dishName.setText(dishesList.getName() + "");
		mEt_priceDetail.setText(dishesList.getUnitPrice() + "");
		mTv_catalog.setText(dishesList.getCatalogName() + "");
		mEt_intro.setText(dishesList.getIntro() + "");
		// Status 0 is shown as "off shelf" and 1 as "normal"; any other value leaves the text
		// unchanged, but the index is still stored for the status dialog and the update request.
		int status = dishesList.getStatus();
		dishStatus_index = status;
		if (status == 0)
			mTv_status.setText("下架");
		else if (status == 1)
			mTv_status.setText("正常");
		// 显示图片
		String dishImgUrl = "http://api.dishes.example" + dishesList.getResource();
		if (dishImgUrl != null) {
			// 加载图片
			mBitmapUtils.configDefaultLoadingImage(R.drawable.default_dishes_icon);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_dishes_icon);
			mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			mBitmapUtils.configDefaultBitmapMaxSize(300, 300);
			mBitmapUtils.display(mImg_dishIcon, dishImgUrl,
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoading(View container, String uri,
								BitmapDisplayConfig config, long total,
								long current) {
							super.onLoading(container, uri, config, total,
									current);
						}

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The completed bitmap is applied by hand because overriding
							// onLoadCompleted replaces the library's own display step.
							if (bitmap != null) {
								ImageView imageView = (ImageView) container;
								imageView.setImageBitmap(bitmap);
								Log.i("tag", "=tag==下载图片成功");
							}

						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							LogUtils.i("===下载图片失败===");
						}
					});
		} else {
			mImg_dishIcon.setImageResource(R.drawable.default_dishes_icon);
		}
	}

	/**
	 * 获取菜品类别列表
	 */
	private void getDishesCatalogList() {
		String newUrl = "http://api.dishes.example/openapi/mct/mall/dishescatalog/list.json";
		DebugUtils.i("==获取菜品分类列表==" + newUrl);
		RequestParams params = new RequestParams();
		// The categories are scoped to the shop, so a shopId of 0 sends "0".
		params.addBodyParameter("shopId", shopId + "");
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onFailure下载网络数据成功..11.--获取菜品分类列表>>"
								+ jsonString);
						if (jsonString != null) {
							try {
								// The reply's "msg" field decides the branch: "成功" (success)
								// rebuilds the lists, the session-expired text sends the user to
								// log in, and any other message is ignored without feedback.
								if (new JSONObject(jsonString).getString("msg")
										.equalsIgnoreCase("成功")) {
									dishesCatalogList = ShareFoodApiImp
											.getInstance().getDishesSort(
													jsonString);
									Log.i("tag",
											"-tag-onSuccess下载网络数据成功..222.-->>获取菜品分类列表>>"
													+ dishesCatalogList
															.toString());

									// The arrays are sized to the new list and filled in order;
									// for example, ids [3, 7, 9] with a dish whose catalogId is 7
									// set dishCatalog_index to 1, so the category dialog opens
									// with the second entry checked.
									dishSortIds = new int[dishesCatalogList
											.size()];
									dishSortNames = new String[dishesCatalogList
											.size()];
									for (int i = 0; i < dishesCatalogList.size(); i++) {
										dishSortIds[i] = dishesCatalogList
												.get(i).getId();
										dishSortNames[i] = dishesCatalogList
												.get(i).getName();

										if (dishesList != null) {
											if (dishSortIds[i] == dishesList
													.getCatalogId()) {
												dishCatalog_index = i;
												DebugUtils.i("==菜品类别索引=="
														+ i);
											}
										}
									}
								} else if (new JSONObject(jsonString).getString(
										"msg").equalsIgnoreCase("没有登录或会话已过期")) {
									// On an expired session the login screen replaces this one,
									// and the unsaved form is discarded.
									Intent intent = new Intent(
											DishesEditActivity.this,
											LoginActivity.class);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 (RESULT_CANCELED on Android) means the user backed out, so nothing is
		// processed.
		if (resultCode != NONE) {
			Bitmap bitmap;
			switch (requestCode) {
			// 当选择拍照时调用
			case PHOTOHRAPH_LICENSE:
				// The camera was told to write to LICENSE_PATH/dishes.jpg through EXTRA_OUTPUT, so
				// the file is read from there rather than from the returned intent.
				File picture = new File(SdCardHelper.LICENSE_PATH
						+ "/dishes.jpg");
				startPhotoZoom_License(Uri.fromFile(picture));
				break;
			// 当选择从本地获取图片时
			case PHOTOZOOM_LICENSE:
				// The gallery returns the chosen image's content URI in data, which is forwarded
				// straight to the crop activity.
				startPhotoZoom_License(data.getData());
				break;
			// 返回裁剪之后的图片数据
			case PHOTORESOULT_LICENSE:
				// With return-data set, the crop activity puts the cropped bitmap in the extras
				// under "data"; without extras the result is handed to the superclass.
				Bundle extras = data.getExtras();
				Log.i("tag", "tag==extras====" + extras);
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					mImg_dishIcon.setImageBitmap(bitmap);
					// The flag tells the upload methods to attach the saved dishes.jpg; it is
					// cleared again when saving fails, so a missing file is never sent.
					isChooseDishPic = true;
					try {
						// 保存在SD卡中参数
						mSdHelper.saveFile(bitmap, "dishes.jpg");
					} catch (IOException e) {
						isChooseDishPic = false;
						ToastUtils.showShort(this, "保存到SD卡失败...");
					}
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 弹出小窗口
	 * 
	 * @param v
	 */
	private void initPopWindow(View v, String tip) {
		// Shows a focusable tip bubble above the given field, used by the submit checks to point
		// at the first invalid input.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popwindow_tip, null, false);
		TextView popText = (TextView) popupWindow_view
				.findViewById(R.id.popText);
		popText.setText(tip);

		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		v.getLocationInWindow(location); // 获得当前控件的位置
		DebugUtils.i("==v==宽度=" + v.getWidth() + "==高度==" + v.getHeight());
		// The bubble's corner is placed at the field's horizontal centre and two thirds of its
		// height above its top; a field at (40, 300) that is 200 wide and 90 high gives (140,
		// 240).
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
				+ v.getWidth() / 2, location[1] - v.getHeight() * 2 / 3);
	}

	@OnClick({ R.id.ll_back, R.id.ll_sendPic,
			R.id.ll_status, R.id.ll_catalog, R.id.btn_updateDishes,
			R.id.btn_submitDish, R.id.btn_deleteDishes })
	public void doclick(View view) {
		// Single click handler for every id listed in @OnClick; each case ends with break, and a
		// failed check breaks out before any request is made.
		switch (view.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		// 添加图片
		case R.id.ll_sendPic:
			// Starts with item 0 checked (NONE), which dishes_ok treats as the gallery.
			DialogUtils.createRadioDialog(this, R.drawable.addphoto_normal,
					"拍照或上传本地图片", R.array.send_license, NONE,
					dishes_radiol, "确定", dishes_ok, "取消", dishes_cancel).show();
			break;

		// 选择状态
		case R.id.ll_status:
			DialogUtils
					.createRadioDialog(this, R.drawable.icon_alipay,
							"请选择菜品状态：", R.array.dish_status, dishStatus_index,
							dishStatus_radiol, "确定", dishStatus_ok, "取消",
							dishStatus_cancel).show();
			break;
		// 选择类别
		case R.id.ll_catalog:
			// With categories loaded, a chooser opens on the current index; with none, the
			// category manager screen opens for this shop instead.
			if (dishesCatalogList.size() != 0) {
				DialogUtils.createRadioDialog(this, R.drawable.icon_alipay,
						"请选择菜品类别：", dishSortNames, dishCatalog_index,
						dishesCatalog_radiol, "确定", dishesCatalog_ok, "取消",
						dishesCatalog_cancel).show();
			} else {
				Intent intent = new Intent(this, SortMangerActivity.class);
				intent.putExtra("id", shopId);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
			}
			break;
		// 修改菜品信息
		case R.id.btn_updateDishes:
			// The checks run in form order (name, price, intro, category list, category text) and
			// only the first failure is reported.
			nameString = mEt_dishName.getText().toString().trim();
			unitPriceString = mEt_priceDetail.getText().toString().trim();
			dishIdString = dishesList.getId() + "";
			introString = mEt_intro.getText().toString().trim();
			if (StringUtils.isBlank(nameString)) {
				initPopWindow(mEt_dishName, "菜名不能为空");
				break;
			}
			if (StringUtils.isBlank(unitPriceString)) {
				initPopWindow(mEt_priceDetail, "菜品价格不能为空");
				break;
			}
			if (StringUtils.isBlank(introString)) {
				initPopWindow(mEt_intro, "菜品介绍不能为空");
				break;
			}
			if (dishesCatalogList.size() == 0) {
				initPopWindow(mRl_catalog, "暂无菜品类别，点此添加");
				break;
			}
			if (StringUtils.isBlank(mTv_catalog.getText().toString())) {
				ToastUtils.showLong(this, "请选择菜品类别");
				break;
			}
			if (!StringUtils.isBlank(dishIdString)) {
				// Turns the chosen position into the server's category id just before the confirm
				// dialog; updateDishes runs only when the user confirms.
				catalogIdString = dishSortIds[dishCatalog_index] + "";
				DialogUtils.createDialog(this, 0, "提示:",
						"是否修改菜品?", "确定", updateDishes_ok, "取消", updateDishes_cancel)
						.show();
			} else {
				ToastUtils.showShort(this, "修改失败");
			}
			break;
		// 新增菜品
		case R.id.btn_submitDish:
			nameString = mEt_dishName.getText().toString().trim();
			unitPriceString = mEt_priceDetail.getText().toString().trim();
			introString = mEt_intro.getText().toString().trim();
			if (StringUtils.isBlank(nameString)) {
				initPopWindow(mEt_dishName, "菜名不能为空");
				break;
			}
			if (StringUtils.isBlank(unitPriceString)) {
				initPopWindow(mEt_priceDetail, "菜品价格不能为空");
				break;
			}
			if (StringUtils.isBlank(introString)) {
				initPopWindow(mEt_intro, "菜品介绍不能为空");
				break;
			}
			if (dishesCatalogList.size() == 0) {
				initPopWindow(mRl_catalog, "暂无菜品类别，点此添加");
				break;
			}
			if (StringUtils.isBlank(mTv_catalog.getText().toString())) {
				ToastUtils.showShort(this, "请选择菜品类别");
				break;
			}
			catalogIdString = dishSortIds[dishCatalog_index] + "";
			// isFirstAdd is cleared by addDishes and set again only on failure or rejection, so
			// repeated taps while a request is in flight send nothing.
			if (isFirstAdd) {
				addDishes();
			}
			break;
		// 删除菜品
		case R.id.btn_deleteDishes:
			DialogUtils.createDialog(this, 0, "提示:",
					"是否删除菜品?", "确定", deleteDishes_ok, "取消", deleteDishes_cancel)
					.show();
			break;
		}
	}

	/**
	 * 修改菜品
	 */
	private void updateDishes() {
		// Sends the edited fields, the dish id and the status index; the photo is attached only
		// when a new one was chosen in this session.
		String newUrl = "http://api.dishes.example/openapi/mct/mall/dishes/update.json";
		DebugUtils.i("==修改菜品==" + newUrl);
		sendPicPath = mSdHelper.ALBUM_PATH + "/dishes.jpg";
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", nameString + "");
		params.addBodyParameter("unitPrice", unitPriceString + "");
		params.addBodyParameter("intro", introString + "");
		params.addBodyParameter("catalog.id", catalogIdString + "");
		params.addBodyParameter("id", dishIdString + "");
		DebugUtils.i("===菜品介绍===" + introString + "");
		// 添加菜品状态
		params.addBodyParameter("status", dishStatus_index + "");
		DebugUtils.i("===菜品状态=status==" + dishStatus_index);
		// Without a new photo no file part is sent.
		if (isChooseDishPic) {
			params.addBodyParameter("file", new File(sendPicPath));
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
						ToastUtils.showShort(DishesEditActivity.this, "修改失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onFailure下载网络数据成功..-修改菜品->>"
								+ jsonString);
						if (jsonString != null) {
							try {
								if (new JSONObject(jsonString).getString("msg")
										.equalsIgnoreCase("成功")) {
									// Cleared so that a later submit from this screen does not
									// upload the same photo again.
									isChooseDishPic = false;	// 图片已上传
									ToastUtils.showShort(
											DishesEditActivity.this, "修改菜品成功!");
									Intent intent = new Intent();
									// 传递一个Boolean结果
									Bundle bundle = new Bundle();
									bundle.putBoolean(UPDATE_DISH_SUCCESS, true);
									intent.putExtras(bundle);
									// The caller receives CHAGE_DISH_REQUEST_CODE as the result
									// code together with UPDATE_DISH_SUCCESS set to true.
									setResult(DishesManagerActivity.CHAGE_DISH_REQUEST_CODE, intent);
									finish();
								} else if (new JSONObject(jsonString).getString(
										"msg").equalsIgnoreCase("没有登录或会话已过期")) {
									Intent intent = new Intent(
										DishesEditActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
								} else {
									ToastUtils.showShort(
											DishesEditActivity.this, "无法修改！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 删除菜品
	 */
	private void deleteDishes() {
		// Deletes the dish shown in edit mode by id; it is reached only through the delete confirm
		// dialog.
		String newUrl = "http://api.dishes.example/openapi/mct/mall/dishes/delete.json";
		DebugUtils.i("==删除菜品==" + newUrl);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", dishesList.getId() + "");
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onFailure下载网络数据成功..删除菜品种类.-->>"
								+ jsonString);
						if (jsonString != null) {
							try {
								if (new JSONObject(jsonString).getString("msg")
										.equalsIgnoreCase("成功")) {
									ToastUtils.showShort(
											DishesEditActivity.this, "删除菜品成功!");
									Intent intent = new Intent();
									// 传递一个Boolean结果
									Bundle bundle = new Bundle();
									// A successful delete is reported with the same key and result
									// code as a successful update.
									bundle.putBoolean(UPDATE_DISH_SUCCESS, true);
									intent.putExtras(bundle);
									setResult(DishesManagerActivity.CHAGE_DISH_REQUEST_CODE, intent);
									finish();
								} else if (new JSONObject(jsonString).getString(
										"msg").equalsIgnoreCase("没有登录或会话已过期")) {
									Intent intent = new Intent(
											DishesEditActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
								else {
									ToastUtils.showShort(
											DishesEditActivity.this, "不能删除！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 增加菜品
	 */
	private void addDishes() {
		// Cleared before the request is sent, so the submit button is inert until a failure or
		// rejection sets it back.
		isFirstAdd = false;
		String newUrl = "http://api.dishes.example/openapi/mct/mall/dishes/add.json";
		DebugUtils.i("==新增菜品==" + newUrl);
		sendPicPath = mSdHelper.ALBUM_PATH + "/dishes.jpg";
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", nameString + "");
		params.addBodyParameter("unitPrice", unitPriceString + "");
		params.addBodyParameter("intro", introString + "");
		params.addBodyParameter("catalog.id", catalogIdString + "");
		params.addBodyParameter("shop.id", shopId + "");
		DebugUtils.i("==是否已经点击过上传图片===" + isChooseDishPic);
		if (isChooseDishPic) {
			params.addBodyParameter("file", new File(sendPicPath));
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
						// A network failure sets isFirstAdd back to true so the same form can be
						// submitted again.
						isFirstAdd = true;	// 可再次提交
						ToastUtils.showShort(DishesEditActivity.this, "增加失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onFailure下载网络数据成功..-新增菜品->>"
								+ jsonString);
						if (jsonString != null) {
							try {
								if (new JSONObject(jsonString).getString("msg")
										.equalsIgnoreCase("成功")) {
									isChooseDishPic = false;	// 图片已上传
									ToastUtils.showShort(
											DishesEditActivity.this, "增加菜品成功!");
									Intent intent = new Intent();
									// 传递一个Boolean结果
									Bundle bundle = new Bundle();
									bundle.putBoolean(ADD_DISH_SUCCESS, true);
									intent.putExtras(bundle);
									setResult(DishesManagerActivity.ADD_DISH_REQUEST_CODE, intent);
									finish();
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_right_out);
								} else if (new JSONObject(jsonString).getString(
										"msg").equalsIgnoreCase("没有登录或会话已过期")) {
									Intent intent = new Intent(
											DishesEditActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
								else {
									// A rejection from the server also reopens submission, unlike
									// the session-expired branch, which closes the screen.
									isFirstAdd = true;	// 被拒后可再次提交
									ToastUtils.showShort(
											DishesEditActivity.this, "增加失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 添加图片
	 */
	DialogInterface.OnClickListener dishes_radiol = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only records the tapped row; dishes_ok acts on it, and the value persists if the
			// dialog is cancelled.
			dishes_index = which;
		}
	};

	/**
	 * 添加图片
	 */
	DialogInterface.OnClickListener dishes_ok = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Position 0 opens the gallery and position 1 the camera, matching the order of
			// R.array.send_license.
			switch (dishes_index) {
			// 从本地获取图片
			case 0:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM_LICENSE);
				break;
			// 拍照获取图片
			case 1:
				// status was read once when the activity was created, so the camera opens only if
				// external storage was mounted at that time.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					Intent intent2 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可以用，可用进行存储
					intent2.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(
									SdCardHelper.LICENSE_PATH, "dishes.jpg")));
					startActivityForResult(intent2, PHOTOHRAPH_LICENSE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加图片
	 */
	DialogInterface.OnClickListener dishes_cancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * 选择状态
	 */
	DialogInterface.OnClickListener dishStatus_radiol = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stored as soon as a row is tapped, before OK is pressed, and this is the value
			// updateDishes sends as "status".
			dishStatus_index = which;
		}
	};


	/**
	 * 选择状态
	 */
	DialogInterface.OnClickListener dishStatus_ok = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the chosen status name; the value that is sent comes from dishStatus_index,
			// not from this text.
			mTv_status.setText(dishStatusNames[dishStatus_index]);
		}
	};
	

	/**
	 * 选择状态
	 */
	DialogInterface.OnClickListener dishStatus_cancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	

	/**
	 * 选择菜品类别
	 */
	DialogInterface.OnClickListener dishesCatalog_radiol = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stored as soon as a row is tapped; the submit paths read dishSortIds at this index.
			dishCatalog_index = which;
		}
	};

	/**
	 * 选择菜品类别
	 */
	DialogInterface.OnClickListener dishesCatalog_ok = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Writing the name also satisfies the non-blank category check in both submit paths.
			mTv_catalog.setText(dishSortNames[dishCatalog_index]);
		}
	};




	/**
	 * 选择菜品类别
	 */
	DialogInterface.OnClickListener dishesCatalog_cancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	

	/**
	 * 删除菜品
	 */
	DialogInterface.OnClickListener deleteDishes_ok = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends the delete request and closes the dialog at once; the reply is handled
			// asynchronously.
			deleteDishes();
			dialog.dismiss();
		}
	};

	/**
	 * 删除菜品
	 */
	DialogInterface.OnClickListener deleteDishes_cancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};



	/**
	 * 修改菜品
	 */
	DialogInterface.OnClickListener updateDishes_ok = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// Uses the form values and catalogIdString captured when the update button was
			// clicked.
			updateDishes();
			dialogInterface.dismiss();
		}
	};

	DialogInterface.OnClickListener updateDishes_cancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			dialogInterface.dismiss();
		}
	};

	/**
	 * 相册上传功能，主要是剪切图片大小
	 * 
	 * @param uri
	 */
	private void startPhotoZoom_License(Uri uri) {
		// Opens the system crop activity with a 4:3 frame and a 160x120 output, whose result
		// returns under PHOTORESOULT_LICENSE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置要裁剪图片的uri，以及图片的类型
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX后面的值表示宽高比，然后是aspectY的值
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// 然后输入的是裁剪图片的宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 120);
		// Asks for the cropped bitmap inline in the result extras, which onActivityResult reads
		// under "data".
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT_LICENSE);
	}

	/**
	 * 获取菜品种类广播接收者
	 */
	private class GetDishCatalogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the category-refresh action is acted on, and only when its "getDishCatalog"
			// extra is true.
			if (intent.getAction().equals(
					Constants.ACTION_GET_DISHCATALOG)) {
				boolean isAccept = intent.getBooleanExtra(
						"getDishCatalog", false);
				DebugUtils.i("==获取菜品类别===" + isAccept);
				if (isAccept) {
					// Re-reads the shop id from the launching intent before reloading, so the
					// refreshed list is scoped to the same shop.
					shopId = getIntent().getIntExtra("id", 0);
					DebugUtils.i("==餐厅Id==" + shopId);
					getDishesCatalogList();
				}
			}
		}
	}

}
