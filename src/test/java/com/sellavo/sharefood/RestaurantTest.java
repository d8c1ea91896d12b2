/*
 * Exercises the merchant app's restaurant screens under Robolectric against a test server: the
 * main screen's tabs, the paged restaurant list, the per-restaurant hub, and the add/edit form.
 * Each test first creates data with newMerchant, addShop or post, or uses the seeded account
 * through signIn(). It then drives views with click, type, choose, pickTime and photo, and checks
 * the screen as well as the stored shop read back through detail and catalogOf. newMerchant keeps
 * the new phone in the static phoneOfMe and logs that merchant in on the server, so the addShop
 * calls after it create the shops that signIn(phoneOfMe, PASSWORD) then lists. Activity results do
 * not travel between activities here, so the tests pass them back by hand with receiveResult.
 */
package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.sellavo.sharefood.activity.BaiduMapActivity;
import com.sellavo.sharefood.activity.CommentActivity;
import com.sellavo.sharefood.activity.DiscountActivity;
import com.sellavo.sharefood.activity.DishesManagerActivity;
import com.sellavo.sharefood.activity.MainActivity;
import com.sellavo.sharefood.activity.ResaurantActivity;
import com.sellavo.sharefood.activity.ResturantMangerActivity;
import com.sellavo.sharefood.activity.SortMangerActivity;
import com.sellavo.sharefood.utils.SdCardHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/** Main screen, restaurant list, hub, and adding and editing a restaurant. */
public class RestaurantTest extends AppTestBase {

	@Test
	public void mainScreenShowsRestaurantsFirstAndSwitchesTabs() {
		MainActivity main = signIn();
		int restaurants = R.id.lv_resturant, orders = R.id.rl_allOrder, mine = R.id.imgBtn_userIcon;
		// Each area is identified by one view, so every check proves that exactly one of the three
		// is shown.
		assertTrue(shown(main, restaurants) && !shown(main, orders) && !shown(main, mine));
		click(main, R.id.tv_tabOrder);
		assertTrue(!shown(main, restaurants) && shown(main, orders) && !shown(main, mine));
		click(main, R.id.tv_tabMine);
		assertTrue(!shown(main, restaurants) && !shown(main, orders) && shown(main, mine));
		click(main, R.id.tv_tabResturant);
		assertTrue(shown(main, restaurants) && !shown(main, orders) && !shown(main, mine));
	}

	@Test
	public void listShowsRestaurantRowsAndOpensHubAndForm() {
		MainActivity main = signIn();
		ListView list = main.findViewById(R.id.lv_resturant);
		// The seeded account holds these two restaurants, and the row texts, the 4 stars and the
		// resting label below are checked against that seed.
		waitFor("restaurants", () -> row(list, "川味小馆") >= 0 && row(list, "甜心烘焙") >= 0);
		View open = rowView(list, row(list, "川味小馆"));
		String text = screenText(open);
		for (String s : new String[]{"营业中", "20.0", "月销356份", "14评论"})
			assertTrue(text, text.contains(s));
		assertEquals(4, stars(open, R.id.resaurantListRatingBar));
		assertTrue(screenText(rowView(list, row(list, "甜心烘焙"))).contains("休息中"));

		list.performItemClick(null, row(list, "甜心烘焙"), 0);
		Intent hub = waitStarted(main, ResturantMangerActivity.class);
		// The hub intent carries the row's id, status and name; 甜心烘焙 is id 2 with status 2, the
		// resting state.
		assertEquals(2, hub.getIntExtra("id", 0));
		assertEquals(2, hub.getIntExtra("status", 0));
		assertEquals("甜心烘焙", hub.getStringExtra("name"));

		click(main, R.id.img_add);
		// Unlike the hub's edit intent, the add button opens the form with no "id" extra, which
		// makes it the new-restaurant form.
		assertFalse(waitStarted(main, ResaurantActivity.class).hasExtra("id"));
	}

