package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.MainActivity;
import com.sellavo.sharefood.config.Constants;
import com.sellavo.sharefood.fragment.MineFragment;

import org.json.JSONObject;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests: they run the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	private static final ProxySelector DIRECT = ProxySelector.getDefault();

	/**
	 * Until the test ends, records the address of every request (the JDK asks the proxy selector for
	 * each) and sends those whose path ends with one of the failing ops to a closed port, as on a dead network.
	 */
	static List<URI> requests(String... failing) {
		List<URI> sent = new CopyOnWriteArrayList<>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				sent.add(uri);
				for (String op : failing) {
					if (uri.getPath().endsWith(op)) return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress at, IOException e) {}
		});
		return sent;
	}

	/** Each of the ops was requested, and only over https. */
	static void assertHttps(List<URI> sent, String... ops) {
		for (String op : ops) {
			assertTrue(op + " requested", sent.stream().anyMatch(u -> u.getPath().endsWith(op)));
			sent.stream().filter(u -> u.getPath().endsWith(op)).forEach(u -> assertEquals(u.toString(), "https", u.getScheme()));
		}
	}

	@After
	public void directRequests() {
		ProxySelector.setDefault(DIRECT);
	}

	/**
	 * Signs the seed merchant in through LoginActivity (the server keeps the last merchant signed in)
	 * and returns the MainActivity that the sign-in opens.
	 */
	public static MainActivity signIn() {
		return signIn(PHONE, PASSWORD);
	}

	public static MainActivity signIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_account, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return start(MainActivity.class, waitStarted(login, MainActivity.class));
	}

	static String newPhone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** Registers a new merchant straight on the server (test setup) with a fresh phone number and returns it. */
	static String newMerchant(String password) throws Exception {
		String phone = newPhone();
		String code = post("cmn/sms/sendcaptcha.json", "mobile", phone, "type", 0).getJSONObject("entity").getString("captcha");
		assertEquals("成功", post("mct/user/users/merchantRegister.json", "mobile", phone, "captcha", code,
				"password", password, "password2", password).getString("msg"));
		return phone;
	}

	/** Adds a restaurant of the signed-in merchant on the server (the server keeps the last of a repeated field); returns its id. */
	static int addShop(String name, Object... more) throws Exception {
		Object[] kv = {"catalog.id", 206, "shop.name", name, "shop.phone", "13912345678", "shop.minPrice", 18,
				"shop.deliveryPrice", 4, "shop.deliveryType", 1, "shop.beginTime", "10:00", "shop.endTime", "20:00",
				"shop.workday", "1,3,5", "shop.paymentType", "1", "shop.intro", "简介", "shop.bulletin", "公告",
				"shop.address.address", "深圳市福田区福华路88号", "shop.address.poiName", "福华粤味餐厅",
				"shop.address.xCoord", 114.0659, "shop.address.yCoord", 22.5782};
		Object[] all = Arrays.copyOf(kv, kv.length + more.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		return shopOf(post("mct/mall/shop/addShop.json", all)).getInt("id");
	}

	static JSONObject shopOf(JSONObject answer) throws Exception {
		return answer.getJSONObject("entity").getJSONObject("shopCatalog").getJSONObject("shop");
	}

	/** Posts to the stand-in server as multipart (a byte[] value is sent as a file) and returns its answer. */
	static JSONObject post(String op, Object... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL + "/" + op).openConnection();
		String b = "rt" + System.nanoTime();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream o = c.getOutputStream()) {
			for (int i = 0; i < kv.length; i += 2) {
				boolean file = kv[i + 1] instanceof byte[];
				o.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\""
						+ (file ? "; filename=\"a.jpg\"" : "") + "\r\n\r\n").getBytes("UTF-8"));
				o.write(file ? (byte[]) kv[i + 1] : String.valueOf(kv[i + 1]).getBytes("UTF-8"));
				o.write("\r\n".getBytes("UTF-8"));
			}
			o.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** Lets the main looper run until the condition holds (the server answers on other threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	public static <A extends Activity> A start(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <A extends Activity> A start(Class<A> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Clicks a view and starts the activity that the click opens. */
	static <A extends Activity> A open(Activity from, int id, Class<A> type) {
		click(from, id);
		return start(type, waitStarted(from, type));
	}

	/** Hands the result a finished screen left back to the screen that started it. */
	static void returnTo(Activity starter, Intent started, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(starter).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static MineFragment mineTab(MainActivity main) {
		click(main, R.id.tv_tabMine);
		return (MineFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
	}

	/** Signs out from the mine tab; the server then has nobody signed in. */
	static void signOut(MainActivity main) {
		mineTab(main);
		click(main, R.id.btn_loginToMain);
		waitStarted(main, LoginActivity.class);
	}

	/** Waits for a toast with the given text. */
	public static void waitToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next activity the given one starts. */
	public static Intent waitStarted(Activity from, Class<?> target) {
		Intent[] found = new Intent[1];
		waitFor("start of " + target.getSimpleName(), () -> {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(target.getName())) found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	public static AlertDialog waitDialog() {
		AlertDialog[] d = new AlertDialog[1];
		waitFor("a dialog", () -> (d[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing());
		return d[0];
	}

	public static void clickDialog(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void clickPositive(AlertDialog dialog) {
		clickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the latest popup tip. */
	static String popup() {
		return text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.popText);
	}

	/** The state of a ToggleButton. */
	static boolean on(View toggle) {
		return ReflectionHelpers.<Boolean>getField(toggle, "toggleOn");
	}

	/** For each row: fills the fields with its values, clicks the button and expects the row's last value as toast. */
	static void assertToasts(Activity a, int button, int[] fields, String[][] rows) {
		for (String[] row : rows) {
			for (int i = 0; i < fields.length; i++) type(a, fields[i], row[i]);
			ShadowToast.reset();
			click(a, button);
			assertEquals(String.join("|", row), row[fields.length], ShadowToast.getTextOfLatestToast());
		}
	}

	/** The row view of a list position, scrolled into sight. */
	static View row(ListView lv, int position) {
		lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** A row view as the list's adapter makes it, shown or not. */
	static View rowView(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** A drag on the list's refresh layout: down at the top (refresh) or up at the end (more); lets its delay pass. */
	static void pull(ListView lv, boolean down) {
		View layout = (View) lv.getParent();
		row(lv, down ? 0 : lv.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		float from = 300, to = down ? 600 : 0;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** A pull-up whose request (op) fails shows the failure tip and keeps the rows shown; requests run again after it. */
	static void failPullUp(Activity a, ListView lv, String op, int rows) {
		requests(op);
		pull(lv, false);
		waitFor("the failure tip", () -> screenText(a.getWindow().getDecorView()).contains("加载失败"));
		assertEquals(rows, lv.getCount());
		requests();
	}

	/** The orange stars in a row's rating bar. */
	static int stars(View row, int barId) {
		ViewGroup bar = row.findViewById(barId);
		int orange = row.getResources().getColor(R.color.orange), n = 0;
		for (int i = 0; i < bar.getChildCount(); i++) if (((TextView) bar.getChildAt(i)).getCurrentTextColor() == orange) n++;
		return n;
	}

	/** All texts shown under a view, one a line. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) sb.append(t.getText()).append('\n');
			else if (t.getHint() != null) sb.append('[').append(t.getHint()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}
}
