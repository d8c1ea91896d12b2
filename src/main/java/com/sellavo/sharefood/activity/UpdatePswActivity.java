/*
 * Validates the old, new and confirmation password fields, then POSTs all three to the server. A
 * reply whose "msg" matches the success text saves the new password under "PASSWORD" and opens
 * LoginActivity. A session-expired reply also opens the login screen, and any other message is
 * shown in a toast.
 */
package com.sellavo.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.SharedPreferenceHelper;
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.EditTextWithDele;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
@ContentView(R.layout.activity_update_psw)
public class UpdatePswActivity extends BaseActivity {

	public static final String CAHNGE_PASSWORD_SUCCESS="change_password";
	@ViewInject(R.id.et_forePsw)
	private EditTextWithDele mEt_forePsw;

	@ViewInject(R.id.et_newPsw)
	private EditTextWithDele mEt_newPsw;

	@ViewInject(R.id.et_pswSure)
	private EditTextWithDele mEt_pswSure;
	
	/**
	 * Created in onCreate; it is written only after the server confirms the change.
	 */
	private SharedPreferenceHelper mShareHelper;
	private HttpUtils mHttpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		
		mHttpUtils = MyApplication.httpclient;
		mShareHelper = new SharedPreferenceHelper(this);
	}

	@OnClick({ R.id.ll_back,R.id.btn_sure })
	public void doclick(View view) {

		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;

		// Checks run in order and stop at the first failure: old password blank, new password
		// blank, new password shorter than 6 characters after trimming, confirmation blank, then a
		// mismatch. For example, "abc12" (5 characters) is rejected before the confirmation is
		// even checked. The old password's length is not checked.
		case R.id.btn_sure:
			if(StringUtils.isBlank(mEt_forePsw.getText().toString().trim())){
				ToastUtils.showShort(this, "请输入原密码");
				break;
			}else if(StringUtils.isBlank(mEt_newPsw.getText().toString().trim())){
				ToastUtils.showShort(this, "请输入新密码");
				break;
			}else if(mEt_newPsw.getText().toString().trim().length() < 6){
				ToastUtils.showShort(this, "密码不能少于6位");
				break;
			}else if(StringUtils.isBlank(mEt_pswSure.getText().toString().trim())){
				ToastUtils.showShort(this, "请再次输入密码");
				break;
			}else{
				if(!mEt_newPsw.getText().toString().trim().equals(mEt_pswSure.getText().toString().trim())){
					ToastUtils.showShort(this, "两次的输入密码不一致");
					break;
				}else{
					updatePsw();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * @Description 修改密码接口
	 */
	private void updatePsw() {
		String newUrl = "https://server.example/openapi/mct/user/users/updatePassword.json";
		DebugUtils.i("==修改密码==" + newUrl);
		RequestParams params = new RequestParams();
		// Every field is trimmed exactly as during validation, so the server receives the same
		// strings that were compared.
		params.addBodyParameter("oldPassword", mEt_forePsw.getText().toString().trim());
		params.addBodyParameter("password", mEt_newPsw.getText().toString().trim());
		params.addBodyParameter("password2", mEt_pswSure.getText().toString().trim());

		mHttpUtils.send(HttpRequest.HttpMethod.POST,newUrl,params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
						ToastUtils.showShort(UpdatePswActivity.this, "修改密码失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onFailure下载网络数据成功..11.-->>" + jsonString);

						if (jsonString != null) {
							try {
								// The body is parsed again in each branch, and a missing "msg" key
								// raises JSONException.
								if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")){
									ToastUtils.showShort(UpdatePswActivity.this, "修改密码成功");
									// Stores the trimmed new password before the login screen
									// opens.
									mShareHelper.putString("PASSWORD",mEt_newPsw.getText().toString().trim());
									Intent intent = new Intent(UpdatePswActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
								} else if(new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
									Intent intent = new Intent(UpdatePswActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}else{
									// Any other server message, such as a rejected old password,
									// is shown as-is and the form stays open.
									ToastUtils.showShort(UpdatePswActivity.this, new JSONObject(jsonString).getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
