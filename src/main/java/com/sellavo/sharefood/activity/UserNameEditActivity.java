/*
 * Lets the user type a new username, posts it to the server, and on a success reply saves it
 * locally and returns it to the caller as the activity result. The click handler checks the field
 * first, then updateUserName sends the request. The response callback picks one of three outcomes
 * from the reply's "msg" text: success, an expired session that sends the user to LoginActivity,
 * or any other message shown as a toast. Both mHttpUtils and mShareHelper are set in onCreate, so
 * a click can only reach updateUserName after they exist.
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
import com.sellavo.sharefood.fragment.MineFragment;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.SharedPreferenceHelper;
import com.sellavo.sharefood.utils.StringUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.EditTextWithDele;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_user_name_edit)
public class UserNameEditActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate and null before that call.
     */
    @ViewInject(R.id.et_foreName)
    private EditTextWithDele mEt_foreName;

    /**
     * Bundle key that carries the new username back to the caller, along with result code
     * MineFragment.USER_NAME_CHANGE.
     */
    public static final String CAHNGE_USERNAME_SUCCESS = "change_user_name";

    /**
     * Saves the new name under the key "ACCOUNT" once the server confirms the change.
     */
    private SharedPreferenceHelper mShareHelper;

    /**
     * Shared client taken from MyApplication rather than built per screen.
     */
    private HttpUtils mHttpUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads @ContentView to set the layout and fills the @ViewInject fields, so it must run
        // before anything touches mEt_foreName.
        ViewUtils.inject(this);

        mHttpUtils = MyApplication.httpclient;
        mShareHelper = new SharedPreferenceHelper(this);
    }

    @OnClick(value = { R.id.ll_back,R.id.btn_sure})
    public void doclick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
                break;
            case R.id.btn_sure:
                // The text is trimmed before the blank check, so input of only spaces is refused
                // with a toast and no request is sent.
                if (StringUtils.isBlank(mEt_foreName.getText().toString().trim())) {
                    ToastUtils.showShort(this, "请输入用户名");
                    return;
                }

                updateUserName();
                break;
        }
    }

    /**
     * Posts the trimmed field text as body parameter "username". The reply arrives later in the
     * callback, which reads the field again instead of keeping this copy.
     */
    private void updateUserName() {
        String newUrl = "http://shop.example/openapi/mct/user/users/updateUsername.json";
        DebugUtils.i("==修改用户名=="+newUrl);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", mEt_foreName.getText().toString().trim());

        mHttpUtils.send(HttpRequest.HttpMethod.POST, newUrl, params, new
                RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // On a network or HTTP failure the screen only shows a toast and stays open, so
                // the user can try again.
                Log.i("tag", "-tag-onFailure下载网络数据失败...-->>");
                ToastUtils.showShort(UserNameEditActivity.this, "修改用户名失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                Log.i("tag", "-tag-onFailure下载网络数据成功..11.-->>"+jsonString);

                // A null body is dropped with no message to the user.
                if (jsonString==null) return;

                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // getString throws JSONException when "msg" is missing. That ends in the
                        // catch below, which tells the user, and the screen stays as it is.
                        if (jsonObject.getString("msg").equalsIgnoreCase("成功")) {
                            ToastUtils.showShort(UserNameEditActivity.this, "修改用户名成功");
                            // The name is saved locally before finishing, so other code reading
                            // "ACCOUNT" sees the new value.
                            mShareHelper.putString("ACCOUNT" , mEt_foreName.getText().toString().trim());
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putString(CAHNGE_USERNAME_SUCCESS,mEt_foreName.getText().toString().trim() );
                            mIntent.putExtras(mBundle);
                            // The result code is MineFragment.USER_NAME_CHANGE and not RESULT_OK,
                            // so the caller has to test for that code to read the extra.
                            setResult(MineFragment.USER_NAME_CHANGE, mIntent);
                            finish();
                            overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
                        } else if ( jsonObject.getString("msg").equalsIgnoreCase("没有登录或会话已过期") ) {
                            // For an expired session, login opens and this screen closes without
                            // setting a result.
                            Intent mIntent = new Intent(UserNameEditActivity.this, LoginActivity.class);
                            startActivity(mIntent);
                            finish();
                        } else {
                            // Any other server message is shown to the user exactly as it arrives.
                            ToastUtils.showShort(UserNameEditActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(UserNameEditActivity.this, "修改用户名失败");
                    }
            }
        });

    }
}
