/*
 * Robolectric tests of distribution: a shop applying to be a supplier, the supplier screen
 * releasing, filtering and cancelling goods, sharing an invitation to WeChat, agreeing to
 * distributor applications with auto-approval, a distributor finding and applying for supply,
 * contact details, the commission ratio and the his-store list. Tests build shops with
 * AppRun.newShop and StandIn. They keep the current home screen in main for openExtension, and
 * check results both on screen and through StandIn posts. Picked pictures are cleared before each
 * test and the app's looper threads are awaited after it.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.base.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
public class DistributionTest {
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		// Waits for the app's looper threads so background replies from this test cannot land in
		// the next one.
		AppRun.threadsEnd();
	}

	/**
	 * Set by each test, or by approvedSupplier, before openExtension or a home-screen click uses
	 * it.
	 */
	private MainActivity main;

	@Before
	public void freshPictures() {
		// RuntBimp holds picked pictures in static lists and counters, so they would otherwise
		// carry over between tests.
		AppRun.freshPictures();
	}

	private GzwExtensionActivity openExtension() throws Exception {
		AppRun.click(main, R.id.btn_extension);
		return AppRun.open(AppRun.nextStarted(main));
	}

	/** A logged-in shop approved as a supplier, with one good; answers the good's id. */
	private String approvedSupplier() throws Exception {
		// The new shop becomes main, and BaseActivity.token and uid are read right after its
		// login.
		main = AppRun.newShop();
		String item = StandIn.addGood("手工皂", "25", "40", "1");
		java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
		params.put("token", BaseActivity.token);
		params.put("weChat", "shop_wx");
		params.put("shopServicePhone", "13911112222");
		// The licence is sent as a list holding one picture file.
		params.put("licenseImage", java.util.List.of(GoodsTest.picture("licence.jpg", Color.GRAY)));
		// The application goes straight through RuntHTTPApi instead of the apply screen, then
		// StandIn approves the shop.
		com.example.tool.RuntHTTPApi.toReApiMultiUpload("g=AppInterface&m=supply&a=applyForSupply", params);
		StandIn.approveSupplier(BaseActivity.uid);
		return item;
	}

	private GzwApplySupActivity openBoss() throws Exception {
		GzwExtensionActivity extension = openExtension();
		AppRun.click(extension, R.id.extend_button1);
		GzwApplySupActivity boss = AppRun.open(AppRun.nextStarted(extension));
		return boss;
	}

	/**
	 * Lists fill in from worker threads, so this waits until the adapter exists and has at least
	 * one row.
	 */
	private static ListView ready(Activity screen, int id) throws Exception {
		ListView list = (ListView) screen.findViewById(id);
		AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void aShopAppliesToBeASupplierAndOnceApprovedTheBossEntryOpens() throws Exception {
		// Registers the Pictures provider under the "media" authority. FILES is reset to a single
		// licence picture, so the picker offers exactly that one.
		Robolectric.setupContentProvider(GoodsTest.Pictures.class, "media");
		GoodsTest.Pictures.FILES.clear();
		GoodsTest.Pictures.FILES.add(GoodsTest.picture("licence.jpg", Color.GRAY).getPath());
		main = AppRun.newShop();
		GzwExtensionActivity extension = openExtension();
		AppRun.click(extension, R.id.extend_button1);
		GzwSupplierActivity apply = AppRun.open(AppRun.nextStarted(extension));
		AppRun.click(apply, R.id.sup_but);
		// Submitting with no picture must be refused with the at-least-one-image toast.
		AppRun.waitForToast("至少上传一张图片");
		GoodsTest.pickPictures(apply, R.id.supplier_layout, 0);
		// Waits until exactly one cover file is recorded in RuntBimp before filling the other
		// fields.
		AppRun.waitUntil(() -> com.example.testpic.RuntBimp.filsCover.size() == 1);
		AppRun.type(apply, R.id.sup_phone, "13911112222");
		AppRun.type(apply, R.id.sup_WeChat, "shop_wx");
		AppRun.click(apply, R.id.sup_but);
		AppRun.waitForToast("审核中");
		// A successful submission closes the apply screen.
		assertTrue(apply.isFinishing());

		AppRun.click(extension, R.id.extend_button1);
		// While the application is pending, tapping the same button shows the under-review toast
		// instead of opening a screen.
		AppRun.waitForToast("您已提交申请供应商资料，审核中···");
		StandIn.approveSupplier(BaseActivity.uid);
		AppRun.click(extension, R.id.extend_button1);
		// Once the application is approved, the same button opens the supplier's own screen.
		assertEquals(GzwApplySupActivity.class.getName(), AppRun.nextStarted(extension).getComponent().getClassName());
	}

	@Test
	public void theBossReleasesAnItemFiltersTheListAndCancelsTheRelease() throws Exception {
		approvedSupplier();
		StandIn.addGood("香皂", "10", "20", "1");
		GzwApplySupActivity boss = openBoss();
		ListView items = ready(boss, R.id.dis_lv);
		// There are two goods: the one from approvedSupplier and the one added just above.
		assertEquals(2, items.getAdapter().getCount());
		// getView with a null convertView builds a fresh row, so the click acts on adapter state
		// rather than on a kept view.
		items.getAdapter().getView(0, null, items).findViewById(R.id.goods_release).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Row 0 is rebuilt after the release tap. Its price layout must show, so the open state
		// lives in the adapter.
		View row = items.getAdapter().getView(0, null, items);
		assertEquals(View.VISIBLE, row.findViewById(R.id.goods_layout1).getVisibility());
		((EditText) row.findViewById(R.id.goods_price)).setText("18");
		((EditText) row.findViewById(R.id.goods_sug_price)).setText("29");
		items.getAdapter().getView(1, null, items);// another row bound after typing (a scroll) keeps this row's prices
		row.findViewById(R.id.goods_qd).performClick();
		AppRun.waitForToast("发布成功");
		// After the release the button label changes to the modify-price text once the reply is
		// handled.
		AppRun.waitUntil(() -> AppRun.text(items.getAdapter().getView(0, null, items), R.id.goods_release).equals("修改价格"));
		// The released purchase price of 18 must reach the supply item list.
		assertTrue(StandIn.post("m=supply&a=supplyItemList", "token", BaseActivity.token).contains("\"purchasePrice\":\"18\""));

		AppRun.click(boss, R.id.more_shaixuan_btn);
		// The filter popup is taken from the activity's private field "popupwindow" by reflection.
		PopupWindow filter = org.robolectric.util.ReflectionHelpers.getField(boss, "popupwindow");
		filter.getContentView().findViewById(R.id.goods_options_text3).performClick();
		// The third filter option must hide row 1, the good that was never released, while row 0
		// stays visible.
		AppRun.waitUntil(() -> items.getAdapter().getView(1, null, items).findViewById(R.id.goods_item).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, items.getAdapter().getView(0, null, items).findViewById(R.id.goods_item).getVisibility());

		items.getAdapter().getView(0, null, items).findViewById(R.id.goods_cancel).performClick();
		AppRun.waitForToast("已取消发布");
		// After the cancel, the supply list must no longer contain "itemType":"2".
		assertTrue(!StandIn.post("m=supply&a=supplyItemList", "token", BaseActivity.token).contains("\"itemType\":\"2\""));
	}

	@Test
	public void theBossInvitesDistributorsThroughTheShareDialog() throws Exception {
		approvedSupplier();
		GzwApplySupActivity boss = openBoss();
		AppRun.click(boss, R.id.apply_but3);
		AppRun.click(boss, R.id.share_but);
		// The count is taken before the tap, so only messages sent by this share are examined.
		int sent = WXAPIFactory.SENT.size();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weichat).performClick();
		AppRun.waitUntil(() -> WXAPIFactory.SENT.size() > sent);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
		// The invitation's title must be the shop's name.
		assertEquals(BaseActivity.shopName, req.message.title);
		assertEquals("诚邀您成为我的分销商", req.message.description);
	}

	@Test
	public void distributorApplicationsAreAgreedAndTheAutoApproveSettingTakesEffect() throws Exception {
		approvedSupplier();
		// The supplier's token and id are kept in locals for the StandIn posts that follow.
		String supplierToken = BaseActivity.token, supplierId = BaseActivity.uid;
		String first = StandIn.newPhone(), second = StandIn.newPhone();
		StandIn.register(first, "secret1");
		StandIn.register(second, "secret1");
		// Only the first shop applies now. The second applies after auto-approval is switched on.
		StandIn.post("m=retail&a=applyContract", "token", StandIn.token(first, "secret1"), "supplyId", supplierId);

		GzwApplySupActivity boss = openBoss();
		AppRun.click(boss, R.id.apply_but2);
		ListView applications = ready(boss, R.id.apply_lv);
		View row = applications.getAdapter().getView(0, null, applications);
		// A new application shows the pending state until it is agreed.
		assertEquals("申请中", AppRun.text(row, R.id.dis_item_state));
		row.findViewById(R.id.blue_ty).performClick();
		AppRun.waitForToast("已同意");
		AppRun.waitUntil(() -> AppRun.text(applications.getAdapter().getView(0, null, applications), R.id.dis_item_state).equals("审批通过"));

		AppRun.click(boss, R.id.more_set_btn);
		GzwSupplierSetActivity settings = AppRun.open(AppRun.nextStarted(boss));
		// Waits for the button's off background, so the setting has loaded before it is toggled.
		AppRun.waitUntil(() -> shadowOf(settings.findViewById(R.id.sup_set_but).getBackground()).getCreatedFromResId() == R.drawable.sup_set_guanbi);
		AppRun.click(settings, R.id.sup_set_but);
		AppRun.waitForToast("已开启自动审核");
		StandIn.post("m=retail&a=applyContract", "token", StandIn.token(second, "secret1"), "supplyId", supplierId);
		String list = StandIn.post("m=supply&a=retailApplyList", "token", supplierToken);
		// Counts occurrences as pieces minus one: "a审批通过b审批通过c" splits into 3 pieces, giving 2.
		// split drops trailing empty strings, so this relies on the reply not ending with the
		// phrase. Both applications must be approved, the second one automatically.
		assertEquals(list, 2, list.split("审批通过").length - 1);

		AppRun.click(boss, R.id.more_set_btn);
		// A second settings screen is opened and tapped at once; the test only requires that this
		// does not throw.
		GzwSupplierSetActivity early = AppRun.open(AppRun.nextStarted(boss));
		AppRun.click(early, R.id.sup_set_but);// tapped before the setting has loaded
	}

	@Test
	public void aDistributorFindsAnotherShopsSupplyAndAppliesToSellIt() throws Exception {
		String item = approvedSupplier();
		// Sets a purchase price of 18 on the supplier's good so it shows in the distributor's
		// search.
		StandIn.post("m=supply&a=setSupplyItem", "token", BaseActivity.token, "itemId", item, "purchasePrice", "18");
		// Saved before newShop logs in the distributor shop.
		String supplierToken = BaseActivity.token;
		main = AppRun.newShop();
		GzwExtensionActivity extension = openExtension();
		ListView supply = ready(extension, R.id.mysuplv);
		AppRun.type(extension, R.id.mydis_keyword, "手工皂");
		// Searching by keyword narrows the supply list to the matching good.
		AppRun.click(extension, R.id.mydis_but);
		View row = supply.getAdapter().getView(0, null, supply);
		assertEquals("手工皂", AppRun.text(row, R.id.sup_item_name));
		// The price is shown with a currency prefix and suffix around the number.
		assertEquals("￥18元", AppRun.text(row, R.id.sup_purchase));
		row.findViewById(R.id.sup_item_but2).performClick();
		AppRun.waitForToast("申请已提交，等待供应商审核");
		// The supplier's application list must name the distributor's shop.
		assertTrue(StandIn.post("m=supply&a=retailApplyList", "token", supplierToken).contains(BaseActivity.shopName));
	}

	@Test
	public void theDistributorsContactInfoIsSubmittedAndShown() throws Exception {
		main = AppRun.newShop();
		GzwExtensionActivity extension = openExtension();
		AppRun.click(extension, R.id.more_set_btn);
		GzwSetDetailsActivity set = AppRun.open(AppRun.nextStarted(extension));
		AppRun.type(set, R.id.set_phone, "13966667777");
		AppRun.type(set, R.id.set_qq, "123456789");
		AppRun.click(set, R.id.set_tijiao);
		AppRun.waitForToast("提交成功");
		AppRun.click(extension, R.id.extend_button2);
		GzwShowDetailsActivity show = AppRun.open(AppRun.nextStarted(extension));
		// The details load in the background, so this waits for the phone before checking the QQ
		// field.
		AppRun.waitUntil(() -> AppRun.text(show, R.id.show_phone).equals("13966667777"));
		assertEquals("123456789", AppRun.text(show, R.id.show_qq));
	}

	@Test
	public void theCommissionRatioPickedInThePercentDialogIsStored() throws Exception {
		main = AppRun.newShop();
		GzwExtensionActivity extension = openExtension();
		AppRun.click(extension, R.id.expand_bili);
		android.app.Dialog percent = ShadowDialog.getLatestDialog();
		// Clicks the tenth entry of the ratio list; the assertions below expect it to mean 10.
		shadowOf((ListView) percent.findViewById(R.id.bili_lv)).performItemClick(9);
		percent.findViewById(R.id.bili_qd).performClick();
		assertEquals("10", AppRun.text(extension, R.id.expand_bili));
		AppRun.waitForToast("佣金比例已设为10%");
	}

	@Test
	public void hisStoreListsTheShopsSellingTheSuppliersGoodsAndRefusesOthers() throws Exception {
		main = AppRun.newShop();
		AppRun.click(main, R.id.btn_his_store);
		// A shop that is not a supplier gets a toast pointing it to apply, and no screen opens.
		AppRun.waitForToast("请到我的分销，申请成为老板");

		// approvedSupplier replaces main with a new supplier shop, so the next home-screen click
		// belongs to that shop.
		approvedSupplier();
		String supplierId = BaseActivity.uid;
		String retailer = StandIn.newPhone();
		StandIn.register(retailer, "secret1");
		// Auto-verify is switched on first, so the retailer's contract is approved without the
		// supplier acting.
		StandIn.post("m=supply&a=setAutoVerify", "token", BaseActivity.token, "supplyAuto", "1");
		StandIn.post("m=retail&a=applyContract", "token", StandIn.token(retailer, "secret1"), "supplyId", supplierId);
		AppRun.click(main, R.id.btn_his_store);
		RuntHisStoreActivity his = AppRun.open(AppRun.nextStarted(main));
		ListView stores = ready(his, R.id.list_store);
		View row = stores.getAdapter().getView(0, null, stores);
		// The row shows the retailer's default shop name: the prefix plus the phone from index 7
		// on.
		assertEquals("店铺" + retailer.substring(7), AppRun.text(row, R.id.txt_nick));
		row.findViewById(R.id.btn_enter_store).performClick();
		// Read without waiting, so entering a store must start the browser activity on the spot.
		Intent browser = shadowOf(his).getNextStartedActivity();
		assertEquals(RuntBrowserActivity.class.getName(), browser.getComponent().getClassName());
	}
}
