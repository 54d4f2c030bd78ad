/*
 * Robolectric tests for three entries on the main screen: the data analysis figures, the message
 * links and the WeChat payment request. Each test builds a shop with AppRun.newShop, seeds visits
 * and orders where needed, clicks a button on MainActivity, and checks the started screen's text
 * or the request it sent.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.base.BaseActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class MainScreenTest {
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		AppRun.threadsEnd();
	}

	/**
	 * Visitors a, a and b today and c yesterday give 3 views today, 2 visitors today, 1 yesterday
	 * and 3 in total. Only the pending-shipment order of 2 counts: 1 order, 2 × 25 = 50.00, and 1
	 * order / 2 visitors = 50.00%.
	 */
	@Test
	public void myDataShowsTheServersFiguresFromOrdersAndVisits() throws Exception {
		MainActivity main = AppRun.newShop();
		String item = StandIn.addGood("手工皂", "25", "40", "1");
		for (String visit : new String[] { "a&daysAgo=0", "a&daysAgo=0", "b&daysAgo=0", "c&daysAgo=1" }) {
			StandIn.local("/buyer/visit?shop=" + BaseActivity.uid + "&visitor=" + visit);
		}
		StandIn.buyerOrder(item, 2, "待发货", "");
		StandIn.buyerOrder(item, 1, "待付款", "");
		AppRun.click(main, R.id.btn_data_analysis);
		GzwMarketActivity market = AppRun.open(AppRun.nextStarted(main));
		AppRun.waitUntil(() -> AppRun.text(market, R.id.pv_today_page).equals("3"));
		assertEquals("2", AppRun.text(market, R.id.uv_today_page));
		assertEquals("1", AppRun.text(market, R.id.uv_yesterday_page));
		assertEquals("3", AppRun.text(market, R.id.uv_total_visitor));
		assertEquals("1", AppRun.text(market, R.id.today_order));
		assertEquals("50.00", AppRun.text(market, R.id.total_order_money));
		assertEquals("50.00%", AppRun.text(market, R.id.today_conversion));
		assertEquals("0.00%", AppRun.text(market, R.id.yesterday_conversion));
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each click in the loop is checked
	 * against its own intent.
	 */
	@Test
	public void myMessagesOpenTheOrdersOrTheComingSoonPage() throws Exception {
		MainActivity main = AppRun.newShop();
		AppRun.click(main, R.id.btn_my_notice);
		RuntMyNoticeActivity notice = AppRun.open(AppRun.nextStarted(main));
		AppRun.click(notice, R.id.lin_order);
		assertEquals(RuntMyOrdersActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
		for (int entry : new int[] { R.id.lin_oa, R.id.lin_forum, R.id.lin_waiter }) {
			AppRun.click(notice, entry);
			assertEquals(RuntExpectActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * The sign is the upper-case MD5 of the six fields joined in alphabetical key order, so it
	 * must match this rebuilt string and be 32 upper-case hex digits; opening the started answer
	 * screen leads to the unpaid toast.
	 */
	@Test
	public void weChatPayIsSignedAndAnsweredUnpaid() throws Exception {
		MainActivity main = AppRun.newShop();
		int sent = WXAPIFactory.SENT.size();
		AppRun.click(main, R.id.btn_marketing);
		PayReq pay = (PayReq) WXAPIFactory.SENT.get(sent);
		assertEquals(30, pay.nonceStr.length());
		String sign = com.example.tool.RuntHTTPApi.MD5(String.format(
				"appid=%s&noncestr=%s&package=%s&partnerid=%s&prepayid=%s&timestamp=%s", pay.appId, pay.nonceStr,
				pay.packageValue, pay.partnerId, pay.prepayId, pay.timeStamp)).toUpperCase();
		assertEquals(sign, pay.sign);
		assertTrue(pay.sign.matches("[0-9A-F]{32}"));
		Intent answer = AppRun.nextStarted(main);
		AppRun.open(answer);
		AppRun.waitForToast("分享失败  未支付");
	}
}
