/*
 * Shows the signed-in user's profile screen: once the view is built it fetches the user's details
 * over HTTP, shows the first entry's name and loads its icon through the bitmap loader, rounding
 * it before display. Tapping the icon row opens a gallery pick whose result feeds a crop request;
 * the cropped bitmap returns in onActivityResult, is shown rounded, saved through the SD-card
 * helper, and the file at the album path is uploaded. The name row opens an edit screen whose
 * result replaces the shown name, while the password and settings rows just open screens. A
 * successful logout, or an upload reply saying the session expired, opens the login screen and
 * finishes the host activity.
 */
package com.sellavo.sharefood.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.SettingActivity;
import com.sellavo.sharefood.activity.UpdatePswActivity;
import com.sellavo.sharefood.activity.UserNameEditActivity;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.UserInfo;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.BitmapHelps;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.SdCardHelper;
import com.sellavo.sharefood.utils.SharedPreferenceHelper;
import com.sellavo.sharefood.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的fragment
 * 包含个人信息、设置、退出登录
 * 
 * 
 * 1 获取用户信息:用户名、用户头像
 * 2 根据用户头像链接下载用户头像，并设置头像
 * 
 * */
public class MineFragment extends Fragment {
	
	/**
	 * Injected views stay null until ViewUtils.inject runs in onCreateView, so no method that
	 * touches them may run earlier.
	 */
	@ViewInject(R.id.imgBtn_userIcon) private ImageButton mImgBtn_userIcon;
	@ViewInject(R.id.btn_loginToMain) private Button mBtn_loginToMain;
	@ViewInject(R.id.btn_cancle) private Button mBtn_cancle;
	@ViewInject(R.id.btn_sure) private Button mBtn_sure;
	@ViewInject(R.id.et_user) private EditText mEt_user;
	@ViewInject(R.id.tv_user) private TextView mTv_userName;
	@ViewInject(R.id.ll_personalInfo) private LinearLayout mLl_personalInfo;
	
	private HttpUtils mHttpUtils;
	private BitmapUtils mBitmapUtils;
	private SdCardHelper mSdHelper;
	private SharedPreferenceHelper mShareHelper;
	public static final int NONE = 0;
	private int userIcon_index = NONE;
	private static final int TAKE_PHOTO = 0;	// 拍照获取图片
	private static final int NATIVE_PHOTO = 1;	// 本地图库获取图片
	private final String state = Environment.getExternalStorageState();
	/**
	 * Replaced on each successful detail response; only the entry at index 0 is ever read.
	 */
	private List<UserInfo> mUserList = new ArrayList<UserInfo>();
	public static final String USER_NAME = "user_name";
	/** 尝试更改用户信息 */
	public static final int USER_NAME_CHANGE = 19;
	private static AlertView mUserIconAlert;
	private int sendCount = 0;
	private AlertDialog alertDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mineView = inflater.inflate(R.layout.main_mine, null);
		// Injection must come before initView and getUserInfo, since both touch the injected
		// views.
		ViewUtils.inject(this, mineView);
		