	/**
	 * Paging: pull up adds the next page of 10 until a short or empty page; pull down starts again at page 1,
	 * and empties the list when page 1 has none.
	 */
	@Test
	public void listPagesByTenAndReloadsFromPageOne() throws Exception {
		newMerchant();
		// Only the first shop joins promotion 1, so only its row should show the promotion text
		// checked below.
		int first = addShop("店01");
		post("mct/mall/promotion/participate.json", "shopId", first, "promotionId", 1);
		for (int i = 2; i <= 10; i++) addShop("店" + i);
		MainActivity main = signIn(phoneOfMe, PASSWORD);
		ListView list = main.findViewById(R.id.lv_resturant);
		// Exactly 10 shops fill page 1; the 10 added after the list loaded are fetched only when
		// pulling up.
		waitFor("page 1", () -> list.getCount() == 10);
		assertTrue(screenText(rowView(list, row(list, "店01"))).contains("新用户首单立减10元"));
		for (int i = 11; i <= 20; i++) addShop("店" + i);

		failPullUp(main, list, "listByMerchant.json", 10); // and gives its page back
		pull(list, false);
		waitFor("page 2", () -> list.getCount() == 20);
		// Page 3 is empty at this point, so the pull only shows the all-shown toast and the count
		// stays 20.
		pull(list, false);
		waitToast("已显示所有餐厅");
		assertEquals(20, list.getCount());

		addShop("店21");
		// Pulling down drops the 20 rows and loads page 1 again, so the count falls back to 10
		// before paging resumes.
		pull(list, true);
		waitFor("page 1 again", () -> list.getCount() == 10);
		pull(list, false);
		waitFor("page 2 again", () -> list.getCount() == 20);
		pull(list, false);
		// Page 3 now holds just 店21, a short page of 1, giving 21 rows.
		waitFor("page 3", () -> list.getCount() == 21);
		pull(list, false);
		waitToast("已显示所有餐厅!");

		newMerchant(); // the server now answers for a merchant without restaurants
		pull(list, true);
		// When page 1 comes back empty, the pull down clears the list instead of keeping the old
		// rows.
		waitFor("an empty list", () -> list.getCount() == 0);
	}

	@Test
	public void hubOpensTheScreensOfItsRestaurant() {
		MainActivity main = signIn();
		ListView list = main.findViewById(R.id.lv_resturant);
		waitFor("restaurants", () -> row(list, "川味小馆") >= 0);
		list.performItemClick(null, row(list, "川味小馆"), 0);
		ResturantMangerActivity hub = start(ResturantMangerActivity.class, waitStarted(main, ResturantMangerActivity.class));
		assertEquals("川味小馆", text(hub.getWindow().getDecorView(), R.id.tv_restName));

		click(hub, R.id.ll_resturantManeger);
		Intent edit = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(ResaurantActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("id", 0));
		assertEquals(1, edit.getIntExtra("status", 0));
		// The two arrays are parallel: rows[i] must open screens[i] with the restaurant's id 1.
		int[] rows = {R.id.ll_sortManeger, R.id.ll_dishesManeger, R.id.ll_discount, R.id.ll_comment};
		Class<?>[] screens = {SortMangerActivity.class, DishesManagerActivity.class, DiscountActivity.class, CommentActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(hub, rows[i]);
			assertEquals(1, waitStarted(hub, screens[i]).getIntExtra("id", 0));
		}
	}

