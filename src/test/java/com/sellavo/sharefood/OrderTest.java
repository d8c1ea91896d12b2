package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sellavo.sharefood.activity.LoginActivity;
import com.sellavo.sharefood.activity.MainActivity;
import com.sellavo.sharefood.activity.TakeoutDetailActivity;
import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.OrderForm;

import org.junit.Test;

/** Orders: today's list and the to-do list in the orders tab, the order detail, accepting and refusing. */
public class OrderTest extends AppTestBase {

	@Test
	public void acceptWaitingOrderReloadsList() {
		MainActivity main = signIn();
		ListView all = ordersTab(main, R.id.lv_takeout_all);
		assertEquals("等待商户接单", statusOf(all, 101));
		Intent in = openOrder(main, all, 101);
		TakeoutDetailActivity detail = start(TakeoutDetailActivity.class, in);
		String shown = screenText(detail.getWindow().getDecorView());
		for (String s : new String[] {"川味小馆", "宫保鸡丁\nx1\n￥28.0", "米饭\nx2\n￥2.0", "配送费\n￥5.0", "37.0",
				"王先生", "13911110001", "北京市朝阳区建国路89号华贸中心1座1201", "在线支付", "少放辣", "拒单\n接单"})
			assertTrue(s + " in\n" + shown, shown.contains(s));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_hopeTime).matches("\\d\\d:\\d\\d:\\d\\d"));

		decide(detail, R.id.btn_addOrder, "您确定要接单吗?");
		waitToast("接单成功！");
		closed(main, in, detail);
		waitFor("order 101 accepted in the list", () -> "已接单".equals(statusOf(all, 101)));
	}

	@Test
	public void refuseWaitingOrderReloadsList() {
		MainActivity main = signIn();
		ListView all = ordersTab(main, R.id.lv_takeout_all);
		Intent in = openOrder(main, all, 102);
		TakeoutDetailActivity detail = start(TakeoutDetailActivity.class, in);
		String shown = screenText(detail.getWindow().getDecorView());
		for (String s : new String[] {"李女士", "餐到付款", "备注\n暂无", "期望送达\n尽快送达", "59.0"})
			assertTrue(s + " in\n" + shown, shown.contains(s));

		decide(detail, R.id.btn_backOrder, "您确定要拒单吗?");
		waitToast("拒单成功！");
		closed(main, in, detail);
		waitFor("order 102 refused in the list", () -> "已拒单".equals(statusOf(all, 102)));
	}

	/** The to-do tab lists today's waiting orders; one accepted there leaves it, and a second detail of it is refused. */
	@Test
	public void todoTabListsWaitingOrdersAndAcceptedOneLeaves() throws Exception {
		MainActivity main = signIn();
		ListView todo = ordersTab(main, R.id.lv_takeout_all_ensure);
		assertEquals(waitingOnServer(), ids(todo));
		Intent in = openOrder(main, todo, 107);
		TakeoutDetailActivity detail = start(TakeoutDetailActivity.class, in);
		TakeoutDetailActivity stale = start(TakeoutDetailActivity.class, in);
		decide(detail, R.id.btn_addOrder, "您确定要接单吗?");
		waitToast("接单成功！");
		closed(main, in, detail);
		java.util.Set<Integer> waiting = waitingOnServer();
		assertFalse(waiting.contains(107));
		waitFor("the to-do tab reloaded", () -> waiting.equals(ids(todo)));

		decide(stale, R.id.btn_backOrder, "您确定要拒单吗?");
		waitToast("抱歉！该订单不是待接单状态");
		decide(stale, R.id.btn_addOrder, "您确定要接单吗?");
		waitToast("已退单，该订单不是待接单状态");
		assertFalse(stale.isFinishing());
	}

	/** 7 a page: pull up appends the rest of today's 12, then tells all are shown; pull down goes back to page 1. */
	@Test
	public void pagingAndStatusTexts() {
		MainActivity main = signIn();
		ListView all = ordersTab(main, R.id.lv_takeout_all);
		assertEquals(7, all.getCount());
		failPullUp(main, all, "listByMerchant.json", 7); // and gives its page back
		pull(all, false);
		waitFor("page 2", () -> all.getCount() == 12);
		String[][] expected = {{"103", "等待商户接单"}, {"104", "已接单"}, {"106", "已送达"}, {"108", "已评价"},
				{"109", "已取消"}, {"110", "已拒单"}, {"111", "待支付"}};
		for (String[] e : expected) assertEquals("order " + e[0], e[1], statusOf(all, Integer.parseInt(e[0])));
		pull(all, false);
		waitToast("已显示所有订单!");
		assertEquals(12, all.getCount());
		// a new orders screen starts on page 1 again
		ListView again = ordersTab(signIn(), R.id.lv_takeout_all);
		assertEquals(111, ((OrderForm) again.getItemAtPosition(0)).getId());

		pull(all, true);
		waitFor("page 1 again", () -> all.getCount() == 7);
	}

	@Test
	public void sessionExpiredOpensSignIn() {
		MainActivity main = signIn();
		ListView all = ordersTab(main, R.id.lv_takeout_all);
		Intent in = openOrder(main, all, 103);
		TakeoutDetailActivity detail = start(TakeoutDetailActivity.class, in);
		signOut(main);

		decide(detail, R.id.btn_addOrder, "您确定要接单吗?");
		waitStarted(detail, LoginActivity.class);
		assertTrue(detail.isFinishing());

		click(main, R.id.tv_tabOrder);
		pull(all, true);
		waitStarted(main, LoginActivity.class);
	}

	// ---- steps ----

	/** Opens the orders tab and waits for the given list (all or to-do) to fill. */
	static ListView ordersTab(MainActivity main, int listId) {
		click(main, R.id.tv_tabOrder);
		return filled(main, listId);
	}

	static ListView filled(Activity a, int listId) {
		waitFor("list filled", () -> {
			ListView lv = a.findViewById(listId);
			return lv != null && lv.getAdapter() != null && lv.getCount() > 0;
		});
		return a.findViewById(listId);
	}

	static void clickRow(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int position(ListView lv, int orderId) {
		for (int i = 0; i < lv.getCount(); i++) if (((OrderForm) lv.getItemAtPosition(i)).getId() == orderId) return i;
		return -1;
	}

	static java.util.Set<Integer> ids(ListView lv) {
		java.util.Set<Integer> ids = new java.util.TreeSet<>();
		for (int i = 0; i < lv.getCount(); i++) ids.add(((OrderForm) lv.getItemAtPosition(i)).getId());
		return ids;
	}

	/** Today's orders of the signed-in merchant that the server has as waiting for the merchant (status 1). */
	static java.util.Set<Integer> waitingOnServer() throws Exception {
		String answer = post("mct/mall/orders/listByMerchant.json", "period", 1, "pageNo", 1, "pageSize", 50).toString();
		java.util.Set<Integer> ids = new java.util.TreeSet<>();
		for (OrderForm o : ShareFoodApiImp.getInstance().getOrderFormsDetail(answer)) if (o.getStatus() == 1) ids.add(o.getId());
		return ids;
	}

	static String status(ListView lv, int pos) {
		return text(rowView(lv, pos), R.id.tv_status);
	}

	static String statusOf(ListView lv, int orderId) {
		int pos = position(lv, orderId);
		return pos < 0 ? null : status(lv, pos);
	}

	/** Clicks the order's row and returns the intent that opens its detail. */
	static Intent openOrder(MainActivity main, ListView lv, int orderId) {
		clickRow(lv, position(lv, orderId));
		return waitStarted(main, TakeoutDetailActivity.class);
	}

	/** Clicks accept or refuse and confirms the question. */
	static void decide(TakeoutDetailActivity detail, int button, String question) {
		click(detail, button);
		android.app.AlertDialog dialog = waitDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		clickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** The detail closed with result 1; hands the result back to the orders tab that started it. */
	static void closed(MainActivity main, Intent started, TakeoutDetailActivity detail) {
		waitFor("detail closed", detail::isFinishing);
		assertEquals(1, shadowOf(detail).getResultCode());
		returnTo(main, started, detail);
	}
}
