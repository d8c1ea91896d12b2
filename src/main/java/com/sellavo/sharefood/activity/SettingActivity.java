/*
 * Runs a settings screen whose taps toggle message notifications and a looping ringtone, clear the
 * external cache and check for an app update. The cache size is measured on a background task
 * whose string result is parsed and shown; after a confirmed delete the same measurement runs
 * again so the label refreshes. The two boolean flags mirror the toggle widgets and decide which
 * branch the next tap takes. The ringtone player is created in openVoice and torn down in
 * closeVoice, which onPause also calls, so playback stops once the screen leaves the foreground.
 */
package com.sellavo.sharefood.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.dialog.LightProgressDialog;
import com.sellavo.sharefood.service.AppUpdateService;
import com.sellavo.sharefood.task.FileCalculateAsyncTask;
import com.sellavo.sharefood.task.FileDeleteAsyncTask;
import com.sellavo.sharefood.task.OnResponseListener;
import com.sellavo.sharefood.utils.CacheUtils;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.FileUtils;
import com.sellavo.sharefood.utils.ToastUtils;
import com.sellavo.sharefood.widget.ToggleButton;

import java.io.File;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	/**
	 * True while the ringtone toggle shows off, so the next tap turns the ringtone on. Starts true
	 * to match the off state set in onCreate.
	 */
	private boolean isVoiceOff = true;
	/**
	 * Byte count parsed from FileCalculateAsyncTask's result; it keeps its last value if parsing
	 * fails.
	 */
	private long mExternCacheSize;
	private File mExternalCacheFile;
	@ViewInject(R.id.tv_clearCache)
	private TextView tvClearCache;
	@ViewInject(R.id.tv_followSystem)
	private TextView mTv_followSystem;
	/**
	 * False while notifications show as accepted, so the next tap turns them off.
	 */
	private boolean isNewsOff = false;
	/**
	 * Null until openVoice runs, and set back to null by closeVoice, so that null check is what
	 * keeps closeVoice from touching a released player.
	 */
	private MediaPlayer mMediaPlayer;

	@ViewInject(R.id.toggleBtn_acceptNews)
	private ToggleButton toggleBtn_acceptNews;

	@ViewInject(R.id.tv_voiceToggle)
	private ToggleButton tv_voiceToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tv_voiceToggle.setToggleOff();
		// No player exists yet at this point, so this call leaves the ringtone silent and only
		// matches the off toggle set just above.
		closeVoice();
		toggleBtn_acceptNews.setToggleOn();

		getlocalVersion();
		updateCacheData();

	}

	/**
	 * Measures the cache directory off the main thread and writes the formatted size into
	 * tvClearCache when the task reports back.
	 */
	private void updateCacheData() {
		FileCalculateAsyncTask task = new FileCalculateAsyncTask(this);
		mExternalCacheFile = new File(
				CacheUtils.getExternalCachePath(SettingActivity.this));

		task.execute(mExternalCacheFile);
		task.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(String resultString) {
				try {
					// The task reports its size as a string; a non-numeric result is caught below
					// and leaves the label unchanged.
					mExternCacheSize = Long.parseLong(resultString);
					tvClearCache.setText(FileUtils
							.formatFileSize(mExternCacheSize));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns 0 when the package lookup throws, which makes any positive server version look newer
	 * in the rl_total check.
	 */
	public int getlocalVersion() {
		int localversion = 0;

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localversion = info.versionCode;
			DebugUtils.i("=获取本地版本号==" + localversion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localversion;
	}

	public int getServiceVersion() {
		return 2;
	}

	/**
	 * One handler serves every listed view and dispatches on its id; the rl_message_voice and
	 * rl_logOut ids fall through to default and do nothing.
	 */
	@OnClick({ R.id.ll_back, R.id.toggleBtn_acceptNews, R.id.rl_clearCache,
			R.id.rl_message_voice, R.id.rl_logOut, R.id.rl_aboutFood,
			R.id.rl_total, R.id.tv_voiceToggle })
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.toggleBtn_acceptNews:
			if (isNewsOff) {
				isNewsOff = false;
				toggleBtn_acceptNews.setToggleOn();
				ToastUtils.showShort(SettingActivity.this, "接收新消息通知");
			} else {
				isNewsOff = true;
				toggleBtn_acceptNews.setToggleOff();
				ToastUtils.showShort(SettingActivity.this, "取消新消息通知");
				// Only the notification posted with id 0 is cancelled; turning notifications back
				// on posts nothing.
				clearNotification();
			}
			break;
		case R.id.rl_clearCache:
			DialogUtils.createDialog(this, 0, "提示:", "确定要清除缓存吗?", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, int which) {
							FileDeleteAsyncTask task = new FileDeleteAsyncTask(
									SettingActivity.this);
							// Set by updateCacheData during onCreate, so it already points at the
							// cache directory.
							task.execute(mExternalCacheFile);
							task.setOnResponseListener(new OnResponseListener() {

								@Override
								public void onResponse(String resultString) {
									dialog.dismiss();
									ToastUtils.showShort(SettingActivity.this,
											"缓存已清空");
									// Re-measures after deletion so the label shows the size that
									// remains rather than the stale figure.
									updateCacheData();
								}
							});
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.tv_voiceToggle:
			if (isVoiceOff) {
				isVoiceOff = false;
				tv_voiceToggle.setToggleOn();
				ToastUtils.showShort(SettingActivity.this, "打开铃声");
				openVoice();
			} else {
				isVoiceOff = true;
				tv_voiceToggle.setToggleOff();
				ToastUtils.showShort(SettingActivity.this, "关闭铃声");
				closeVoice();
			}
			break;
		case R.id.rl_aboutFood:
			Intent aboutIntent = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(aboutIntent);
			overridePendingTransition(R.anim.anim_right_in,
					R.anim.anim_left_out);
			break;
		case R.id.rl_total:
			final AlertDialog check = LightProgressDialog.create(this,"正在检查版本信息,请稍候...");

			// Both versions are read synchronously, so the progress dialog is dismissed on either
			// branch straight after it is created.
			if (getServiceVersion() > getlocalVersion()) {
				check.dismiss();
				DialogUtils
						.createDialog(this, 0, "检查到新版本", "是否更新?", "确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Starting AppUpdateService is the only update step here;
										// this screen does not track its progress.
										startService(new Intent(
												SettingActivity.this,
												AppUpdateService.class));
										// The check dialog stays closed while the update
										// service downloads.
										check.dismiss();
										dialog.dismiss();
									}

								}, "取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			} else {
				ToastUtils.showShort(this, "当前已是最新版本");
				check.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Plays the default ringtone on the ring stream until closeVoice stops it. Any failure, such
	 * as an unreadable ringtone URI, is caught and leaves the player created but not playing.
	 */
	private void openVoice() {
		try {

			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, alert);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			// With looping on, the sound repeats until stop is called rather than ending by
			// itself.
			mMediaPlayer.setLooping(true);

			// A synchronous prepare must finish before start; calling start first would put the
			// player in an error state.
			mMediaPlayer.prepare();

			mMediaPlayer.start();
			DebugUtils.i("==是否打开铃声=" + mMediaPlayer.isPlaying());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops playback and releases the player; the next openVoice assigns a new one.
	 */
	private void closeVoice() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();

				DebugUtils.i("==是否打开铃声=" + mMediaPlayer.isPlaying());
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	/**
	 * Stops and releases the ringtone whenever the screen loses focus. The toggle and isVoiceOff
	 * are not reset here, so on return the next tap may take the branch that turns the ringtone
	 * off.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		closeVoice();
	}
}
