/*
 * Splash screen that chooses the first screen at launch. When MyApplication reports a first start,
 * it goes straight to LoginActivity in a fresh task. Otherwise it fades the layout in over one
 * second and opens MainActivity when the fade ends. On either route it also merges a cookie stored
 * as separate name and value entries in AppConfig into one "cookie" entry.
 */
package com.sellavo.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.sellavo.sharefood.R;
import com.sellavo.sharefood.config.AppConfig;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.SharedPreferenceHelper;
import com.sellavo.sharefood.utils.StringUtils;

public class WelcomeActivity extends BaseActivity
{

    private LinearLayout       view;
    private boolean            isFirstLogin     = false;

    private SharedPreferenceHelper mShareHelper;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The root layout is kept in a field so the fade animation can target it.
        view = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_welcome, null);
        setContentView(view);

        mShareHelper = new SharedPreferenceHelper(this);

        isFirstLogin = MyApplication.getInstance().isFristStart();
        DebugUtils.i("=====是否是第一次登录===="+ isFirstLogin);
        if (isFirstLogin) {
            Intent mIntent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back on login
            // cannot come back here.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
            finish();
        } else  {
            // Opacity goes from 30% to 100% over 1000 ms.
            AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
            fadeIn.setDuration(1000);
            view.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // MainActivity opens with no clearing flags; the finish that follows takes the
                    // splash off the back stack.
                    Intent mIntent = new Intent(WelcomeActivity.this,MainActivity.class);
                    startActivity(mIntent);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }

        // merge separately stored cookie name and value into a single "cookie" entry
        AppConfig config = AppConfig.getAppConfig(WelcomeActivity.this);
        // This still runs on the first-start route, because finish() does not stop the rest of
        // onCreate.
        String cache_cookie = config.get("cookie");
        if(StringUtils.isEmpty(cache_cookie)) {
            String cookie_name = config.get("cookie_name");
            String cookie_value = config.get("cookie_value");
            if(!StringUtils.isEmpty(cookie_name) && !StringUtils.isEmpty(cookie_value)) {
                // For example, name "sid" and value "abc" give "sid=abc". If only one of the two
                // is present, nothing changes.
                cache_cookie = cookie_name + "=" + cookie_value;
                config.set("cookie", cache_cookie);
                // The old keys are removed. On later launches the non-empty "cookie" skips this
                // block, so the merge happens only once.
                config.remove("cookie_domain", "cookie_name", "cookie_value", "cookie_version", "cookie_path");
            }
        }

    }
}
