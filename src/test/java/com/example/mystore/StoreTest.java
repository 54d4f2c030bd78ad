/*
 * Drives the store detail screen of a new shop: shopWithDetails sets a notice and service phone at
 * the server, openStore opens the screen from the home screen and waits for its data, and each
 * test then edits, toggles, shares or scans as a user would. Effects are checked by opening the
 * screen again, by what reaches the sharing SDK classes or the browser, or by values the server
 * stored. shopWithDetails must run first, since openStore clicks on main.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.tool.RuntHTTPApi;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(AppRunner.class)
public class StoreTest {
	/**
	 * Waiting for the app's looper threads after each test keeps a late reply from landing in the
	 * next test.
	 */
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		AppRun.threadsEnd();
	}

	private MainActivity main;

	/** A logged-in shop whose notice and service phone are filled in at the stand-in. */
	private void shopWithDetails() throws Exception {
		main = AppRun.newShop();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", BaseActivity.token);
		params.put("id", BaseActivity.uid);
		params.put("data[inform]", "新品上架");
		params.put("data[shop_service_phone]", "13900000000");
		// A result of "1" confirms the server stored the notice and phone before any screen reads
		// them.
		assertEquals("1", RuntHTTPApi.toReApiMultiUpload("g=AppInterface&m=Shop&a=updateShopInfo", params).get("result").toString());
	}

	private RuntStoreDetailActivity openStore() throws Exception {
		AppRun.click(main, R.id.btn_my_store);
		final RuntStoreDetailActivity store = AppRun.open(AppRun.nextStarted(main));
		// The store's data arrives after the screen opens; the filled name field marks its
		// arrival.
		AppRun.waitUntil(() -> !AppRun.text(store, R.id.store_name_edit).isEmpty());
		return store;
	}

	private static int background(Activity activity, int id) {
		// Answers the drawable resource the background came from, so a switch is compared against
		// R.drawable.turn_on or turn_off.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theStoreShowsTheServersShop() throws Exception {
		shopWithDetails();
		RuntStoreDetailActivity store = openStore();
		assertEquals(BaseActivity.shopName, AppRun.text(store, R.id.store_name_edit));
		assertEquals("新品上架", AppRun.text(store, R.id.store_notice_edit));
		assertEquals("13900000000", AppRun.text(store, R.id.store_phone_edit));
		assertEquals(R.drawable.turn_off, background(store, R.id.img_pay_type));
		assertEquals("未开通", AppRun.text(store, R.id.txt_surety));
	}

	/** Picks a red picture from the gallery through the store's image menu, and crops it. */
	private static void pickPicture(RuntStoreDetailActivity store, int view) throws Exception {
		AppRun.click(store, view);
		// The image menu is the newest dialog; its item 0 picks from the gallery.
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		shadowOf(menu).performItemClick(0);
		Intent gallery = shadowOf(store).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A 60×60 red JPEG is written to external storage and returned as the gallery's answer,
		// after which the app asks for a crop of it.
		File picture = new File(Environment.getExternalStorageDirectory(), "pick.jpg");
		Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(store).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(store).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries the bitmap itself in "data".
		shadowOf(store).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", red));
	}

	@Test
	public void editingTheStoreWithGalleryImagesIsSavedAndShownAgain() throws Exception {
		shopWithDetails();
		RuntStoreDetailActivity store = openStore();
		pickPicture(store, R.id.top_image);
		pickPicture(store, R.id.top_back_linear);
		// a camera app that writes the photo to the given file and answers without a data uri
		AppRun.click(store, R.id.top_image);
		// Item 1 starts the camera with an EXTRA_OUTPUT uri; the answer has no data, so the next
		// crop request must point at that uri.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(1);
		Intent camera = shadowOf(store).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		shadowOf(store).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(photo, shadowOf(store).getNextStartedActivityForResult().intent.getData());
		AppRun.type(store, R.id.store_name_edit, "小明的店");
		AppRun.type(store, R.id.store_notice_edit, "全场包邮");
		AppRun.type(store, R.id.store_phone_edit, "13911112222");
		AppRun.click(store, R.id.btn_save);
		// Saving asks for confirmation first; only ok sends the changes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		AppRun.waitForToast("操作成功");

		final RuntStoreDetailActivity again = openStore();
		assertEquals("小明的店", AppRun.text(again, R.id.store_name_edit));
		assertEquals("全场包邮", AppRun.text(again, R.id.store_notice_edit));
		assertEquals("13911112222", AppRun.text(again, R.id.store_phone_edit));
		// The head image shows only after loading, so the view is polled until it holds a bitmap.
		AppRun.waitUntil(() -> ((ImageView) again.findViewById(R.id.top_image)).getDrawable() instanceof BitmapDrawable);
		assertTrue(BaseActivity.headImg.contains("/weshop/uploads/head_"));
		assertTrue(BaseActivity.backImg.contains("/weshop/uploads/bg_"));
		assertNotNull(com.example.tool.RuntToolBitmap.getBitmapFromUrl(BaseActivity.headImg));
		assertNotNull(com.example.tool.RuntToolBitmap.getBitmapFromUrl(BaseActivity.headImg));
		// Calling onResume by hand, as returning to the home screen would, must show the new name.
		ReflectionHelpers.callInstanceMethod(main, "onResume");
		assertEquals("小明的店", AppRun.text(main, R.id.txt_main_name));
	}

	@Test
	public void anEmptyNameIsRefusedAndLeavingWithChangesAsksFirst() throws Exception {
		shopWithDetails();
		RuntStoreDetailActivity store = openStore();
		AppRun.type(store, R.id.store_name_edit, "");
		AppRun.click(store, R.id.btn_save);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		AppRun.waitForToast("请输入店铺名称");

		RuntStoreDetailActivity other = openStore();
		AppRun.type(other, R.id.store_notice_edit, "改了公告");
		AppRun.click(other, R.id.btn_save);
		// Cancelling leaves the edited notice unsaved, so going back asks before leaving, and ok
		// closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
		AppRun.click(other, R.id.left_btn);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("部分信息已经更改", ((TextView) ask.findViewById(R.id.txt_dialog_title)).getText().toString());
		ask.findViewById(R.id.btn_dialog_ok).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void thePaySwitchAndGuaranteedTradeAreStoredByTheServer() throws Exception {
		shopWithDetails();
		RuntStoreDetailActivity store = openStore();
		AppRun.click(store, R.id.img_pay_type);
		AppRun.waitForToast("操作成功");
		AppRun.click(store, R.id.lin_surety);
		// The guaranteed-trade page is started for a result, which is polled until RESULT_OK after
		// its button is pressed.
		Intent agreementIntent = shadowOf(store).getNextStartedActivityForResult().intent;
		final RuntAgreementAcitivity agreement = AppRun.open(agreementIntent);
		assertEquals("未开通", AppRun.text(agreement, R.id.txt_agreement_type));
		AppRun.click(agreement, R.id.img_btn);
		AppRun.waitUntil(() -> shadowOf(agreement).getResultCode() == Activity.RESULT_OK);
		assertEquals("已开通", AppRun.text(agreement, R.id.txt_agreement_type));

		RuntStoreDetailActivity again = openStore();
		// A fresh screen reads both switches from the server, so both show as on.
		assertEquals(R.drawable.turn_on, background(again, R.id.img_pay_type));
		assertEquals("已开通", AppRun.text(again, R.id.txt_surety));
		assertEquals(R.drawable.turn_on, background(again, R.id.img_surety));
	}

	@Test
	public void sharingTheStoreReachesEachSdkAndTheAppHandlesTheAnswer() throws Exception {
		shopWithDetails();
		RuntStoreDetailActivity store = openStore();
		String name = AppRun.text(store, R.id.store_name_edit);
		for (int[] target : new int[][] { { R.id.share_weichat_image, SendMessageToWX.Req.WXSceneSession },
				{ R.id.share_weichatloop_image, SendMessageToWX.Req.WXSceneTimeline } }) {
			// SENT grows with each request, so its size taken before the click makes get(sent)
			// this click's request.
			int sent = WXAPIFactory.SENT.size();
			AppRun.click(store, target[0]);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
			assertEquals(target[1], req.scene);
			assertEquals(name, req.message.title);
			assertEquals("新品上架", req.message.description);
			assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("http://www.shop.example/"));
			// The SDK's answer arrives as WXEntryActivity started from the home screen; opening it
			// must show the success toast and close it.
			Intent answer = AppRun.nextStarted(main);
			assertEquals("com.example.mystore.wxapi.WXEntryActivity", answer.getComponent().getClassName());
			Activity entry = AppRun.open(answer);
			AppRun.waitForToast("分享成功");
			assertTrue(entry.isFinishing());
		}

		// Tencent.SHARED is read at the index taken before the click, so the bundle checked is
		// this share's.
		int shared = Tencent.SHARED.size();
		AppRun.click(store, R.id.share_qq_image);
		AppRun.waitForToast("qq分享成功");
		assertEquals(name, Tencent.SHARED.get(shared).getString("title"));
		assertEquals("新品上架", Tencent.SHARED.get(shared).getString("summary"));
		assertTrue(Tencent.SHARED.get(shared).getString("targetUrl").startsWith("http://www.shop.example/"));

		int weibo = WeiboShareSDK.SENT.size();
		AppRun.click(store, R.id.share_sina_image);
		// The Weibo request may not be recorded by the time the click returns, so its list is
		// polled until it grows.
		AppRun.waitUntil(() -> WeiboShareSDK.SENT.size() > weibo);
		SendMultiMessageToWeiboRequest request = WeiboShareSDK.SENT.get(weibo);
		assertEquals(name, request.multiMessage.mediaObject.title);
		assertEquals("新品上架", request.multiMessage.mediaObject.description);
		AppRun.waitForToast("分享成功");
	}

	@Test
	public void theStoreQrCodeHoldsItsUrlAndScanningOneOpensIt() throws Exception {
		shopWithDetails();
		RuntStoreDetailActivity store = openStore();
		AppRun.click(store, R.id.line_store_qr_code);
		Dialog qr = ShadowDialog.getLatestDialog();
		Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		assertTrue(url.startsWith("http://www.shop.example/weshop/index.php?g=Shop&id="));
		qr.findViewById(R.id.btn_dialog_close).performClick();

		AppRun.click(store, R.id.line_store_qr_scan);
		RuntScanQRcodeActivity scan = AppRun.open(AppRun.nextStarted(store));
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A W×H preview frame is W·H luminance bytes followed by W·H/2 colour bytes, hence 3/2;
		// filling with 255 gives a white field.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < image.getHeight() && y < size.height; y++) {
			for (int x = 0; x < image.getWidth() && x < size.width; x++) {
				// The QR pixels are black or white, so their red value equals their brightness; it
				// is copied as luminance into the top-left corner, clipped to the smaller of image
				// and preview.
				frame[y * size.width + x] = (byte) Color.red(pixels[y * image.getWidth() + x]);
			}
		}
		// The scanner must decode this frame and open the browser on the same URL the dialog's
		// code holds.
		shadowOf(camera).invokePreviewCallback(frame);
		Intent browser = shadowOf(scan).getNextStartedActivity();
		assertEquals(RuntBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(url, browser.getStringExtra("url"));
	}

	@Test
	public void viewTheStoreInTheBrowserThenGoBackOrClose() throws Exception {
		shopWithDetails();
		RuntStoreDetailActivity store = openStore();
		AppRun.click(store, R.id.view_store_btn);
		Intent view = AppRun.nextStarted(store);
		RuntBrowserActivity browser = AppRun.open(view);
		// The browser loads the shop page for this shop's uid and is titled with the shop name.
		assertEquals("http://www.shop.example/weshop/index.php?g=Shop&id=" + BaseActivity.uid,
				shadowOf((android.webkit.WebView) browser.findViewById(R.id.browser)).getLastLoadedUrl());
		assertEquals(BaseActivity.shopName, view.getStringExtra("title"));
		AppRun.click(browser, R.id.left_btn);
		assertTrue(browser.isFinishing());
		// The same intent opens a second browser to check that the close text finishes it too.
		RuntBrowserActivity other = AppRun.open(view);
		AppRun.click(other, R.id.txt_close);
		assertTrue(other.isFinishing());
	}
}
