/*
 * Covers the settings screen reached from the Mine tab, the update download done by
 * AppUpdateService, the cookie merge WelcomeActivity performs on AppConfig, and FileUtils' size
 * sum and size format. settingsFromMine first shows an uploaded logo in the restaurant list so
 * that the cache folder is not empty. It then walks through the notification toggle, the ringtone
 * toggle, clearing the cache, the about screen and the update check. The other tests call the
 * service, the activity or the utilities directly.
 */
package com.sellavo.sharefood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sellavo.sharefood.activity.AboutActivity;
import com.sellavo.sharefood.activity.MainActivity;
import com.sellavo.sharefood.activity.SettingActivity;
import com.sellavo.sharefood.activity.WelcomeActivity;
import com.sellavo.sharefood.config.AppConfig;
import com.sellavo.sharefood.service.AppUpdateService;
import com.sellavo.sharefood.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

/** Settings (from Mine), the update download, AppConfig's cookie merge and FileUtils' sizes. */
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsFromMine() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File cache = app.getExternalCacheDir();
		// the restaurant list shows an uploaded logo, which the image loader keeps in the cache folder
		String phone = RestaurantTest.newMerchant();
		addShop("有图小馆", "shop.logoFile", RestaurantTest.jpeg());
		MainActivity main = signIn(phone, PASSWORD);
		ListView list = main.findViewById(R.id.lv_resturant);
		waitFor("the row", () -> list.getCount() == 1);
		ImageView logo = rowView(list, 0).findViewById(R.id.resaurantListIcon);
		// The logo's load is what fills the external cache, so the size check below starts from a
		// non-empty folder.
		waitFor("the logo", () -> logo.getDrawable() instanceof BitmapDrawable);
		mineTab(main);
		click(main, R.id.rl_setting);
		SettingActivity s = start(SettingActivity.class, waitStarted(main, SettingActivity.class));
		View screen = s.getWindow().getDecorView();
		// The first digit must be 1 to 9, so "0.00B" does not match and the wait holds until a
		// real size is shown.
		waitFor("a cache size above 0.00B", () -> text(screen, R.id.tv_clearCache).matches("[1-9][\\d.]*[KMG]?B"));

		// notifications: off cancels the app's notification, on again only says so
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 0 is posted first, so that turning the toggle off can be seen to
		// cancel it.
		nm.notify(0, new Notification.Builder(s).setSmallIcon(R.mipmap.logo).setContentTitle("新订单").build());
		click(s, R.id.toggleBtn_acceptNews);
		waitToast("取消新消息通知");
		assertNull(shadowOf(nm).getNotification(0));
		assertFalse(on(s.findViewById(R.id.toggleBtn_acceptNews)));
		click(s, R.id.toggleBtn_acceptNews);
		waitToast("接收新消息通知");
		assertTrue(on(s.findViewById(R.id.toggleBtn_acceptNews)));

		// ringtone: on plays the default ringtone, off stops it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		click(s, R.id.tv_voiceToggle);
		waitToast("打开铃声");
		// The activity's player field is read by reflection to check that it plays and then stops.
		MediaPlayer player = ReflectionHelpers.getField(s, "mMediaPlayer");
		assertTrue(player.isPlaying());
		assertTrue(on(s.findViewById(R.id.tv_voiceToggle)));
		click(s, R.id.tv_voiceToggle);
		waitToast("关闭铃声");
		assertFalse(player.isPlaying());

		// clearing the cache asks, empties the folder and shows the new size
		click(s, R.id.rl_clearCache);
		clickPositive(waitDialog("提示:"));
		waitToast("缓存已清空");
		waitFor("the emptied size", () -> text(screen, R.id.tv_clearCache).equals("0.00B"));
		// Clearing removes every entry of the folder, not only the files the image loader wrote.
		assertEquals(0, cache.list().length);

		click(s, R.id.rl_aboutFood);
		AboutActivity about = start(AboutActivity.class, waitStarted(s, AboutActivity.class));
		assertTrue(screenText(about.getWindow().getDecorView()).contains("版本号：1.0"));

		// installed versionCode 1 is older than getServiceVersion() 2: asks, then starts the download
		click(s, R.id.rl_total);
		clickPositive(waitDialog("检查到新版本"));
		// Confirming the update dialog must close it before the service starts.
		assertFalse("no dialog left open", ShadowDialog.getLatestDialog().isShowing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void updateServiceDownloadsThePackageAndCancels() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		List<URI> sent = requests();
		AppUpdateService service = Robolectric.buildService(AppUpdateService.class).create().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the service starts the download and posts notification 0 at once.
		assertEquals("开始下载", shadowOf(nm).getNotification(0).tickerText);

		// the server gives the package only for the app key the service posts
		byte[] latest = Files.readAllBytes(new File("stubs/server/packages/sharefood-2.apk").toPath());
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File[] saved = new File[1];
		waitFor("the saved package", () -> {
			File[] files = downloads.listFiles((dir, name) -> name.endsWith("sharefood.apk"));
			// The file length is compared too, so a file still being written keeps the wait going;
			// saved[0] keeps the match for the checks below.
			return files != null && files.length == 1 && (saved[0] = files[0]).length() == latest.length;
		});
		assertArrayEquals(latest, Files.readAllBytes(saved[0].toPath()));
		// The recorded requests must include latestVersion.json.
		assertHttps(sent, "latestVersion.json");
		// then the installer opens on the saved file, and the service stops
		Intent[] install = new Intent[1];
		waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Uri.fromFile(saved[0]), install[0].getData());
		assertTrue(shadowOf(service).isStoppedBySelf());

		app.sendBroadcast(new Intent("canceled").putExtra("canceled", "canceled"));
		// Idling the main looper runs the receiver for the cancel broadcast before notification 0
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(0));
	}

	/** WelcomeActivity joins a stored cookie name and value into "cookie", once. */
	@Test
	public void welcomeMergesTheStoredCookie() {
		// Three cases: a name alone is not merged; a name and value become "name=value" and the
		// three parts are removed; an existing cookie is kept and new parts are left as they are.
		AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
		config.set("cookie_name", "sid");
		start(WelcomeActivity.class);
		assertNull("a name alone is not merged", config.get("cookie"));

		config.set("cookie_value", "abc");
		config.set("cookie_path", "/");
		start(WelcomeActivity.class);
		assertEquals("sid=abc", config.get("cookie"));
		assertNull(config.get("cookie_name"));
		assertNull(config.get("cookie_value"));
		assertNull(config.get("cookie_path"));

		config.set("cookie_name", "other");
		config.set("cookie_value", "xyz");
		start(WelcomeActivity.class);
		assertEquals("a stored cookie is kept", "sid=abc", config.get("cookie"));
		assertEquals("other", config.get("cookie_name"));
	}

	@Test
	public void fileSizesAndTheirFormat() throws IOException {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sizes");
		write(new File(dir, "a.bin"), 1000);
		write(new File(dir, "sub/deeper/b.bin"), 24);
		// Sizes are summed recursively: 1000 + 24 bytes in nested folders give 1024; a plain file
		// gives its own length and a missing path gives 0.
		assertEquals(1024, FileUtils.getDirSize(dir));
		assertEquals(24, FileUtils.getDirSize(new File(dir, "sub/deeper/b.bin")));
		assertEquals(0, FileUtils.getDirSize(new File(dir, "missing")));

		// Sizes use base 1024 with two decimals, and 1023 stays in bytes; 3355443 / 1048576 is
		// about 3.19999, shown rounded as 3.20MB.
		assertEquals("0.00B", FileUtils.formatFileSize(0));
		assertEquals("1023.00B", FileUtils.formatFileSize(1023));
		assertEquals("1.00KB", FileUtils.formatFileSize(1024));
		assertEquals("1.50KB", FileUtils.formatFileSize(1536));
		assertEquals("1.00MB", FileUtils.formatFileSize(1024 * 1024));
		assertEquals("3.20MB", FileUtils.formatFileSize(3355443));
		// Long arithmetic is needed, as 1024^3 * 5 / 2 = 2684354560 overflows an int; it formats
		// as 2.50GB.
		assertEquals("1.00GB", FileUtils.formatFileSize(1024L * 1024 * 1024));
		assertEquals("2.50GB", FileUtils.formatFileSize(1024L * 1024 * 1024 * 5 / 2));
	}

	/** Waits for a shown dialog with this title (the main screen's own dialogs may come and go meanwhile). */
	private static AlertDialog waitDialog(String title) {
		AlertDialog[] d = new AlertDialog[1];
		waitFor("dialog " + title, () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& title.equals(String.valueOf(shadowOf(d[0]).getTitle())));
		return d[0];
	}

	private static void write(File file, int bytes) throws IOException {
		// Creates the nested parent folders before writing; the file holds the given number of
		// zero bytes.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}
}