	@Test
	public void addRestaurantThroughTheForm() throws Exception {
		MainActivity main = signIn(newMerchant(), PASSWORD);
		waitFor("empty list", () -> main.findViewById(R.id.ll_noResturant).getVisibility() == View.VISIBLE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the camera needs the SD card
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		click(main, R.id.img_add);
		ResaurantActivity a = start(ResaurantActivity.class, waitStarted(main, ResaurantActivity.class));
		View v = a.getWindow().getDecorView();
		// The form validates name, then phone, then address, so each refusal appears only once the
		// fields before it are filled; "12345" fails the phone check.
		submitRefused(a, "餐厅名称不能为空");
		type(a, R.id.et_name, "新开小馆");
		type(a, R.id.et_telephone, "12345");
		submitRefused(a, "电话号码无效");
		type(a, R.id.et_telephone, "13912345678");
		type(a, R.id.et_minPrice, "12.5");
		submitRefused(a, "餐厅地址不能为空");

		// Items are toggled on top of whatever the dialog already checks: tapping payment items 0
		// and 1 leaves only cash on delivery, and tapping days 2 to 6 completes all seven days,
		// which are shown as a range.
		choose(a, R.id.rl_catalog, 1);
		choose(a, R.id.rl_deliveryType, 1);
		choose(a, R.id.rl_payOfWay, 0, 1);
		choose(a, R.id.rl_workday, 2, 3, 4, 5, 6);
		assertEquals("西餐|平台配送|餐到付款|周一 ~ 周日", text(v, R.id.tv_catalog) + "|" + text(v, R.id.tv_deliveryType)
				+ "|" + text(v, R.id.tv_paymentType) + "|" + text(v, R.id.tv_workday));
		pickTime(a, R.id.rl_fromTime, 8, 30);
		pickTime(a, R.id.rl_toTime, 22, 0);
		// Picked times are shown zero-padded as HH:mm, so 8:30 appears as 08:30.
		assertEquals("08:30-22:00", text(v, R.id.tv_fromTime) + "-" + text(v, R.id.tv_toTime));

		click(a, R.id.imgBtn_baiduMap);
		Intent toMap = shadowOf(a).getNextStartedActivityForResult().intent;
		BaiduMapActivity map = start(BaiduMapActivity.class, toMap);
		ListView places = map.findViewById(R.id.lv_mapList);
		waitFor("places", () -> places.getCount() > 0);
		places.performItemClick(null, 0, 0);
		clickPositive(waitDialog());
		// The map screen's result, set after choosing the first place and confirming, is handed to
		// the form by hand; it fills the address.
		shadowOf(a).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("深圳市福田区福华路96号", text(v, R.id.et_address));

		photo(a, R.id.ll_sendPic, 0);
		// An album photo is saved under SdCardHelper.ALBUM_PATH as resturantPic.jpg.
		assertTrue(new File(SdCardHelper.ALBUM_PATH, "resturantPic.jpg").isFile());
		click(a, R.id.img_deleteRestPic);   // a logo deleted again is not posted
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		photo(a, R.id.ll_sendLicense, 0, new Intent());   // a crop that returns no picture changes nothing
		// Two pictures then go through the licence row, album then camera; the stored shop is
		// checked below to hold both licence and charter.
		photo(a, R.id.ll_sendLicense, 0);
		photo(a, R.id.ll_sendLicense, 1);
		type(a, R.id.et_minPrice, ".");   // refused by the server: corrected, the form is added with its photos
		click(a, R.id.resaurantSubmit);
		waitToast("请求参数不正确");
		type(a, R.id.et_minPrice, "12.5");
		click(a, R.id.resaurantSubmit);
		AlertDialog askDishes = waitDialog();
		assertEquals("为方便审核通过，是否去添加菜品？", shadowOf(askDishes).getMessage().toString());
		clickPositive(askDishes);
		// Confirming the dishes question starts the next screen with the new shop's id, which the
		// server checks below use.
		int id = shadowOf(a).getNextStartedActivity().getIntExtra("id", 0);

		JSONObject shop = detail(id);
		// Delivery type 1 and payment type 1 come from the chosen items, workday lists all seven
		// days, and the POI name, address and coordinates come from the first map place.
		assertEquals("新开小馆|13912345678|12.5|1|1|1,2,3,4,5,6,7|老街面馆|深圳市福田区福华路96号|114.065|22.5779",
				shop.get("name") + "|" + shop.get("phone") + "|" + shop.get("minPrice") + "|" + shop.get("deliveryType")
						+ "|" + shop.get("paymentType") + "|" + shop.get("workday") + "|" + shop.get("poiName") + "|"
						+ shop.get("address") + "|" + shop.get("xCoord") + "|" + shop.get("yCoord"));
		assertTrue(shop.getString("beginTime").endsWith("08:30:00") && shop.getString("endTime").endsWith("22:00:00"));
		// The logo was deleted before submitting, so only the two licence pictures were posted.
		assertTrue(!shop.has("logo") && shop.has("licence") && shop.has("charter"));
		assertEquals("西餐", catalogOf(id));

		ListView list = main.findViewById(R.id.lv_resturant);
		// The new restaurant must come back as the first row once the main list reloads.
		waitFor("list reloaded", () -> row(list, "新开小馆") == 0);
	}

	@Test
	public void editRestaurantFromHubShowsDetailAndReturnsNewName() throws Exception {
		newMerchant();
		// The logo is the 20x20 JPEG from jpeg(), which the wait below recognises by its bitmap
		// width of 20.
		int id = addShop("老店", "shop.logoFile", jpeg());
		MainActivity main = signIn(phoneOfMe, PASSWORD);
		ListView list = main.findViewById(R.id.lv_resturant);
		waitFor("row", () -> row(list, "老店") == 0);
		list.performItemClick(null, 0, 0);
		ResturantMangerActivity hub = start(ResturantMangerActivity.class, waitStarted(main, ResturantMangerActivity.class));
		click(hub, R.id.ll_resturantManeger);
		Intent toEdit = shadowOf(hub).getNextStartedActivityForResult().intent;
		ResaurantActivity a = start(ResaurantActivity.class, toEdit);
		View v = a.getWindow().getDecorView();
		ImageView logo = a.findViewById(R.id.img_restuarantIcon);
		waitFor("detail", () -> text(v, R.id.et_name).equals("老店") && logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 20);
		String shown = screenText(v);
		for (String s : new String[]{"修改餐厅", "13912345678", "甜品饮品", "平台配送", "餐到付款", "4.0", "18.0", "周一,周三,周五",
				"10:00", "20:00", "简介", "公告", "深圳市福田区福华路88号"})
			assertTrue(s + " in " + shown, shown.contains(s));

		type(a, R.id.et_name, "老店新名");
		click(a, R.id.resaurantSubmit);
		waitFor("saved", a::isFinishing);
		assertEquals(18, shadowOf(a).getResultCode());
		JSONObject shop = detail(id);
		// Only the name changed; workday, payment type and delivery type keep their stored values
		// through the save.
		assertEquals("老店新名|1,3,5|1|1", shop.get("name") + "|" + shop.get("workday") + "|" + shop.get("paymentType")
				+ "|" + shop.get("deliveryType"));
		assertEquals("甜品饮品", catalogOf(id));
		shadowOf(hub).receiveResult(toEdit, 18, shadowOf(a).getResultIntent());
		assertEquals("老店新名", text(hub.getWindow().getDecorView(), R.id.tv_restName));
		waitFor("list reloaded", () -> row(list, "老店新名") == 0);
	}

	@Test
	public void statusPopupChangesStatusOrSaysItIsAlreadySet() throws Exception {
		newMerchant();
		// In the status popup, item 0 means resting (status 2) and item 1 means open (status 1);
		// picking the current status only shows a toast and changes nothing on the server.
		int id = addShop("状态店");   // a new restaurant is resting (2)
		ResaurantActivity a = edit(id, 2);
		setStatus(a, 0);
		waitToast("餐厅已是休息中");
		setStatus(a, 1);
		waitToast("修改为营业中");
		assertEquals(1, detail(id).getInt("status"));
		setStatus(a, 1);
		waitToast("餐厅已是营业中");
		setStatus(a, 0);
		waitToast("修改为休息中");
		assertEquals(2, detail(id).getInt("status"));
	}

	/** Work days and payment types: the detail's strings become the form's texts and are posted back as changed. */
	@Test
	public void workDaysAndPaymentTypesBothWays() throws Exception {
		newMerchant();
		int id = addShop("全周店", "shop.workday", "1,2,3,4,5,6,7", "shop.paymentType", "0,1");
		ResaurantActivity a = edit(id, 2);
		View v = a.getWindow().getDecorView();
		// All seven days show as a range, and payment types 0,1 as two names separated by a comma.
		assertEquals("周一 ~ 周日|在线支付,餐到付款", text(v, R.id.tv_workday) + "|" + text(v, R.id.tv_paymentType));
		choose(a, R.id.rl_payOfWay, 0);
		choose(a, R.id.rl_workday, 6);
		// Unchecking Sunday (item 6) ends the range, so the days are listed by name; unchecking
		// payment item 0 leaves cash on delivery alone.
		assertEquals("周一,周二,周三,周四,周五,周六|餐到付款", text(v, R.id.tv_workday) + "|" + text(v, R.id.tv_paymentType));
		click(a, R.id.resaurantSubmit);
		waitFor("saved", a::isFinishing);
		assertEquals("1,2,3,4,5,6|1", detail(id).get("workday") + "|" + detail(id).get("paymentType"));
	}

	/** Opening hours: a start not before the end, or an end not after the start, is refused and changes nothing. */
	@Test
	public void openingHoursKeepTheirOrder() throws Exception {
		newMerchant();
		// addShop's default hours are 10:00 to 20:00.
		int id = addShop("时段店");   // 10:00 - 20:00
		ResaurantActivity a = edit(id, 2);
		View v = a.getWindow().getDecorView();
		pickTime(a, R.id.rl_toTime, 9, 30);
		waitToast("结束营业时间要大于开始时间！");
		pickTime(a, R.id.rl_fromTime, 20, 0);
		// 20:00 equals the current end time, so a start that is not strictly earlier is refused
		// too.
		waitToast("开始营业时间要小于结束时间！");
		assertEquals("10:00-20:00", text(v, R.id.tv_fromTime) + "-" + text(v, R.id.tv_toTime));
		// Toasts are reset so that the null check below proves the next two picks show none.
		ShadowToast.reset();
		// The order matters, because each pick is checked against the other end's current value:
		// setting the end to 19:59 first keeps 10:00 before it, then 11:00 is before 19:59.
		pickTime(a, R.id.rl_toTime, 19, 59);
		pickTime(a, R.id.rl_fromTime, 11, 0);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("11:00-19:59", text(v, R.id.tv_fromTime) + "-" + text(v, R.id.tv_toTime));
		click(a, R.id.resaurantSubmit);
		waitFor("saved", a::isFinishing);
		JSONObject shop = detail(id);
		// The server stores the times with seconds after a date part, so only the endings are
		// compared.
		assertTrue(shop.getString("beginTime").endsWith(" 11:00:00") && shop.getString("endTime").endsWith(" 19:59:00"));
	}

	// ---- steps ----

	static String phoneOfMe;

	/** Registers a new merchant (password 123456) on the server and signs him in there; returns his phone. */
	static String newMerchant() throws Exception {
		// The base class's overload registers the merchant; the login call then makes later server
		// requests act for that merchant.
		phoneOfMe = newMerchant(PASSWORD);
		post("mct/user/users/merchantLogin.json", "mobile", phoneOfMe, "password", PASSWORD);
		return phoneOfMe;
	}

	static JSONObject detail(int id) throws Exception {
		// shopOf pulls the shop object out of the detail response.
		return shopOf(post("mct/mall/shop/detail.json", "id", id));
	}

	static String catalogOf(int id) throws Exception {
		// The catalog name sits under entity.shopCatalog.catalog, outside the object that shopOf
		// returns.
		return post("mct/mall/shop/detail.json", "id", id).getJSONObject("entity").getJSONObject("shopCatalog")
				.getJSONObject("catalog").getString("name");
	}

	static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 20x20 bitmap is compressed to JPEG; callers upload it as a logo and recognise it by
		// its width.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Opens the form of an own restaurant as the hub does, and waits for its detail. */
	static ResaurantActivity edit(int id, int status) {
		ResaurantActivity a = start(ResaurantActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ResaurantActivity.class).putExtra("id", id).putExtra("status", status));
		// The name field is filled only once the detail has loaded, so a non-empty name means the
		// form is ready.
		waitFor("detail", () -> text(a.getWindow().getDecorView(), R.id.et_name).length() > 0);
		return a;
	}

