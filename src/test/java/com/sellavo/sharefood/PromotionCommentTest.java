/*
 * Robolectric tests of restaurant 1's promotions screen, DiscountActivity, and its comments
 * screen, CommentActivity. The static steps chain together: shop() finds the restaurant's row by
 * id and starts its hub. promotions() and comments() open a screen from that hub, and toggle()
 * clicks a row's switch and answers its confirm dialog. A positive answer sends the join or leave
 * request, and a negative answer restores the switch. Reopening the promotions screen reloads it,
 * which shows what the server really kept. Comments are paged seven at a time, with a tab for all
 * ratings and one for comments with text.
 */
package com.sellavo.sharefood;

import static com.sellavo.sharefood.OrderTest.clickRow;
import static com.sellavo.sharefood.OrderTest.filled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sellavo.sharefood.activity.CommentActivity;
import com.sellavo.sharefood.activity.DiscountActivity;
import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.MainActivity;
import com.sellavo.sharefood.activity.ResturantMangerActivity;
import com.sellavo.sharefood.bean.Resturant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

/** Promotions (DiscountActivity) and comments (CommentActivity's two tabs) of a restaurant. */
public class PromotionCommentTest extends AppTestBase {

	/** Restaurant 1 takes part in promotions 1 and 2; the test joins 3 and leaves it again. */
	@Test
	public void joinAndLeavePromotion() {
		// Restaurant 1 has four seed promotions, of which it has joined the first two.
		ResturantMangerActivity hub = shop(signIn(), 1);
		ListView lv = promotions(hub);
		assertEquals(4, lv.getCount());
		// The first row runs from 30 days before today at midnight to 60 days after today at
		// 23:59:59, so the expected text is built from today's date.
		assertEquals("首单优惠\n10\n新用户首单立减10元\n起始时间：" + LocalDate.now().minusDays(30) + " 00:00:00\n结束时间："
				+ LocalDate.now().plusDays(60) + " 23:59:59\n", screenText(row(lv, 0)));
		assertTrue(on(lv, 0));
		assertTrue(on(lv, 1));
		assertFalse(on(lv, 2));

		toggle(lv, 2, "该餐厅是否参加满送优惠活动?", DialogInterface.BUTTON_POSITIVE);
		waitToast("成功参加满送优惠活动！");
		assertTrue("a row drawn again shows the new state", on(rowView(lv, 2).findViewById(R.id.toggleBtn)));
		// Reopening the screen reloads from the server, so this checks the join was kept and not
		// only drawn.
		lv = promotions(hub);
		assertTrue(on(lv, 2));

		toggle(lv, 2, "该餐厅是否取消满送优惠活动?", DialogInterface.BUTTON_POSITIVE);
		waitToast("您取消了参加满送优惠活动！");
		assertFalse(on(rowView(lv, 2).findViewById(R.id.toggleBtn)));
		// "取消" in either question puts the toggle back
		toggle(lv, 0, "该餐厅是否取消首单优惠活动?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(on(lv, 0));
		toggle(lv, 3, "该餐厅是否参加满减优惠活动?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(on(lv, 3));

		// After the leave and the two cancelled questions, the reload shows promotion 3 left and
		// the others unchanged.
		lv = promotions(hub);
		assertTrue(on(lv, 0));
		assertFalse(on(lv, 2));
		assertFalse(on(lv, 3));
	}

	/** A join or leave that cannot reach the server says so and puts the toggle back. */
	@Test
	public void joinOrLeaveWithoutNetworkKeepsTheToggle() {
		ListView lv = promotions(shop(signIn(), 1));
		// Given the two operations a toggle sends, after which both join and leave end in the
		// network-failure toasts below.
		requests("participate.json", "cancel.json");
		toggle(lv, 2, "该餐厅是否参加满送优惠活动?", DialogInterface.BUTTON_POSITIVE);
		waitToast("参加满送优惠活动失败，请检查网络");
		assertFalse(on(lv, 2));
		toggle(lv, 0, "该餐厅是否取消首单优惠活动?", DialogInterface.BUTTON_POSITIVE);
		waitToast("取消参加首单优惠活动失败，请检查网络");
		assertTrue(on(lv, 0));
	}

	/** All ratings first, then only comments with text; each row shows user, date, stars and text. */
	@Test
	public void commentTabs() {
		CommentActivity c = comments(shop(signIn(), 1));
		ListView all = filled(c, R.id.lv_commentAll);
		// The first page holds 7 rows. The newest rating comes first, and a rating without text
		// hides its content view.
		assertEquals(7, all.getCount());
		assertEquals("吃货小王\n" + LocalDate.now() + "\n★\n★\n★\n★\n★\n味道很正宗，送餐也快\n", screenText(row(all, 0)));
		assertEquals(5, stars(row(all, 0), R.id.rb_CommentsRating));
		assertEquals("李四", text(row(all, 1), R.id.tv_CommentsUserName));
		assertEquals(4, stars(row(all, 1), R.id.rb_CommentsRating));
		assertEquals(View.GONE, row(all, 1).findViewById(R.id.tv_CommentContent).getVisibility());

		click(c, R.id.btn_commentContent);
		ListView content = filled(c, R.id.lv_comment_content);
		// Switching tabs hides the ratings list while the content list is shown.
		assertFalse(all.isShown());
		assertEquals(7, content.getCount());
		failPullUp(c, content, "comment/list.json", 7); // and gives its page back
		pull(content, false);
		// The seed has 9 comments with text, so the second page adds 2 rows, and every row checked
		// below has text.
		waitFor("second page", () -> content.getCount() == 9);
		for (int i = 0; i < 9; i++) assertTrue(text(row(content, i), R.id.tv_CommentContent).length() > 0);
		pull(content, false);
		waitToast("已显示全部评论");
		// The pull after the last page only shows a toast and leaves the count at 9.
		assertEquals(9, content.getCount());
	}

	/** 14 ratings are two full pages: the empty third page keeps the list, the next pull tells all are shown. */
	@Test
	public void ratingsEndAfterFullPages() {
		CommentActivity c = comments(shop(signIn(), 1));
		ListView all = filled(c, R.id.lv_commentAll);
		failPullUp(c, all, "comment/list.json", 7); // and gives its page back
		pull(all, false);
		// The 14 ratings fill exactly two pages of 7, so the second page does not signal the end.
		waitFor("second page", () -> all.getCount() == 14);
		pull(all, false);
		Object fragment = ReflectionHelpers.getField(c, "mAllFragment");
		// The private mPageSize is read by reflection. It becomes 0 once the empty third page has
		// been answered.
		waitFor("the empty third page answered", () -> ReflectionHelpers.<Integer>getField(fragment, "mPageSize") == 0);
		assertEquals(14, all.getCount());
		// The empty page leaves the 14 rows in place and shown, without switching to the empty
		// panel.
		assertTrue(all.isShown());
		pull(all, false);
		waitToast("已显示全部评论");
	}

	@Test
	public void restaurantWithoutCommentsShowsEmptyPanel() throws Exception {
		signIn();
		// A newly added restaurant has no ratings or comments. The time suffix keeps its name
		// distinct.
		Intent intent = new Intent().putExtra("id", addShop("无评论小店" + System.nanoTime() % 10000));
		CommentActivity c = start(CommentActivity.class, intent);
		waitFor("empty panel", () -> shown(c, "暂无评分"));
		click(c, R.id.btn_commentContent);
		waitFor("empty panel", () -> shown(c, "暂无评论"));
	}

	@Test
	public void sessionExpiredOpensSignIn() {
		MainActivity main = signIn();
		ResturantMangerActivity hub = shop(main, 1);
		ListView lv = promotions(hub);
		CommentActivity c = comments(hub);
		filled(c, R.id.lv_commentAll);
		// Signing out after the screens have loaded makes their next server calls answer with an
		// expired session.
		signOut(main);

		toggle(lv, 2, "该餐厅是否参加满送优惠活动?", DialogInterface.BUTTON_POSITIVE);
		// promotions() returns only the list, so the activity is taken from its context.
		DiscountActivity d = (DiscountActivity) lv.getContext();
		waitStarted(d, LoginActivity.class);
		assertTrue(d.isFinishing());

		click(c, R.id.btn_commentContent);
		waitStarted(c, LoginActivity.class);
		assertTrue(c.isFinishing());
	}

	/** The expired-session answer arrives after the comments screen is gone: nothing is opened. */
	@Test
	public void sessionExpiredAfterLeavingComments() throws Exception {
		// Logging out first makes the comment load answer with an expired session.
		post("mct/user/users/logout.json");
		// The activity is created and started but never resumed before it is stopped and
		// destroyed.
		ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", 1)).create().start();
		ListView all = c.get().findViewById(R.id.lv_commentAll);
		c.stop().destroy();
		// The answer's handler makes the list visible again, so setting it to GONE first lets the
		// wait see the answer arrive after destroy.
		all.setVisibility(View.GONE); // the answer shows the list again
		waitFor("the answer", () -> all.getVisibility() == View.VISIBLE);
		// Because the screen was destroyed when the answer came, no sign-in screen was started.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	// ---- steps ----

	/** Opens the restaurant's row in the restaurant list: its hub. */
	static ResturantMangerActivity shop(MainActivity main, int id) {
		ListView lv = filled(main, R.id.lv_resturant);
		// The list is scanned from the top until it reaches the row with the given restaurant id.
		int pos = 0;
		while (((Resturant) lv.getItemAtPosition(pos)).getId() != id) pos++;
		clickRow(lv, pos);
		// The recorded intent is started by hand to get the hub activity itself.
		return start(ResturantMangerActivity.class, waitStarted(main, ResturantMangerActivity.class));
	}

	static ListView promotions(ResturantMangerActivity hub) {
		// Waits until the promotions list has rows before returning it.
		return filled(open(hub, R.id.ll_discount, DiscountActivity.class), R.id.lv_dishcount);
	}

	static CommentActivity comments(ResturantMangerActivity hub) {
		return open(hub, R.id.ll_comment, CommentActivity.class);
	}

	static boolean on(ListView lv, int pos) {
		return on(row(lv, pos).findViewById(R.id.toggleBtn));
	}

	/** Switches the promotion's toggle and answers the question with the given button. */
	static void toggle(ListView lv, int pos, String question, int answer) {
		// Clicking flips the switch at once, and the dialog answered below decides whether the
		// flip is kept.
		row(lv, pos).findViewById(R.id.toggleBtn).performClick();
		AlertDialog dialog = waitDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		clickDialog(dialog, answer);
	}

	static boolean shown(Activity a, String tip) {
		// Searches all text on the activity's screen, so the empty-panel tips are found without
		// knowing their view ids.
		return screenText(a.getWindow().getDecorView()).contains(tip);
	}
}
