/*
 * Handles merchant login. The account field is prefilled either from a "username" intent extra or
 * from the account and password saved in SharedPreferenceHelper. The button checks that both
 * fields are non-blank, then login() posts them with the shared HttpUtils client. A reply whose
 * "msg" equals 成功 (ignoring case) saves the credentials, clears the first-start flag in
 * MyApplication and opens MainActivity in a fresh task; any other msg is shown as a toast. The
 * register and forgot-password links only open their screens.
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
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.SharedPreferenceHelper;
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.EditTextWithDele;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.et_account)
	private EditTextWithDele mEt_account;

	@ViewInject(R.id.et_password)
	private EditTextWithDele mEt_password;

	/**
	 * Reads and writes the "ACCOUNT" and "PASSWORD" keys; login() writes them only after a
	 * successful reply.
	 */
	private SharedPreferenceHelper mShareHelper;
	private HttpUtils mHttpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// Reuses the single client created in MyApplication.onCreate rather than building one per
		// screen.
		mHttpUtils = MyApplication.httpclient;
		mShareHelper = new SharedPreferenceHelper(this);

		// 注册成功后带回手机号，否则显示上次保存的账号和密码
		String username = getIntent().getStringExtra("username");
		// When the extra is present, the saved account and password are not loaded and the
		// password field stays empty.
		if (!StringUtils.isBlank(username)) {
			mEt_account.setText(username);
		} else {
			mEt_account.setText(mShareHelper.getString("ACCOUNT"));
			mEt_password.setText(mShareHelper.getString("PASSWORD"));
		}
	}

	@OnClick({ R.id.btn_login, R.id.tv_regist, R.id.tv_forgetPsw })
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			// The trimmed text is checked, so a field of only spaces counts as empty; the account
			// is checked first, so with both fields empty only the phone prompt shows.
			if (StringUtils.isBlank(mEt_account.getText().toString().trim())) {
				ToastUtils.showShort(this, "请输入手机号");
			} else if (StringUtils.isBlank(mEt_password.getText().toString().trim())) {
				ToastUtils.showShort(this, "请输入密码");
			} else {
				login();
			}
			break;
		case R.id.tv_regist:
			startActivity(new Intent(this, RegistActivity.class));
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			break;
		case R.id.tv_forgetPsw:
			startActivity(new Intent(this, ForgetPswActivity.class));
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录接口 mobile password
	 */
	private void login() {
		// Trimmed the same way as in the click check, and final so the callback saves exactly the
		// values that were sent.
		final String account = mEt_account.getText().toString().trim();
		final String password = mEt_password.getText().toString().trim();
		String newUrl = Constants.URL + Constants.LOGIN;
		DebugUtils.i("==登录==" + newUrl);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", account);
		params.addBodyParameter("password", password);

		mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A request failure only logs and shows a toast; the fields keep their
						// text for a retry.
						Log.i("tag", "-tag-onFailure登录失败...-->>");
						ToastUtils.showShort(LoginActivity.this, "登录失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						Log.i("tag", "-tag-onSuccess登录..-->>" + jsonString);
						// A null body is dropped without any message to the user.
						if (jsonString == null) {
							return;
						}
						try {
							// getString throws JSONException when "msg" is missing or the body is
							// not JSON; the catch below only prints it, so the user sees nothing.
							String msg = new JSONObject(jsonString).getString("msg");
							if (msg.equalsIgnoreCase("成功")) {
								mShareHelper.putString("ACCOUNT", account);
								mShareHelper.putString("PASSWORD", password);
								// From here on isFristStart() returns false.
								MyApplication.getInstance().setFristStart(false);
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								// 清掉会话过期时留下的旧界面
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								// Removes this screen as well; MainActivity is already starting in
								// a new, cleared task.
								finish();
								overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
							} else {
								ToastUtils.showShort(LoginActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
