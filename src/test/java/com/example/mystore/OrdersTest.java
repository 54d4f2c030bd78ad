/*
 * Drives the shop's order screens: each test logs in a new shop with one good, has StandIn place
 * buyer orders in chosen statuses, opens RuntMyOrdersActivity from the home screen and reads each
 * tab's list through its adapter. The fields main and item are set by shopWithAGood, so it must
 * run before openOrders or any StandIn order call. Changes are checked both on screen and by
 * posting the server's order list request directly.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.example.base.BaseActivity;
import com.example.fragment.RuntOrderFragment;
import com.example.utils.RuntMapSeria;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(AppRunner.class)
public class OrdersTest {
	/**
	 * Waiting after every test until the app's looper threads end keeps a late reply from one test
	 * from landing in the next.
	 */
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		AppRun.threadsEnd();
	}

	private MainActivity main;
	private String item;

	/**
	 * The good is priced 25, which the unpaid row below turns into 2 × 25 = ￥50.00.
	 */
	private void shopWithAGood() throws Exception {
		main = AppRun.newShop();
		item = StandIn.addGood("手工皂", "25", "40", "1");
	}

	private RuntMyOrdersActivity openOrders() throws Exception {
		AppRun.click(main, R.id.btn_orders);
		RuntMyOrdersActivity orders = AppRun.open(AppRun.nextStarted(main));
		// The orders arrive after the screen opens, into the static mData; list 0 being non-empty
		// marks their arrival.
		AppRun.waitUntil(() -> RuntMyOrdersActivity.mData.get(0).size() > 0);
		return orders;
	}

	/** The list of a tab, after the user swipes to it. */
	private static ListView tab(RuntMyOrdersActivity orders, int index) {
		((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(index);
		// Idling runs the page change posted by setCurrentItem before the tab's fragment is read.
		shadowOf(Looper.getMainLooper()).idle();
		// paperList is private, so the fragments are reached by reflection; renaming it breaks
		// every test that calls tab.
		List<RuntOrderFragment> tabs = ReflectionHelpers.getField(orders, "paperList");
		return tabs.get(index).listOrders;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void eachTabListsTheOrdersOfItsStatus() throws Exception {
		shopWithAGood();
		StandIn.buyerOrder(item, 2, "待付款", "");
		StandIn.buyerOrder(item, 1, "待发货", "");
		StandIn.buyerOrder(item, 3, "退货", "尺寸不合适");
		StandIn.buyerOrder(item, 1, "已完成", "");
		RuntMyOrdersActivity orders = openOrders();
		ListView all = tab(orders, 0);
		assertEquals(4, all.getAdapter().getCount());
		// The positions of the finished and to-ship orders are searched for because the test does
		// not fix the list's order.
		int finished = 0, shipping = 0;
		for (int i = 0; i < 4; i++) {
			String status = String.valueOf(((java.util.Map<?, ?>) all.getAdapter().getItem(i)).get("status"));
			finished = status.equals("已完成") ? i : finished;
			shipping = status.equals("待发货") ? i : shipping;
		}
		// The to-ship order's row is handed back as the recycled view for the finished order, so
		// the delete button must follow the finished order, not what the old row left.
		View recycled = all.getAdapter().getView(finished, row(all, shipping), all);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.order_txt_delete_order).getVisibility());
		ListView unpaid = tab(orders, 1);
		assertEquals(1, unpaid.getAdapter().getCount());
		View first = row(unpaid, 0);
		assertEquals("手工皂", AppRun.text(first, R.id.order_txt_name));
		// Tab 1 holds only the two-piece order, and its size shows the good's only spec.
		assertEquals("数量：2", AppRun.text(first, R.id.order_txt_count));
		assertEquals("实付款：￥50.00", AppRun.text(first, R.id.order_txt_all_money));
		assertEquals("规格：均码", AppRun.text(first, R.id.order_txt_size));
		assertEquals("(运费：0元)", AppRun.text(first, R.id.order_txt_express));
		// Tab 5 holds the single return request; tab 4 has no orders and shows its tip instead.
		assertEquals(1, tab(orders, 5).getAdapter().getCount());
		ListView toReview = tab(orders, 4);
		List<RuntOrderFragment> tabs = ReflectionHelpers.getField(orders, "paperList");
		assertEquals(View.VISIBLE, tabs.get(4).linTip.getVisibility());
		assertEquals(0, toReview.getAdapter().getCount());

		// turned: the screen is made again from its saved state and lists the orders again
		RuntMyOrdersActivity turned = org.robolectric.Robolectric.buildActivity(RuntMyOrdersActivity.class, orders.getIntent())
				.setup().recreate().get();
		// The recreated screen loads its lists again after it opens, so tab 2 is polled until the
		// one to-ship order is back.
		AppRun.waitUntil(() -> tab(turned, 2).getAdapter().getCount() == 1);
	}

	@Test
	public void anOrdersDetailAndLogisticsOpenInTheBrowser() throws Exception {
		shopWithAGood();
		String id = StandIn.buyerOrder(item, 1, "待收货", "");
		RuntMyOrdersActivity orders = openOrders();
		ListView all = tab(orders, 0);
		// The detail page is looked up on the application's started activities, not the order
		// screen's.
		shadowOf(all).performItemClick(0);
		Intent detail = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RuntBrowserActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://www.shop.example/weshop/index.php?g=Order&id=" + id, detail.getStringExtra("url"));
		View row = row(all, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.order_txt_check_exp).getVisibility());
		row.findViewById(R.id.order_txt_check_exp).performClick();
		Intent logistics = shadowOf(orders).getNextStartedActivity();
		assertEquals("物流详情", logistics.getStringExtra("title"));
		assertEquals(RuntBrowserActivity.class.getName(), logistics.getComponent().getClassName());
	}

	@Test
	public void enteringTheExpressOfAnOrderToShipMovesItToReceive() throws Exception {
		shopWithAGood();
		StandIn.buyerOrder(item, 1, "待发货", "");
		RuntMyOrdersActivity orders = openOrders();
		row(tab(orders, 2), 0).findViewById(R.id.order_txt_input_exp).performClick();
		RuntInputExpreActivity input = AppRun.open(shadowOf(orders).getNextStartedActivity());
		AppRun.type(input, R.id.edit_expre_name, "顺丰速运");
		AppRun.click(input, R.id.btn_submit);
		// A company name alone is refused with a toast, and the screen stays open for the number.
		AppRun.waitForToast("请输入快递单号");
		AppRun.type(input, R.id.edit_expre_number, "SF1234567890");
		AppRun.click(input, R.id.btn_submit);
		AppRun.waitForToast("操作成功");
		assertTrue(input.isFinishing());
		// Reopening from the home screen loads the lists anew, so the moved order shows as the
		// server now holds it.
		RuntMyOrdersActivity again = openOrders();
		assertEquals(0, tab(again, 2).getAdapter().getCount());
		assertEquals(1, tab(again, 3).getAdapter().getCount());
		// Posting the order list with status 0 under the app's token confirms the server kept the
		// tracking number.
		assertTrue(StandIn.post("m=Order&a=orderList", "token", BaseActivity.token, "status", "0").contains("SF1234567890"));
	}

	private RuntHandleAfterActivity openAfterSale(RuntMyOrdersActivity orders, int position) throws Exception {
		row(tab(orders, 5), position).findViewById(R.id.order_txt_handle_after_sale).performClick();
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertTrue(intent.getSerializableExtra("orderId") instanceof RuntMapSeria);
		return AppRun.open(intent);
	}

	@Test
	public void anAfterSaleRequestIsAcceptedTheReturnReceivedOrRefused() throws Exception {
		shopWithAGood();
		StandIn.buyerOrder(item, 1, "退货", "尺寸不合适");
		StandIn.buyerOrder(item, 1, "退货", "不想要了");
		RuntMyOrdersActivity orders = openOrders();
		RuntHandleAfterActivity after = openAfterSale(orders, 0);
		assertEquals("尺寸不合适", AppRun.text(after, R.id.txt_reason));
		AppRun.click(after, R.id.btn_accept);
		// The state text changes only after the server answers, so it is polled.
		AppRun.waitUntil(() -> AppRun.text(after, R.id.txt_after_state).equals("已同意"));
		AppRun.click(after, R.id.btn_view_expre);
		assertEquals(RuntBrowserActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
		AppRun.click(after, R.id.btn_received);
		AppRun.waitUntil(() -> AppRun.text(after, R.id.txt_after_state).equals("已退款"));

		RuntHandleAfterActivity refuse = openAfterSale(orders, 1);
		AppRun.click(refuse, R.id.btn_refuse);
		AppRun.waitUntil(() -> AppRun.text(refuse, R.id.txt_after_state).equals("已拒绝"));
		String list = StandIn.post("m=Order&a=orderList", "token", BaseActivity.token, "status", "0");
		// Refusing is checked on the server too: the order is closed and its after-sale state kept
		// as refused.
		assertTrue(list.contains("\"status\":\"已关闭\"") && list.contains("\"afterState\":\"已拒绝\""));
	}

	@Test
	public void orderButtonsWithoutAScreenOpenTheComingSoonPage() throws Exception {
		shopWithAGood();
		StandIn.buyerOrder(item, 1, "已完成", "");
		RuntMyOrdersActivity orders = openOrders();
		View row = row(tab(orders, 0), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.order_txt_delete_order).getVisibility());
		row.findViewById(R.id.order_txt_delete_order).performClick();
		assertEquals(RuntExpectActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}
}
