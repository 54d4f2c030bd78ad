/*
 * Robolectric tests that drive the goods-management screens the way a user would, then check both
 * the visible rows and the JSON-like text that StandIn.post returns. Each test first builds a shop
 * with AppRun.newShop and stores it in main, and seeds goods and orders through StandIn. It then
 * opens screens by clicking a button and passing the started intent to AppRun.open, and waits with
 * AppRun.waitUntil or waitForToast for background loads to land. openGoods, names and confirm are
 * shared by the list tests, and pickPictures and addCategory by the add and edit tests. Picture
 * picking reads the Pictures provider, whose static FILES list a test fills before it starts
 * picking.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.base.BaseActivity;
import com.example.testpic.RuntBimp;
import com.example.testpic.RuntImageGridActivity;
import com.example.testpic.RuntPhotoActivity;
import com.example.testpic.RuntTestPicActivity;
import com.example.tool.RuntHTTPApi;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppRunner.class)
public class GoodsTest {
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		AppRun.threadsEnd();
	}

	/** The device's pictures, as MediaStore answers them: files the test makes in one folder. */
	public static class Pictures extends ContentProvider {
		/**
		 * FILES is static, so a test can fill it before Robolectric builds the provider, and every
		 * provider instance reads the same list; it also outlives a test, which is why each test
		 * that uses it clears it first.
		 */
		static final List<String> FILES = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * The uri, projection, selection, arguments and sort order are all ignored: each path in
		 * FILES becomes one row, in list order, and every row has the bucket name "Camera", so the
		 * album sees a single bucket; an empty FILES gives a cursor with no rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (String file : FILES) {
				cursor.addRow(new Object[] { file, "Camera" });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes change nothing: insert answers null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a 40×40 image of one solid colour as a JPEG at quality 90 into the external storage
	 * root; a second call with the same name overwrites the file, and try-with-resources closes
	 * the stream even if compress throws.
	 */
	static File picture(String name, int color) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Assigned by each test from AppRun.newShop; openGoods clicks btn_goods on it, so it must be
	 * set before any call to openGoods.
	 */
	private MainActivity main;

	@org.junit.Before
	public void freshPictures() {
		AppRun.freshPictures();
	}

	/**
	 * StandIn.addGood's return value, which other tests pass to buyerOrder, is dropped here; the
	 * last argument is the sale state, and the first test shows "1" rows under btn_soling and "2"
	 * rows under btn_repertory.
	 */
	private void addGood(String name, String price, String store, String onSale) throws Exception {
		StandIn.addGood(name, price, store, onSale);
	}

	/**
	 * Each call starts a new goods screen from main rather than reusing an open one, and returns
	 * only once the screen shows either at least one row or the empty-shop tip.
	 */
	private RuntGoodsMangerActivity openGoods() throws Exception {
		AppRun.click(main, R.id.btn_goods);
		RuntGoodsMangerActivity goods = AppRun.open(AppRun.nextStarted(main));
		// && binds tighter than ||, so this reads (content visible and the adapter has rows) or
		// the empty tip is visible; an empty shop therefore ends the wait through the tip.
		AppRun.waitUntil(() -> goods.findViewById(R.id.lin_content).getVisibility() == View.VISIBLE
				&& ((ListView) goods.findViewById(R.id.list_goods)).getAdapter().getCount() > 0
				|| goods.findViewById(R.id.lin_null_tip).getVisibility() == View.VISIBLE);
		// the screen loads its list twice on opening (initComponent and onResume): let the second one land too
		Thread.sleep(300);
		// Idling the main looper runs the callbacks the second load posted, so the adapter holds
		// its final rows before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return goods;
	}

	/** The names of the rows shown. */
	private static List<String> names(RuntGoodsMangerActivity goods) {
		// Every row is built fresh through getView with no recycled view, and rows whose R.id.son
		// view is not VISIBLE are skipped; the result can therefore be shorter than the adapter
		// count, and confirm's row indexes are adapter positions, not positions in this list.
		ListView list = (ListView) goods.findViewById(R.id.list_goods);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.son).getVisibility() == View.VISIBLE) {
				names.add(AppRun.text(row, R.id.txt_goods_title));
			}
		}
		return names;
	}

	/**
	 * The screen is opened on an empty shop, and the goods are added only afterwards, so they can
	 * appear only if the list reloads.
	 */
	@Test
	public void theListRefreshesFiltersSearchesAndSortsAndAnEmptyShopShowsItsTip() throws Exception {
		main = AppRun.newShop();
		RuntGoodsMangerActivity empty = openGoods();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.lin_null_tip).getVisibility());

		addGood("苹果", "5", "30", "1");
		addGood("香蕉", "3", "80", "2");
		addGood("橙子", "4", "50", "1");
		ListView list = (ListView) empty.findViewById(R.id.list_goods);
		long now = System.currentTimeMillis();
		// A downward drag from y=100 to y=900 (800 px) over 100 ms; the test then waits for the
		// three new rows, which the list can only show after reloading.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 900, 0));
		AppRun.waitUntil(() -> names(empty).size() == 3);

		// A fresh screen is opened for the filters, so they start from a full load of all three
		// goods.
		RuntGoodsMangerActivity goods = openGoods();
		assertEquals(3, names(goods).size());
		// With sale states 1, 2, 1, btn_soling keeps 苹果 and 橙子 and btn_repertory keeps 香蕉.
		AppRun.click(goods, R.id.btn_soling);
		assertEquals(List.of("苹果", "橙子"), names(goods));
		AppRun.click(goods, R.id.btn_repertory);
		assertEquals(List.of("香蕉"), names(goods));
		// The search runs first and btn_soling is clicked after it, yet only 橙子 remains, so the
		// typed term stays applied when the filter changes.
		AppRun.type(goods, R.id.edit_name, "橙");
		AppRun.click(goods, R.id.btn_search);
		AppRun.click(goods, R.id.btn_soling);
		assertEquals(List.of("橙子"), names(goods));
	}

	/**
	 * Orders of 3, 5 and 1 units, each with a different status: sorting by sales puts 香蕉 last
	 * despite its 5 units, and 苹果 shows 3 sold, so not every order status counts toward sales.
	 */
	@Test
	public void goodsSortBySalesAndByStock() throws Exception {
		main = AppRun.newShop();
		StandIn.buyerOrder(StandIn.addGood("苹果", "5", "30", "1"), 3, "已完成", "");
		StandIn.buyerOrder(StandIn.addGood("香蕉", "3", "80", "2"), 5, "待付款", "");
		StandIn.buyerOrder(StandIn.addGood("橙子", "4", "50", "1"), 1, "待发货", "");
		RuntGoodsMangerActivity goods = openGoods();
		AppRun.click(goods, R.id.btn_sort);
		// ShadowDialog.getLatestDialog is the sort dialog that btn_sort has just shown; item 0
		// sorts by sales.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(0);
		assertEquals(List.of("苹果", "橙子", "香蕉"), names(goods));
		ListView list = (ListView) goods.findViewById(R.id.list_goods);
		assertEquals("销售：3", AppRun.text(list.getAdapter().getView(0, null, list), R.id.txt_sold));
		AppRun.click(goods, R.id.btn_sort);
		// Item 1 sorts by stock, from highest to lowest: 80, 50, 30 gives 香蕉, 橙子, 苹果, and the sort
		// button's label changes to match.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(1);
		assertEquals(List.of("香蕉", "橙子", "苹果"), names(goods));
		assertEquals("按库存", AppRun.text(goods, R.id.btn_release_time));
	}

	/** Opens a row's buttons and confirms the tip dialog of the button. */
	private static void confirm(RuntGoodsMangerActivity goods, int row, int button) {
		// Row views are built fresh from the adapter, so the click reaches the row's own listener
		// without the list being laid out; the OK click assumes that the button's dialog is now
		// the latest one shown.
		ListView list = (ListView) goods.findViewById(R.id.list_goods);
		View view = list.getAdapter().getView(row, null, list);
		view.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
	}

	@Test
	public void oneGoodAndAllGoodsGoOnAndOffSaleAndAGoodIsDeleted() throws Exception {
		main = AppRun.newShop();
		addGood("苹果", "5", "30", "1");
		addGood("香蕉", "3", "80", "1");
		RuntGoodsMangerActivity goods = openGoods();
		// Takes row 0 off sale, then polls the server's item list until some good reports isOnSale
		// false, because the change lands in the background.
		confirm(goods, 0, R.id.btn_up_or_down_goods);
		AppRun.waitForToast("下架成功");
		AppRun.waitUntil(() -> StandIn.post("m=item&a=itemList", "token", BaseActivity.token).contains("\"isOnSale\":\"false\""));

		RuntGoodsMangerActivity all = openGoods();
		// The all-goods button asks for confirmation too; after its toast, no good may still
		// report isOnSale false.
		AppRun.click(all, R.id.up_down_all_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		AppRun.waitForToast("全部上架成功");
		assertTrue(!StandIn.post("m=item&a=itemList", "token", BaseActivity.token).contains("\"isOnSale\":\"false\""));

		RuntGoodsMangerActivity delete = openGoods();
		// Deletes row 1; since only 苹果 is left afterwards, row 0 must have been 苹果.
		confirm(delete, 1, R.id.btn_delete);
		AppRun.waitForToast("删除成功");
		AppRun.waitUntil(() -> names(delete).equals(List.of("苹果")));
	}

	/** Picks pictures for one of the add screen's grids through the album, as a user does. */
	static void pickPictures(Activity add, int grid, int... pictures) throws Exception {
		// The grid's last cell opens the picker, so the click uses count − 1.
		AdapterView<?> view = (AdapterView<?>) add.findViewById(grid);
		shadowOf(view).performItemClick(view.getAdapter().getCount() - 1);
		// Each step's started-for-result intent is taken as it happens, because receiveResult
		// later has to match the same intent objects.
		Intent albumIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		RuntTestPicActivity album = AppRun.open(albumIntent);
		shadowOf((AdapterView<?>) album.findViewById(R.id.gridview)).performItemClick(0);
		Intent gridIntent = shadowOf(album).getNextStartedActivityForResult().intent;
		RuntImageGridActivity folder = AppRun.open(gridIntent);
		for (int picture : pictures) {
			shadowOf((AdapterView<?>) folder.findViewById(R.id.gridview)).performItemClick(picture);
		}
		AppRun.click(folder, R.id.bt);
		// Results go back by hand, innermost screen first: folder to album, then album to the add
		// screen. Both carry null data, and the album must already be finishing once the folder's
		// result arrives.
		shadowOf(album).receiveResult(gridIntent, Activity.RESULT_OK, null);
		assertTrue(album.isFinishing());
		shadowOf(add).receiveResult(albumIntent, Activity.RESULT_OK, null);
		// Clears the intents these steps left queued, so a caller's next nextStarted sees only
		// what happens after the picking.
		shadowOf(add).clearNextStartedActivities();
	}

	/** Adds a category in the type dialog, as a user does, and picks it. */
	private static void addCategory(RuntAddGoodActivity add, String name) throws Exception {
		// The add-type entry is not in the dialog until the types have loaded, so the wait checks
		// for rel_add_type and not just for any dialog.
		AppRun.click(add, R.id.rel_good_type);
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rel_add_type) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_add_type).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edit_content)).setText(name);
		input.findViewById(R.id.btn_ok).performClick();
		// Requiring a dialog other than input means the list picked from is the one shown after
		// the new category was saved, not the dialog from before it.
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().findViewById(R.id.list_good_type) != null);
		Dialog types = ShadowDialog.getLatestDialog();
		// Item 0 is taken; the callers' asserts expect it to be the new category in a shop that
		// has no other.
		shadowOf((ListView) types.findViewById(R.id.list_good_type)).performItemClick(0);
		types.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void addAGoodWithCoversPicturesACategoryAndASpecThenItIsListed() throws Exception {
		// MediaStore's image URIs use the "media" authority, so registering Pictures there makes
		// the album read FILES.
		Robolectric.setupContentProvider(Pictures.class, "media");
		Pictures.FILES.clear();
		for (int i = 0; i < 3; i++) {
			Pictures.FILES.add(picture("p" + i + ".jpg", Color.rgb(60 * i, 100, 200)).getPath());
		}
		// gone.jpg is listed but never written, so the fourth entry (index 3) has no file behind
		// it.
		Pictures.FILES.add(new File(Environment.getExternalStorageDirectory(), "gone.jpg").getPath());
		main = AppRun.newShop();
		RuntGoodsMangerActivity goods = openGoods();
		AppRun.click(goods, R.id.btn_release);
		RuntAddGoodActivity add = AppRun.open(AppRun.nextStarted(goods));
		// Uploading with nothing filled in must stop at the first check, the prompt for a name.
		AppRun.click(add, R.id.btn_up_to_store);
		AppRun.waitForToast("请输入商品名称");

		pickPictures(add, R.id.grid_cover_pic, 0);
		// Indexes 1, 2 and 3 add p1, p2 and gone.jpg, so the grid should load 2 pictures and the
		// cover grid 1.
		pickPictures(add, R.id.grid_pic, 1, 2, 3);
		// the picture whose file is gone is dropped; the others load
		AppRun.waitUntil(() -> RuntBimp.bmpCover.size() == 1 && RuntBimp.bmp.size() == 2 && RuntBimp.drr.size() == 2);
		// Clicking a loaded picture (cell 1) opens the photo screen, and deleting there must
		// shrink both drr and filsImgs to one entry.
		shadowOf((AdapterView<?>) add.findViewById(R.id.grid_pic)).performItemClick(1);
		Intent photoIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		RuntPhotoActivity photo = AppRun.open(photoIntent);
		AppRun.click(photo, R.id.photo_bt_del);
		assertEquals(1, RuntBimp.drr.size());
		assertEquals(1, RuntBimp.filsImgs.size());

		AppRun.type(add, R.id.edit_good_name, "手工皂");
		AppRun.type(add, R.id.edit_good_dec, "天然植物精油");
		AppRun.type(add, R.id.edit_good_size, "100克");
		AppRun.type(add, R.id.edit_good_price, "25");
		AppRun.type(add, R.id.edit_good_count, "40");

		addCategory(add, "洗护");
		assertEquals("洗护", AppRun.text(add, R.id.txt_type));

		// The added spec row is only a child of list_size after the looper idles, so getChildAt(0)
		// comes after the idle.
		AppRun.click(add, R.id.line_add_size);
		ListView sizes = (ListView) add.findViewById(R.id.list_size);
		shadowOf(Looper.getMainLooper()).idle();
		View row = sizes.getChildAt(0);
		((EditText) row.findViewById(R.id.edit_good_size)).setText("200克");
		((EditText) row.findViewById(R.id.edit_good_price)).setText("45");
		((EditText) row.findViewById(R.id.edit_good_count)).setText("12");

		AppRun.click(add, R.id.btn_up_to_store);
		AppRun.waitForToast("操作成功");
		assertTrue(add.isFinishing());
		String list = StandIn.post("m=item&a=itemList", "token", BaseActivity.token);
		assertTrue(list.contains("\"itemName\":\"手工皂\"") && list.contains("\"isOnSale\":\"true\"") && list.contains("/weshop/uploads/cover_"));
		// The leading .* is greedy, so the capture is the last "id":"digits" in the response; with
		// one good in the shop, that is its id.
		String id = list.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		String detail = StandIn.post("m=item&a=itemDetail", "token", BaseActivity.token, "itemId", id);
		assertTrue(detail, detail.contains("\"stdName\":\"200克\",\"stdPrice\":\"45\",\"stdStore\":\"12\""));
		assertTrue(detail, detail.contains("\"itemCatalog\":\"洗护\""));
		// Splitting on the upload path and subtracting 1 counts how often it occurs: 2 pictures
		// were loaded and 1 was deleted, leaving 1.
		assertEquals(1, detail.split("/weshop/uploads/image_").length - 1);
	}

	/**
	 * The two specs, 小 at 20/5 and 大 at 30/6, are added straight to the server, so the edit screen
	 * must load them itself.
	 */
	@Test
	public void editAGoodLoadedFromTheServerAndSaveIt() throws Exception {
		main = AppRun.newShop();
		addGood("手工皂", "25", "40", "1");
		String id = StandIn.post("m=item&a=itemList", "token", BaseActivity.token).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		StandIn.post("m=item&a=addItemStd", "token", BaseActivity.token, "itemId", id, "stdName", "小", "stdPrice", "20", "stdStore", "5");
		StandIn.post("m=item&a=addItemStd", "token", BaseActivity.token, "itemId", id, "stdName", "大", "stdPrice", "30", "stdStore", "6");
		RuntGoodsMangerActivity goods = openGoods();
		confirm(goods, 0, R.id.btn_edit);
		RuntAddGoodActivity edit = AppRun.open(AppRun.nextStarted(goods));
		AppRun.waitUntil(() -> AppRun.text(edit, R.id.edit_good_name).equals("手工皂"));
		assertEquals("40", AppRun.text(edit, R.id.edit_good_count));
		ListView sizes = (ListView) edit.findViewById(R.id.list_size);
		shadowOf(Looper.getMainLooper()).idle();
		// Two spec rows are expected, one for each spec added to the server.
		assertEquals(2, sizes.getAdapter().getCount());
		// Deleting row 1 removes 大, and the final detail must no longer contain it.
		sizes.getChildAt(1).findViewById(R.id.img_del_size).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		AppRun.waitForToast("删除成功");

		pickCoverFromServerless(edit);
		AppRun.type(edit, R.id.edit_good_name, "玫瑰手工皂");
		AppRun.type(edit, R.id.edit_good_price, "28");
		// The looper is idled again after typing so that the spec rows are laid out before row 0's
		// price is changed to 22.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) sizes.getChildAt(0).findViewById(R.id.edit_good_price)).setText("22");
		addCategory(edit, "洗护");

		// btn_save_in_store saves the good without putting it on sale, so afterwards the item list
		// reports isOnSale false.
		AppRun.click(edit, R.id.btn_save_in_store);
		AppRun.waitForToast("操作成功");
		String detail = StandIn.post("m=item&a=itemDetail", "token", BaseActivity.token, "itemId", id);
		assertTrue(detail, detail.contains("\"itemName\":\"玫瑰手工皂\"") && detail.contains("\"itemPrice\":\"28\""));
		assertTrue(detail, detail.contains("\"stdName\":\"小\",\"stdPrice\":\"22\"") && !detail.contains("\"stdName\":\"大\""));
		assertTrue(StandIn.post("m=item&a=itemList", "token", BaseActivity.token).contains("\"isOnSale\":\"false\""));
	}

	/** The good's own covers come down from the stand-in; it still needs pictures, picked from the device. */
	private static void pickCoverFromServerless(RuntAddGoodActivity edit) throws Exception {
		// Waits until the good's own cover has been loaded into bmpCover, then adds one green
		// device picture to grid_pic and waits until it has loaded.
		AppRun.waitUntil(() -> RuntBimp.bmpCover.size() == 1);
		Robolectric.setupContentProvider(Pictures.class, "media");
		Pictures.FILES.clear();
		Pictures.FILES.add(picture("p.jpg", Color.GREEN).getPath());
		pickPictures(edit, R.id.grid_pic, 0);
		AppRun.waitUntil(() -> RuntBimp.bmp.size() == 1);
	}

	@Test
	public void shareAGoodAndViewIt() throws Exception {
		main = AppRun.newShop();
		addGood("手工皂", "25", "40", "1");
		RuntGoodsMangerActivity goods = openGoods();
		ListView list = (ListView) goods.findViewById(R.id.list_goods);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_share).performClick();
		// The size is noted before the click, so get(shared) reads the entry this click adds,
		// whatever earlier tests left in SHARED.
		int shared = Tencent.SHARED.size();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_qqzone).performClick();
		AppRun.waitForToast("qq分享成功");
		assertEquals("qzone", Tencent.SHARED.get(shared).getString("stub_target"));
		assertEquals(BaseActivity.shopName, Tencent.SHARED.get(shared).getString("title"));
		assertEquals("手工皂", Tencent.SHARED.get(shared).getString("summary"));
		assertTrue(Tencent.SHARED.get(shared).getStringArrayList("imageUrl").get(0).contains("/weshop/uploads/cover_"));

		// Clicking a row opens RuntBrowserActivity with the shop's http page URL for the good.
		shadowOf(list).performItemClick(0);
		Intent view = AppRun.nextStarted(goods);
		assertEquals(RuntBrowserActivity.class.getName(), view.getComponent().getClassName());
		assertTrue(view.getStringExtra("url").startsWith("http://www.shop.example/weshop/index.php?g=Item&id="));
		// a good whose stored link is https opens as it is
		java.util.List<java.util.Map<String, Object>> rows = org.robolectric.util.ReflectionHelpers.getField(goods, "mData");
		String secure = view.getStringExtra("url").replace("http://", "https://");
		rows.get(0).put("itemUrl", secure);
		shadowOf(list).performItemClick(0);
		assertEquals(secure, AppRun.nextStarted(goods).getStringExtra("url"));
	}
}