	static boolean shown(MainActivity main, int viewId) {
		View v = main.findViewById(viewId);
		// Returns false when the view is absent; isShown also needs every ancestor to be visible,
		// which is how a hidden tab area shows up.
		return v != null && v.isShown();
	}

	static int row(ListView list, String name) {
		// Polls safely before the list loads: with no adapter or no matching row it returns -1, so
		// callers can wait on ">= 0".
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (text(rowView(list, i), R.id.resaurantListName).equals(name)) return i;
		return -1;
	}

	static void submitRefused(ResaurantActivity a, String tip) {
		click(a, R.id.resaurantSubmit);
		// The refusal appears as the latest popup window; it is dismissed so that it does not stay
		// open over later steps.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		assertEquals(tip, popup());
		p.dismiss();
	}

	/** Opens a choice dialog of the form, taps the given items and confirms. */
	static void choose(Activity a, int rowId, int... items) {
		click(a, rowId);
		AlertDialog d = waitDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // lays out the items with their check marks
		// getChildAt(i) matches position i only while the list shows from its first item; each tap
		// toggles that item before the dialog is confirmed.
		for (int i : items) d.getListView().performItemClick(d.getListView().getChildAt(i), i, i);
		clickPositive(d);
	}

	static void pickTime(Activity a, int rowId, int hour, int minute) {
		click(a, rowId);
		AlertDialog d = waitDialog();
		// The picker is searched for in the dialog's view tree, because the dialog does not expose
		// it directly.
		TimePicker picker = find(d.getWindow().getDecorView(), TimePicker.class);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		clickPositive(d);
	}

