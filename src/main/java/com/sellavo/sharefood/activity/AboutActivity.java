/*
 * Shows the About screen. It fills in the app name from resources and a version label read from
 * the package manager, and the back row closes the screen with a slide animation.
 */
package com.sellavo.sharefood.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;

/**
 * 关于：应用名称和版本号
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.tv_appName)
	private TextView mTv_appName;

	@ViewInject(R.id.tv_version)
	private TextView mTv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before the fields are used, or mTv_appName and mTv_version stay null.
		ViewUtils.inject(this);

		mTv_appName.setText(getString(R.string.app_name));
		// If the package lookup throws, only the stack trace is printed and the version text is
		// never set.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mTv_version.setText("版本号：" + info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.ll_back })
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			// Called right after finish() so the exit uses the push animations instead of the
			// default transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		}
	}
}