		mHttpUtils = MyApplication.httpclient;
		mBitmapUtils = BitmapHelps.getBitmapUtils(getActivity());
		mSdHelper = new SdCardHelper(getActivity());
		mShareHelper = new SharedPreferenceHelper(getActivity());
		initView();
		// The request is asynchronous, so the name and icon fill in later and the default icon set
		// in initView shows until then.
		getUserInfo();
		return mineView;
	}
	
	/** 初始化布局*/
	private void initView(){
		mImgBtn_userIcon.setImageResource(R.drawable.default_client_icon);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// The panel takes the full display width and 8/9 of its height in integer math; on a
		// 1080x1920 display that is 1920*8 = 15360, and 15360/9 gives 1706 pixels.
		mLl_personalInfo.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(), display.getHeight()*8/9));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Request codes that onActivityResult switches on to tell the camera, gallery and crop results
	 * apart.
	 */
	private final static String IMAGE_UNSPECIFIED = "image/*";
	private static final int PHOTOHRAPH_LICENSE = 7;// 拍照
	private static final int PHOTOZOOM_LICENSE = 8; // 缩放
	public static final int PHOTORESOULT_LICENSE = 9; // 结果
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("tag" , "tag==extras=111===" + requestCode);
		// A cancelled result skips every branch and also the super call below.
		if(resultCode != Activity.RESULT_CANCELED){
			switch (requestCode) {
			case PHOTOHRAPH_LICENSE:
				// 相机拍摄的图片存在APP自己的相册
				File temp = new File(SdCardHelper.ALBUM_PATH+"/user_icon.jpg");
				startPhotoZoom_User(Uri.fromFile(temp));
				break;
			case PHOTOZOOM_LICENSE:
				// The gallery pick returns the chosen image's URI, which is passed straight on to
				// the crop step.
				startPhotoZoom_User(data.getData());
				break;
			case PHOTORESOULT_LICENSE:
				// The crop was requested with return-data set, so the cropped bitmap arrives
				// inline under the "data" extra.
				Bundle extras = data.getExtras();
				Log.i("tag" , "tag==extras===="+extras);
				
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// 调用公共方法设置图片为圆角
					Bitmap roundBitmap = BitmapHelps.makeRoundBitmap(photo);
					mImgBtn_userIcon.setImageBitmap(roundBitmap);
					try {
						// 保存上传发送服务端
						mSdHelper.saveFile(photo, "userIcon.jpg");
						// The upload runs only if saving succeeds; an IOException shows a toast
						// and nothing is sent.
						sendUserInfoIcon();
					} catch (IOException e) {
						ToastUtils.showShort(getActivity(), "保存到SD卡失败...");
					}
				}
				break;
				// 用户名修改后更新本地用户信息
			case  USER_NAME_CHANGE:
				Bundle result = data.getExtras();
				Log.i("tag" , "tag==extras===="+result);
				
				if (result != null) {
					mTv_userName.setText(result.getString("change_user_name"));
				}
				break;
				
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	// 上传用户头像到服务器
	private void sendUserInfoIcon() {
		String newUrl = "http://api.example/openapi/mct/user/users/uploadIcon.json" ;
		DebugUtils.i("==上传用户头像=="+newUrl);
		// 头像的SD卡路径
		String sendPicPath = SdCardHelper.ALBUM_PATH + "/userIcon.jpg";
		DebugUtils.i("===头像路径===" + sendPicPath);
		
		RequestParams params = new RequestParams();
		// The saved image is sent as a multipart body part named "file".
		params.addBodyParameter("file", new File(sendPicPath));
		
		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tag" ,"-tag-onFailure下载网络数据失败...-->>");
						// The callback can arrive after the fragment is detached, so the toast is
						// shown only while an activity is attached.
						if(getActivity() != null){
							ToastUtils.showShort(getActivity(), "头像上传失败");
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i("tag" , "-tag-onSuccess下载网络数据成功..111.-->>" + jsonString);
						
						if(jsonString != null && getActivity() != null){
							try {
								// The reply is matched on its "msg" field; any other message is
								// ignored silently, and a JSONException only prints a trace.
								if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")){
									ToastUtils.showShort(getActivity(), "头像上传成功");
								}else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
									Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
									startActivity(loginIntent);
									getActivity().finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		
	}
	
	/** 裁剪用户头像 */
	private void startPhotoZoom_User(Uri uri) {
		// Asks the system crop screen for a 1:1 crop scaled to 200x200 and returned inline, with
		// the result routed back under code 9.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT_LICENSE);
	}
	
	/**
	 * xUtils binds this method as the click handler for all five ids when the view is injected.
	 */
	@OnClick({ R.id.btn_loginToMain, R.id.ll_userIcon , R.id.ll_userName , R.id.rl_psw	, R.id.rl_setting})
	public void doclick(View v) {
		switch (v.getId()) {
		// 退出登录
		case R.id.btn_loginToMain:
			quitLogin();
			break;
		case R.id.ll_userIcon:	// 更改用户头像
			// The pick is limited to images in external storage; its result comes back under code
			// 8 and goes on to the crop step.
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
			intentFromGallery.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intentFromGallery, PHOTOZOOM_LICENSE);
			break;
		case R.id.ll_userName:
			// 更改用户名
			Intent userNameIntent = new Intent(getActivity(), UserNameEditActivity.class);
			startActivityForResult(userNameIntent, USER_NAME_CHANGE );
			// Called right after starting the screen so the slide animation replaces the default
			// transition.
			getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			break;
		case R.id.rl_psw:
			// 更改密码
			Intent pswIntent = new Intent(getActivity(), UpdatePswActivity.class);
			startActivity(pswIntent);
			getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			
			break;
		case R.id.rl_setting:
			// 设置
			Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
			startActivity(settingIntent);
			getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			
			break;
			
		}
	}
	
	/** 获取用户信息  --用户名  头像路径*/
	private void getUserInfo() {
		String newUrl = "http://api.example/openapi/mct/user/users/detail.json" ;
		DebugUtils.i("==用户信息=="+newUrl);
		
		mHttpUtils.send(HttpRequest.HttpMethod.GET, newUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tag" ,"-tag-onFailure下载网络数据失败...-->>");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i("tag" , "-tag-onSuccess下载网络数据成功..111.-->>" + jsonString);
						
						if(jsonString != null && getActivity() != null){
							try {
								// The parsed list replaces the field, and only its first entry
								// supplies the name and icon; a parse failure shows a toast
								// instead.
								mUserList = ShareFoodApiImp.getInstance().getUserInfo(jsonString);
								Log.i("tag" , "-tag-onSuccess下载网络数据成功..22.-->>" + mUserList.toString());
								mTv_userName.setText(mUserList.get(0).getUsername());
								Log.i("tag" , "-tag-onSuccess下载网络数据成功..33.-->>" + mUserList.get(0).getUsername());
								
								setUserIcon();
								
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShort(getActivity(), "获取用户信息失败");
							}
						
						}
					}

				});
	}
	
	// 设置用户头像
	private void setUserIcon(){
		// The icon path is appended to the host to form the URL; when the path is null the
		// placeholder is shown and no download starts.
		String userIcon = "http://api.example" + mUserList.get(0).getIcon();
		DebugUtils.i("==用户头像URL="+userIcon);
		// 下载网络头像
		if(mUserList.get(0).getIcon() != null ){
			downLoadUserIcon(userIcon);
		}else{
			mImgBtn_userIcon.setImageResource(R.drawable.sr);
			
		}
		
	}
	
	// 下载用户头像
	private void downLoadUserIcon(String icon) {
		// The same placeholder serves while loading and after failure; RGB_565 uses 2 bytes per
		// pixel with no alpha.
		mBitmapUtils.configDefaultLoadingImage(R.drawable.sr);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.sr);
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		mBitmapUtils.display(mImgBtn_userIcon , icon, new BitmapLoadCallBack<View>() {
			
			@Override
			public void onLoading(View container, String uri, BitmapDisplayConfig config, long total,
					long current) {
				super.onLoading(container, uri, config, total, current);
			}

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				
				// The container is the image button passed to display, and since ImageButton
				// extends ImageView the cast holds.
				if(null != bitmap){
					ImageView image = (ImageView) container;
					Bitmap roundBitmap = BitmapHelps.makeRoundBitmap(bitmap);
					image.setImageBitmap(roundBitmap);
					DebugUtils.i("==用户头像下载成功==");
				}
				
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				// On failure the configured failure image stays in place; nothing else is done.
				LogUtils.i("===下载图片失败===");
			}
		});
		
	}
	
	// 退出登录
	private void quitLogin() {
		String newUrl = "http://api.example/openapi/mct/user/users/logout.json" ;
		mHttpUtils.send(HttpRequest.HttpMethod.GET, newUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tag" ,"-tag-onFailure下载网络数据失败...-->>");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i("tag" , "-tag-onSuccess下载网络数据成功..111.-->>" + jsonString);
						
						if(jsonString != null && getActivity() != null){
							try {
								// Only a "成功" reply leaves for the login screen; any other message
								// is shown to the user as a toast.
								if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")){
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
									getActivity().finish();
								}else{
									ToastUtils.showShort(getActivity(), new JSONObject(jsonString).getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		
	}
	
}
