/*
 * Started service that downloads a new APK in the background, shows its progress in a custom
 * notification and then hands the file to the system installer. On creation, and only when
 * external storage is mounted, it registers the cancel receiver, posts the notification and starts
 * a thread that begins the download, so manager and contentView are set before any download
 * callback uses them. Success launches the installer and failure clears the notification; both
 * then stop the service.
 */
package com.sellavo.sharefood.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.activity.SettingActivity;
import com.sellavo.sharefood.config.MyApplication;
import com.sellavo.sharefood.utils.DebugUtils;

import java.io.File;

/**
 * 实现app更新功能,后台采用httpclient进行下载。
 */
public class AppUpdateService extends Service{

	/** httpserver端配置的APP的key，client端必须进行传递 */
	private static final String appKey = "com.sellavo.sharefood";
	/**
	 * target is the file the download writes to; installApk reads it, so it is set before the
	 * download starts.
	 */
	private String apkName, apkPath,target;

	/**
	 * Created once in setUpNotifiction and reused: each progress update edits the same RemoteViews
	 * and posts the same notification again.
	 */
	private NotificationManager manager;
	private Notification notification;
	private RemoteViews contentView;
	private boolean canceled = false;

	private HttpUtils mHttpUtils;
	/**
	 * Handle to the running download, which CanceledReceiver uses to abort it.
	 */
	private HttpHandler<File> mHandler;
	/**
	 * Stays null when storage is not mounted, which is why onDestroy checks it before
	 * unregistering.
	 */
	private CanceledReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so bind requests get no binder.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHttpUtils = MyApplication.httpclient;
		// Without mounted external storage nothing is downloaded and only a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			/** 得到SD卡的位置和APK的名字 */
			apkPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + "update";
			apkName = "ShareFood.apk";

			/** 调用BroadCast进行Notification的管理 */
			registerBroader();
			/** 初始化Notification */
			setUpNotifiction();

			//这里启动一个新的线程
			new Thread(new DownApkRunnable()).start();

		} else {
			Toast.makeText(AppUpdateService.this, "SD卡不存在",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Last percentage from onLoading, in the range 0 to 100 while current does not exceed total.
	 */
	private int progress = 0;

	/**
	 * 首先构建一个Notification
	 */
	@SuppressWarnings("deprecation")
	private void setUpNotifiction() {
		int icon = R.mipmap.logo;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		manager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(icon, tickerText, when);

		// The custom layout supplies the notification's title, progress bar and cancel button.
		contentView = new RemoteViews(getPackageName(),
				R.layout.notify_update_layout);
		contentView.setTextViewText(R.id.name, "正在下载中");

		//点击取消时发送取消广播
		Intent canceledIntent = new Intent("canceled");
		canceledIntent.putExtra("canceled", "canceled");
		// FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
		// with these.
		PendingIntent canceledPendingIntent = PendingIntent
				.getBroadcast(this, 1,
						canceledIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.cancle,
				canceledPendingIntent);

		notification.contentView = contentView;
		Intent notificationIntent = new Intent(this, SettingActivity.class);
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentItent;
		// Id 0 is used by every later notify and cancel in this service.
		manager.notify(0, notification);
	}

	/**
	 * 注册取消下载的广播接收者
	 */
	public void registerBroader() {
		/** 注册Notification用户事件 */
		IntentFilter intentfileter = new IntentFilter();
		intentfileter.addAction("canceled");
		registerReceiver(mReceiver = new CanceledReceiver(), intentfileter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}


	class DownApkRunnable implements Runnable {
		public void run() {
			downloadApk();
		}
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		String newUrl= "https://update.example/openapi/cmn/licence/latestVersion.json";
		DebugUtils.i("==下载APK=="+newUrl);
		// The timestamp prefix gives each run its own file name in the public downloads folder, so
		// runs do not overwrite each other.
		target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				.getAbsolutePath()+File.separator +System.currentTimeMillis()+"sharefood.apk";
		DebugUtils.i("==APK的路径=="+target);
		RequestParams params = new RequestParams();
		params.addBodyParameter("appKey",appKey);
		// The appKey travels as a POST body parameter, and the response body is saved to target.
		mHandler = mHttpUtils.download(HttpRequest.HttpMethod.POST,newUrl,target,
				params,true,true,new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				contentView.setProgressBar(R.id.progressbar, 100, 0, false);
				manager.notify(0, notification);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Multiplying before dividing keeps integer precision, e.g. 500000 of 2000000
				// bytes gives 50000000 / 2000000 = 25.
				progress = (int) (current * 100 / total);
				contentView.setProgressBar(R.id.progressbar, 100, progress, false);
				manager.notify(0, notification);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Log.i("tag","===下载成功了===");
				// The installer is launched before stopSelf, whose onDestroy unregisters the
				// cancel receiver.
				installApk();
				stopSelf();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag","===下载失败了===");
				// No further progress will arrive, so the notification is removed.
				manager.cancel(0);
				Toast.makeText(AppUpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
		});
	}

	private void installApk(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI with the APK MIME type lets the system package installer open the downloaded
		// file.
		intent.setDataAndType(Uri.fromFile(new File(target)),"application/vnd.android.package-archive");
		startActivity(intent);
	}

	class CanceledReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose "canceled" extra equals "canceled" stop anything.
			String action = intent.getStringExtra("canceled");
			if ("canceled".equals(action)) {
				canceled = true;
				// The download is aborted first, then the notification is cleared and the service
				// stops itself.
				mHandler.cancel();
				manager.cancel(0);
				AppUpdateService.this.stopSelf();
			}
		}
	}
}
