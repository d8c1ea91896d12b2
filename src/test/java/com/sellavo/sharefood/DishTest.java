/*
 * Drives the dish screens under Robolectric against the server: each test signs in, or registers a
 * fresh merchant with a restaurant of his own, reaches DishesManagerActivity through the
 * restaurant hub, and works the list or the DishesEditActivity form with clicks, typed text and
 * dialog choices. Screens that get started are not run by themselves: each test catches the intent
 * with waitStarted and builds the activity from it. When a form finishes, returnTo hands its
 * result back to the list, and the list then shows the change. The tests expect shop 1 to hold
 * more than ten dishes.
 */
package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sellavo.sharefood.activity.DishesEditActivity;
import com.sellavo.sharefood.activity.DishesManagerActivity;
import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.ResturantMangerActivity;
import com.sellavo.sharefood.activity.SortMangerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Dishes: the list (paged, refresh), adding, editing and deleting a dish, from the restaurant hub. */
public class DishTest extends AppTestBase {

	/** The restaurant hub as ResturantFragment opens it for a row. */
	static ResturantMangerActivity hub(int shopId) {
		// Only the id varies between calls; status is always 1 and the name is "店" followed by the
		// id, so shop 1 is named 店1.
		return start(ResturantMangerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResturantMangerActivity.class)
				.putExtra("id", shopId).putExtra("status", 1).putExtra("name", "店" + shopId));
	}

	static DishesManagerActivity dishes(int shopId) {
		DishesManagerActivity m = open(hub(shopId), R.id.ll_dishesManeger, DishesManagerActivity.class);
		ListView lv = m.findViewById(R.id.lv_dishList);
		// The list fills in asynchronously, so the wait ends on either rows or the empty-content
		// view. This lets the helper serve both a stocked shop and a brand-new one with no dishes.
		waitFor("dish list", () -> lv.getCount() > 0 || m.findViewById(R.id.ll_noContent).getVisibility() == View.VISIBLE);
		return m;
	}

	/** Opens the category choice of the dish form (once the categories came) and picks one. */
	static void chooseCatalog(DishesEditActivity ed, int index) {
		AlertDialog[] d = new AlertDialog[1];
		// The click is repeated inside the wait because the categories come from the server; the
		// loop keeps clicking until one click shows the choice dialog.
		waitFor("category choice", () -> {
			click(ed, R.id.ll_catalog);
			return (d[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing();
		});
		// The item index counts from 0 in the dialog's order, and the positive button then
		// confirms the choice.
		shadowOf(d[0]).clickOnItem(index);
		clickPositive(d[0]);
	}

	static void fill(DishesEditActivity ed, String name, String price, String intro) {
		type(ed, R.id.et_dishName, name);
		type(ed, R.id.et_priceDetail, price);
		type(ed, R.id.et_intro, intro);
	}

	/** Registers a new merchant, signs him in through the app and adds him a restaurant; returns its id. */
	static int newRestaurant() throws Exception {
		// The merchant is registered straight on the server and then signed in through the app, so
		// the server's session is his. addShop posts under that session, so this order is needed.
		String phone = newMerchant(PASSWORD);
		signIn(phone, PASSWORD);
		return addShop("新店");
	}

	@Test
	public void dishListPagesAndRefreshes() {
		signIn();
		DishesManagerActivity m = dishes(1);
		ListView lv = m.findViewById(R.id.lv_dishList);
		// The first page holds ten rows.
		assertEquals(10, lv.getCount());
		View first = row(lv, 0);
		assertFalse(text(first, R.id.tv_dishName).isEmpty());
		assertTrue(text(first, R.id.tv_price).startsWith("￥"));
		assertTrue(((ImageView) first.findViewById(R.id.img_dishIcon)).getDrawable() != null);

		pull(lv, false);
		waitFor("page 2", () -> lv.getCount() > 10);
		// Up to five more pull-ups are tried, and the loop stops once the end-of-list toast
		// appears. Each pull waits for either more rows or that toast, so a shop with more pages
		// than this fails the assertion below.
		for (int i = 0; i < 5 && !"已显示所有菜品!".equals(ShadowToast.getTextOfLatestToast()); i++) {
			int before = lv.getCount();
			pull(lv, false);
			waitFor("next page or the end", () -> lv.getCount() > before || "已显示所有菜品!".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("已显示所有菜品!", ShadowToast.getTextOfLatestToast());

		// A pull-down reloads from the first page, so the count drops back to ten.
		pull(lv, true);
		waitToast("刷新完成!");
		waitFor("page 1 again", () -> lv.getCount() == 10);
	}

	@Test
	public void addEditAndDeleteADish() {
		signIn();
		DishesManagerActivity m = dishes(1);
		ListView lv = m.findViewById(R.id.lv_dishList);
		// The suffix from nanoTime runs 0 to 99999 and keeps the name distinct, so the list checks
		// can find this dish by its name.
		String name = "测试菜" + System.nanoTime() % 100000;

		// add, with a photo from the album, cropped
		click(m, R.id.btn_addDish);
		Intent added = waitStarted(m, DishesEditActivity.class);
		DishesEditActivity ed = start(DishesEditActivity.class, added);
		assertEquals(View.GONE, ed.findViewById(R.id.ll_dishStatus).getVisibility());
		// The price starts as ".", so the first submit gets past the form's own field checks and
		// reaches the server.
		fill(ed, name, ".", "微辣");
		chooseCatalog(ed, 1);
		assertEquals("凉菜", text(ed.findViewById(android.R.id.content), R.id.tv_catalog));
		// The photo dialog's positive button leads to an album pick, whose result is a media
		// content Uri. The form then asks for a crop, whose result carries a 160×120 bitmap in the
		// "data" extra.
		click(ed, R.id.ll_sendPic);
		clickPositive(waitDialog());
		Intent pick = shadowOf(ed).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(ed).getNextStartedActivityForResult().intent;
		shadowOf(ed).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		click(ed, R.id.btn_submitDish);
		waitToast("增加失败！");   // the server refuses the price "."; corrected, the dish is added with its photo
		type(ed, R.id.et_priceDetail, "9.5");
		click(ed, R.id.btn_submitDish);
		waitToast("增加菜品成功!");
		// The form leaves 21 as its result code after an add; the later checks expect 22 after an
		// update or a delete.
		assertEquals(21, shadowOf(ed).getResultCode());
		// The screens are not linked by Robolectric, so the form's result is passed back by hand;
		// the list then shows the new dish as its first row.
		returnTo(m, added, ed);
		// screenText lists the first row's name and then its price, one a line, for example
		// "测试菜12345\n￥9.5\n".
		waitFor("new dish on page 1", () -> screenText(lv).startsWith(name + "\n￥9.5\n"));

		// open it: its fields, status and photo; update name, category and status
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent opened = waitStarted(m, DishesEditActivity.class);
		DishesEditActivity ed2 = start(DishesEditActivity.class, opened);
		View form = ed2.findViewById(android.R.id.content);
		assertEquals(name, text(form, R.id.et_dishName));
		assertEquals("9.5", text(form, R.id.et_priceDetail));
		assertEquals("微辣", text(form, R.id.et_intro));
		assertEquals("凉菜", text(form, R.id.tv_catalog));
		assertEquals("正常", text(form, R.id.tv_status));
		ImageView photo = ed2.findViewById(R.id.img_dishIcon);
		// The photo loads asynchronously. A width of 160 matches the bitmap given in the crop
		// result, so the photo shown is the one that was uploaded.
		waitFor("the dish photo", () -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);
		type(ed2, R.id.et_dishName, name + "改");
		// Index 2 is the category the reopened form later shows as 主食; index 1 gave 凉菜 above.
		chooseCatalog(ed2, 2);
		click(ed2, R.id.ll_status);
		AlertDialog status = waitDialog();
		// Item 0 of the status choice sets 下架, which the next assertion checks.
		shadowOf(status).clickOnItem(0);
		clickPositive(status);
		assertEquals("下架", text(form, R.id.tv_status));
		click(ed2, R.id.btn_updateDishes);
		AlertDialog confirm = waitDialog();
		assertEquals("是否修改菜品?", shadowOf(confirm).getMessage().toString());
		clickPositive(confirm);
		waitToast("修改菜品成功!");
		assertEquals(22, shadowOf(ed2).getResultCode());
		returnTo(m, opened, ed2);
		waitFor("changed dish", () -> screenText(lv).startsWith(name + "改\n￥9.5\n"));

		// the change is kept; delete it
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent again = waitStarted(m, DishesEditActivity.class);
		DishesEditActivity ed3 = start(DishesEditActivity.class, again);
		form = ed3.findViewById(android.R.id.content);
		// The reopened form reads the dish again, so these values show that the update was stored.
		assertEquals("主食", text(form, R.id.tv_catalog));
		assertEquals("下架", text(form, R.id.tv_status));
		click(ed3, R.id.btn_deleteDishes);
		AlertDialog ask = waitDialog();
		assertEquals("是否删除菜品?", shadowOf(ask).getMessage().toString());
		clickPositive(ask);
		waitToast("删除菜品成功!");
		assertEquals(22, shadowOf(ed3).getResultCode());
		returnTo(m, again, ed3);
		// The count is back to ten and no row carries the name.
		waitFor("list without it", () -> lv.getCount() == 10 && !screenText(lv).contains(name));
	}

	@Test
	public void firstDishOfANewRestaurantNeedsACategoryFirst() throws Exception {
		int shop = newRestaurant();
		DishesManagerActivity m = dishes(shop);
		// A new restaurant has no dishes yet, so the empty-content text is shown.
		assertTrue(screenText(m.findViewById(android.R.id.content)).contains("暂无菜品"));
		click(m, R.id.btn_addDish);
		Intent added = waitStarted(m, DishesEditActivity.class);
		DishesEditActivity ed = start(DishesEditActivity.class, added);
		fill(ed, "招牌面", "18", "手工面");
		click(ed, R.id.btn_submitDish);
		// With no category, the submit shows a popup tip instead of adding the dish.
		assertEquals("暂无菜品类别，点此添加", popup());

		// the category row opens the category screen; a category added there reaches the open form
		SortMangerActivity sorts = open(ed, R.id.ll_catalog, SortMangerActivity.class);
		click(sorts, R.id.btn_addDishSort);
		AlertDialog d = waitDialog();
		typeIn(d, "面食");
		d.findViewById(R.id.btn_sure).performClick();
		waitToast("增加菜品种类成功!");
		// Going back closes the category screen and leaves the form open. The category choice then
		// waits until the new category is offered, at index 0.
		click(sorts, R.id.ll_back);
		chooseCatalog(ed, 0);
		assertEquals("面食", text(ed.findViewById(android.R.id.content), R.id.tv_catalog));
		click(ed, R.id.btn_submitDish);
		waitToast("增加菜品成功!");
		returnTo(m, added, ed);
		ListView lv = m.findViewById(R.id.lv_dishList);
		// The price typed as 18 shows as 18.0. The refresh layout being shown means the list has
		// taken the place of the empty view.
		waitFor("the first dish", () -> "招牌面\n￥18.0\n".equals(screenText(lv)) && m.findViewById(R.id.material_refresh_dishes).isShown());
	}

	static void typeIn(AlertDialog d, String text) {
		((android.widget.EditText) d.findViewById(R.id.et_user)).setText(text);
	}

	@Test
	public void dishFormChecksEachFieldInTurn() {
		signIn();
		DishesManagerActivity m = dishes(1);
		click(m, R.id.btn_addDish);
		DishesEditActivity ed = start(DishesEditActivity.class, waitStarted(m, DishesEditActivity.class));
		// Each submit stops at the first empty field and shows it in a popup, in this order: name,
		// price, intro.
		click(ed, R.id.btn_submitDish);
		assertEquals("菜名不能为空", popup());
		type(ed, R.id.et_dishName, "空菜");
		click(ed, R.id.btn_submitDish);
		assertEquals("菜品价格不能为空", popup());
		type(ed, R.id.et_priceDetail, "3");
		click(ed, R.id.btn_submitDish);
		assertEquals("菜品介绍不能为空", popup());
		type(ed, R.id.et_intro, "无");
		// The reset keeps an older toast from matching. The submit is repeated because the
		// category check is only reached once the form has its categories.
		ShadowToast.reset();
		waitFor("the category check", () -> {
			click(ed, R.id.btn_submitDish);
			return "请选择菜品类别".equals(ShadowToast.getTextOfLatestToast());
		});
		// A failed check leaves the form open.
		assertFalse(ed.isFinishing());
	}

	@Test
	public void lastPageOfExactlyTenKeepsTheList() throws Exception {
		int shop = newRestaurant();
		// The category and its ten dishes are added straight on the server, so the shop holds
		// exactly one full page.
		String cat = post("mct/mall/dishescatalog/add.json", "shop.id", "" + shop, "name", "小吃", "serialNo", "1")
				.getJSONObject("entity").getJSONObject("DishesCatalogDTO").getString("id");
		for (int i = 0; i < 10; i++)
			post("mct/mall/dishes/add.json", "shop.id", "" + shop, "catalog.id", cat, "name", "小吃" + i, "unitPrice", "5", "intro", "脆");
		DishesManagerActivity m = dishes(shop);
		ListView lv = m.findViewById(R.id.lv_dishList);
		assertEquals(10, lv.getCount());
		pull(lv, false);
		// The second page comes back empty. The test waits for mPageSize to read 0 before it pulls
		// up a second time; that pull then gives the end-of-list toast and leaves the rows
		// unchanged.
		waitFor("the empty page 2 answered", () -> ReflectionHelpers.<Integer>getField(m, "mPageSize") == 0);
		pull(lv, false);
		waitToast("已显示所有菜品!");
		assertEquals(10, lv.getCount());
		// The list is still shown, not the empty view.
		assertTrue(m.findViewById(R.id.material_refresh_dishes).isShown());
	}

	@Test
	public void signedOutDishScreensGoToSignIn() throws Exception {
		signIn();
		// The sign-out goes straight to the server and not through the app. Each screen below is
		// expected to start LoginActivity on its own.
		post("mct/user/users/logout.json");
		DishesManagerActivity m = start(DishesManagerActivity.class, new Intent().putExtra("id", 1));
		waitStarted(m, LoginActivity.class);
		SortMangerActivity s = start(SortMangerActivity.class, new Intent().putExtra("id", 1));
		waitStarted(s, LoginActivity.class);
	}
}