	static <T> T find(View v, Class<T> type) {
		// Searches depth first and returns the first match in pre-order, or null when nothing in
		// the tree has that type.
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** Chooses a photo from the album (0) or the camera (1) and answers the crop with a small bitmap. */
	static void photo(ResaurantActivity a, int rowId, int source) {
		photo(a, rowId, source, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	static void photo(ResaurantActivity a, int rowId, int source, Intent cropped) {
		choose(a, rowId, source);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Source 0 must start the album pick and source 1 the camera.
		assertEquals(source == 0 ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				source == 0 ? new Intent().setData(Uri.parse("content://media/external/images/media/7")) : null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Every source leads to a crop request; its answer is the given intent, and one without
		// "data" is the no-picture case.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	/** The device's media store as far as the camera intent needs it: a scanned file gets a content uri. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Every call returns the same content uri under EXTRA_STREAM; the other overrides do
			// nothing.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		/**
		 * Returning true lets setupContentProvider register the provider.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static void setStatus(ResaurantActivity a, int item) {
		// Clearing earlier toasts means a later toast check can only match the toast from this
		// status change.
		ShadowToast.reset();
		click(a, R.id.img_modifyResturant);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) p.getContentView().findViewById(R.id.lv_titlePopup)).performItemClick(null, item, item);
	}
}
