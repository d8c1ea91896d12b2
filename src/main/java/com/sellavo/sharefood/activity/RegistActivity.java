/*
 * Registers a merchant account from a phone number, an SMS captcha and a password entered twice.
 * The captcha button checks the phone number, posts it to the send-captcha endpoint and starts a
 * 60-second TimeCount, which locks the button and shows the seconds left. Submit runs a chain of
 * field checks and then posts all four fields to the register endpoint. Both requests go through
 * the application-wide HttpUtils and branch on the JSON "msg" text: success, a session-expired
 * message that sends the user to LoginActivity, or anything else. Further helpers verify a captcha
 * with the server and pull a six-digit code out of free text.
 */
package com.sellavo.sharefood.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.EditTextWithDele;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RegistActivity
 * @Description: 注册界面  获取验证码界面
 */
@ContentView(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {
    /**
     * Views bound by ViewUtils.inject in onCreate; they are null until that call has run.
     */
    @ViewInject(R.id.registPhoneNum)
    private EditTextWithDele mRegistPhoneNum;
    @ViewInject(R.id.registYanZhengma)
    private EditTextWithDele mRegistYanZhengma;
    @ViewInject(R.id.registPassword)
    private EditTextWithDele mRegistPassword;
    @ViewInject(R.id.registPasswordConfirm)
    private EditTextWithDele mRegistPasswordConfirm;

    @ViewInject(R.id.registYanZhengmaButton)
    private Button mRegistYanZhengmaButton;
    /**
     * The client comes from MyApplication, so timeout and cache settings made here also apply to
     * every other user of that instance.
     */
    private HttpUtils  mHttpUtils;
    /**
     * Holds the raw body of the last captcha-verify response.
     */
    private  String code;
    private TimeCount time ;
    /**
     * Matches exactly six digits with no digit directly before or after. In "code 123456." it
     * finds 123456. In "1234567" it finds nothing, because every six-digit run there touches
     * another digit.
     */
    private String patternCoder="(?<!\\d)\\d{6}(?!\\d)" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With @ContentView, inject also sets the layout and wires the @OnClick handler, so it
        // must run before any view field is used.
        ViewUtils.inject(this);
        mHttpUtils= MyApplication.httpclient;
        mHttpUtils.configTimeout(2000);//设置连接超时
        // 60000 ms in total with a tick every 1000 ms, so the button counts down for about a
        // minute before it can be pressed again.
        time = new TimeCount(60000, 1000);//每1秒回调一次
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch the button after the activity is gone.
        time.cancel();
    }

    /**
     * One handler for back, submit and the captcha button, registered through ViewUtils.inject.
     */
    @OnClick({R.id.ll_back,R.id.registSubmit,R.id.registYanZhengmaButton})
    public void doclickButton(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;

            case R.id.registYanZhengmaButton:
                if(StringUtils.isBlank(mRegistPhoneNum.getText().toString().trim())){
                    ToastUtils.showShort(this,"请输入手机号");
                }else if(!StringUtils.isPhoneNumberValid(mRegistPhoneNum.getText().toString().trim())){
                    ToastUtils.showShort(this,"请输入正确的手机号码");
                }else{//开启倒计时
                    // The countdown starts as soon as the request is sent, whether or not the
                    // request succeeds.
                    sendYanZhengMa();
                    time.start();
                }
                break;
            // The checks run in order and only the first failing one shows its toast. Each field
            // is trimmed first, so "  12345 " counts as 5 characters and is rejected as shorter
            // than 6.
            case R.id.registSubmit:      //所有信息不能为空
                if(StringUtils.isBlank(mRegistPhoneNum.getText().toString().trim())){
                    ToastUtils.showShort(this,"请输入电话号码");
                }else if(!StringUtils.isPhoneNumberValid(mRegistPhoneNum.getText().toString().trim())){
                    ToastUtils.showShort(this,"请输入正确的电话号码");
                }else if(StringUtils.isBlank(mRegistYanZhengma.getText().toString().trim())){
                    ToastUtils.showShort(this,"请输入验证码");
                }else if(StringUtils.isBlank(mRegistPassword.getText().toString().trim())){
                    ToastUtils.showShort(this,"请输入密码");
                }else if(mRegistPassword.getText().toString().trim().length()<6){
                    ToastUtils.showShort(this,"密码不能少于6位");
                }else if(StringUtils.isBlank(mRegistPasswordConfirm.getText().toString().trim())){
                    ToastUtils.showShort(this,"请再次输入密码");
                }else if(!mRegistPassword.getText().toString().trim().equals(mRegistPasswordConfirm.getText().toString().trim())){
                    ToastUtils.showShort(this,"两次的输入密码不一致");
                }else{
                    String registUrl="https://api.merchant.example/openapi/mct/user/users/merchantRegister.json";
                    // Sets the cache expiry on the shared client for the call below.
                    mHttpUtils.configCurrentHttpCacheExpiry(10000);
                    // POST body fields: the trimmed phone, captcha, password and confirmation. The
                    // confirmation is sent even though it has already been checked to equal the
                    // password.
                    RequestParams params=new RequestParams();
                    params.addBodyParameter("mobile",mRegistPhoneNum.getText().toString().trim());
                    params.addBodyParameter("captcha",mRegistYanZhengma.getText().toString().trim());
                    params.addBodyParameter("password",mRegistPassword.getText().toString().trim());
                    params.addBodyParameter("password2",mRegistPasswordConfirm.getText().toString().trim());


                    mHttpUtils.send(HttpRequest.HttpMethod.POST, registUrl, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result;
                                    Log.i("tag", "==tag==注册成功==="+result);
                                    // A null body ends the callback with no message to the user.
                                    if(result!=null){
                                        try {
                                            // Success is judged by the text of "msg", not by an
                                            // HTTP status. A body without "msg" throws
                                            // JSONException, which is printed and told.
                                            String msg = new JSONObject(result).getString("msg");
                                            if (msg.equalsIgnoreCase("成功")) {
                                                //注册账号成功
                                                DialogUtils.createDialog(RegistActivity.this,
                                                        0, "操作提示", "注册成功", "确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Only after the user confirms the dialog does the
                                                        // app move to login, with the phone number passed as
                                                        // "username" to prefill it.
                                                        Intent intent=new Intent(RegistActivity.this,LoginActivity.class);
                                                        intent.putExtra("username",mRegistPhoneNum .getText().toString().trim());
                                                        startActivity(intent);
                                                        // Finishing here removes registration from the back
                                                        // stack, so Back from login does not return to it.
                                                        finish();
                                                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                                                    }
                                                }).show();
                                            } else if(new JSONObject(result).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
                                                Intent intent=new Intent(RegistActivity.this,LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }else{
                                                // Any other server message is shown to the user word
                                                // for word.
                                                ToastUtils.showShort(RegistActivity.this,new JSONObject(result).getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtils.showShort(RegistActivity.this,"注册失败");
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Log.i("tag", "===注册失败===");
                                    // Transport failures get a generic network-error toast.
                                    // Server-side rejections come through onSuccess instead.
                                    ToastUtils.showShort(RegistActivity.this,"注册失败，请检查网络");
                                }
                            });

                }
                break;

            default:
                break;
        }
    }


    /*发送验证码*/
    private void sendYanZhengMa() {
        // Type "0" is sent with the phone number. The endpoint decides what that type selects.
        String yanZhengUrl="https://api.merchant.example/openapi/cmn/sms/sendcaptcha.json";
        Log.i("tag", "==tag==发送验证码===" + yanZhengUrl);
        RequestParams params=new RequestParams();
        params.addBodyParameter("mobile",mRegistPhoneNum.getText().toString().trim());
        params.addBodyParameter("type","0");

        mHttpUtils.send(HttpRequest.HttpMethod.POST, yanZhengUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i("tag", "==tag==注册验证码==="+result);
                        if(result!=null){
                            try {
                                String msg = new JSONObject(result).getString("msg");
                                // On success nothing more is done here; the running countdown is
                                // the only feedback.
                                if (msg.equalsIgnoreCase("成功")){
                                }else if(new JSONObject(result).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
                                    Intent intent=new Intent(RegistActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    ToastUtils.showShort(RegistActivity.this,"获取验证码失败!");
                                }
                            } catch (JSONException e) {
                                // A malformed body is only printed, and the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only logged, and the button still counts down.
                        Log.i("tag", "====获取验证码失败===");
                    }
                });
    }

    /*验证已发送的验证码的合法性*/
    private boolean verifyYanZhengMa() {
        // A one-element array lets the anonymous callback write the result, since captured locals
        // must be effectively final.
        final boolean[] flag = {false};
        String yanZhengUrl="https://api.merchant.example/openapi/cmn/sms/verifycaptcha.json";
        Log.i("tag", "==tag==验证已发送的验证码正确性===" + yanZhengUrl);
        RequestParams params=new RequestParams();
        params.addBodyParameter("mobile",mRegistPhoneNum.getText().toString().trim());
        params.addBodyParameter("captcha",mRegistYanZhengma.getText().toString().trim());

        mHttpUtils.send(HttpRequest.HttpMethod.POST, yanZhengUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        code = responseInfo.result;
                        if(code!=null){
                            try {
                                if (new JSONObject(code).getString("msg").equalsIgnoreCase("成功")) {
                                    flag[0] =true;
                                } else if(new JSONObject(code).getString("msg").equalsIgnoreCase("没有登录或会话已过期")){
                                    Intent intent=new Intent(RegistActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    ToastUtils.showShort(RegistActivity.this,"获取验证码失败!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        flag[0]=false;
                        Log.i("tag", "====获取验证码失败===");
                    }
                });


        return flag[0];
    }


    /*从文本中提取6位数字验证码*/
    private String patternCode(String patternContent) {
        // Null or empty text gives null without compiling the pattern.
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        // find() returns the first standalone six-digit run, so "12 345678 999999" gives 345678.
        Pattern p = Pattern.compile(patternCoder);
        Matcher matcher = p.matcher(patternContent);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /*倒计时定时器*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables the button, changes its label and clears the selected state set during
            // the ticks.
            mRegistYanZhengmaButton.setText("重新验证");
            mRegistYanZhengmaButton.setClickable(true);
            mRegistYanZhengmaButton.setSelected(false);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Disables clicks while counting. Integer division drops the fraction, so 42500 ms
            // left shows as 42 followed by the seconds label.
            mRegistYanZhengmaButton.setClickable(false);
            mRegistYanZhengmaButton.setText(millisUntilFinished / 1000 + "秒");
            mRegistYanZhengmaButton.setSelected(true);
        }
    }
}
