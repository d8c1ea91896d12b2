/*
 * Resets a password by phone number. The user asks for an SMS captcha, types it with the new
 * password twice, and the form is posted to the reset endpoint. Asking for a captcha also starts a
 * 60-second TimeCount that disables the button and shows the seconds left; onDestroy cancels it.
 * The captcha reply is scanned for a standalone six-digit code, which is shown on the button.
 * Requests go through the HttpUtils object held in MyApplication.httpclient.
 */
package com.sellavo.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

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
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.EditTextWithDele;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_forget_psw)
public class ForgetPswActivity extends BaseActivity {
	@ViewInject(R.id.et_telephone)
	private EditTextWithDele mEt_telephone;
	@ViewInject(R.id.et_yanzhengma)
	private EditTextWithDele mEt_yanzhengma;
	@ViewInject(R.id.et_setPsw)
	private EditTextWithDele mEt_setPsw;
	@ViewInject(R.id.et_ensurePsw)
	private EditTextWithDele mEt_ensurePsw;
	@ViewInject(R.id.getYanZhengmaBtn)
	private Button mGetYanZhengmaBtn;
	private HttpUtils mHttpUtils;
	private TimeCount time;
	private Handler mHandler = new Handler();
	/**
	 * Written by the captcha callbacks: either the last six-digit match or the raw verify reply.
	 */
	private String code;
	// 匹配独立的6位数字验证码
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private boolean isEt_telephoneFocus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mHttpUtils = MyApplication.httpclient;
		// This is set on the object held in MyApplication.httpclient, so other code that sends
		// through that same object gets the 2-second timeout as well.
		mHttpUtils.configTimeout(2000);
		// 60000 ms in total with a tick every 1000 ms, so the button shows roughly 59 down to 1
		// before it re-enables.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its ticks no longer touch the button after the screen is gone.
		time.cancel();
	}
	
	@OnClick({R.id.getYanZhengmaBtn,R.id.btn_finish,R.id.ll_back})
	public void doclickButton(View view){
		switch (view.getId()) {
		case R.id.btn_finish:
			// The checks run in order, and only the first failure is toasted: phone blank or
			// invalid, captcha blank, new password blank, confirmation blank, mismatch. Values are
			// trimmed, so spaces around a password are dropped before the comparison and before
			// sending.
			if (StringUtils.isBlank(mEt_telephone.getText().toString().trim())||!StringUtils.isPhoneNumberValid(mEt_telephone.getText().toString().trim())) {
				ToastUtils.showShort(this, "请输入正确的电话号码");
			}else{
				if (StringUtils.isBlank(mEt_yanzhengma.getText().toString().trim())) {
					ToastUtils.showShort(this, "请输入验证码");
				}else{
					if (StringUtils.isBlank(mEt_setPsw.getText().toString().trim())) {
						ToastUtils.showShort(this, "请输入新密码");
					}else{
						if (StringUtils.isBlank(mEt_ensurePsw.getText().toString().trim())) {
							ToastUtils.showShort(this, "请再次输入密码");
						}else{
							if(!mEt_setPsw.getText().toString().trim().equals(mEt_ensurePsw.getText().toString().trim())){
								ToastUtils.showShort(this, "两次的输入密码不一致");
							}else{
								String resetUrl = "https://server.example/openapi/mct/user/users/resetPassword.json";
								DebugUtils.i("==忘记密码=="+resetUrl);
								mHttpUtils.configCurrentHttpCacheExpiry(10*1000);
								RequestParams params = new RequestParams();
								params.addBodyParameter("mobile",mEt_telephone.getText().toString().trim());
								params.addBodyParameter("password",mEt_setPsw.getText().toString().trim());
								params.addBodyParameter("password2",mEt_ensurePsw.getText().toString().trim());
								params.addBodyParameter("captcha",mEt_yanzhengma.getText().toString().trim());
								mHttpUtils.send(HttpRequest.HttpMethod.POST, resetUrl,params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										String jsonString = responseInfo.result;
										Log.i("tag", "==tag==找回密码成功==="+jsonString);
										if (jsonString!=null) {
											try {
												// On success the screen closes. An expired session
												// goes to login. Any other msg from the server is
												// shown to the user as it stands.
												if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("成功")) {
													ForgetPswActivity.this.finish();
													ForgetPswActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
												}else if (new JSONObject(jsonString).getString("msg").equalsIgnoreCase("没有登录或会话已过期")) {
													Intent intent = new Intent(ForgetPswActivity.this,LoginActivity.class);
													startActivity(intent);
													finish();
												}else{
													ToastUtils.showShort(ForgetPswActivity.this, new JSONObject(jsonString).getString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// A reply that is not valid JSON, or has no msg,
												// falls back to a generic failure toast.
												ToastUtils.showShort(ForgetPswActivity.this, "找回密码失败");
											}
										}
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										Log.i("tag", "===找回密码失败===");
										ToastUtils.showShort(ForgetPswActivity.this, "找回密码失败，请检查网络");
									}
								});
							}
						}
					}
				}
			}
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			break;
		case R.id.getYanZhengmaBtn:
			if (StringUtils.isBlank(mEt_telephone.getText().toString().trim())) {
				   ToastUtils.showShort(this, "请输入手机号码！");
			}else{
				if (!StringUtils.isPhoneNumberValid(mEt_telephone.getText().toString().trim())) {
					   ToastUtils.showShort(this, "请输入正确的手机号码");
				}else{
					// The countdown starts as soon as the request is sent, whatever its outcome,
					// so the button stays locked for 60 seconds even if sending fails.
					sendYanZhengMa();
					time.start();
				}
			}

			break;

		default:
			break;
		}
	}
	/**
	 * 发送验证码
	 */
	private void sendYanZhengMa() {
		String yanZhengUrl = "https://server.example/openapi/cmn/sms/sendcaptcha.json";
		Log.i("tag", "==tag==发送验证码==="+yanZhengUrl);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile",mEt_telephone.getText().toString().trim());
		params.addBodyParameter("type","1");
		mHttpUtils.send(HttpRequest.HttpMethod.POST, yanZhengUrl,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String message = responseInfo.result;
				Log.i("tag", "==tag==z注册验证码==="+message);
				// The extracted code is written onto the button, but the countdown's next onTick
				// overwrites that text within a second.
				code = patternCode(message);
				if (!TextUtils.isEmpty(code)) {
					mGetYanZhengmaBtn.setText(code);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag", "====获取验证码失败===");
			}
		});
	}
	/**
	 * 校验验证码
	 */
	private String verifyYanZhengMa() {
		String yanZhengUrl = "https://server.example/openapi/cmn/sms/verifycaptcha.json";
		Log.i("tag", "==tag==获取验证码==="+yanZhengUrl);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile",mEt_telephone.getText().toString().trim());
		params.addBodyParameter("captcha",mEt_yanzhengma.getText().toString().trim());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, yanZhengUrl,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				code = responseInfo.result;
				Log.i("tag", "==tag==z注册验证码==="+code);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag", "====获取验证码失败===");
			}
		});
		return code;
	}
	/**
	 * 解析验证码
	 */
	private String patternCode(String patternContent) {
		// Returns null for empty input or when there is no match; the caller checks the result
		// with TextUtils.isEmpty before using it.
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher m = p.matcher(patternContent);
			if (m.find()) {
				patternCode = m.group();
			}
		}
		return patternCode;
	}
	/**
	 * Drives the captcha button. Each tick marks it selected, makes it unclickable and shows the
	 * seconds left; finishing restores it with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mGetYanZhengmaBtn.setText("重新验证");
			mGetYanZhengmaBtn.setClickable(true);
			mGetYanZhengmaBtn.setSelected(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mGetYanZhengmaBtn.setSelected(true);
			mGetYanZhengmaBtn.setClickable(false);
			// Integer division truncates: 59000 shows 59, and 58500 shows 58.
			mGetYanZhengmaBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
