/*
 * Builds the screen that publishes a new store item or edits an existing one, collecting text
 * fields, flags, a category, cover and gallery images, and a list of spec rows. Images live in
 * static lists on RuntBimp: paths in drr and drrCover, decoded bitmaps in bmp and bmpCover, saved
 * files in filsImgs and filsCover, and the counters max and maxCover that mark how many paths are
 * already decoded. The picker activities and this screen share those lists, and the two grid
 * adapters decode new paths on background threads. Publishing runs checkValue, then postFils
 * uploads the item, the SAVE_SIZE message records the item id, and postSizes sends each spec row
 * before SUCCESS_TO_CLOSE finishes the activity. Network work runs on plain threads that report
 * back through mHandler or the inherited mBaseHandler, and onDestroy empties the shared RuntBimp
 * state.
 */
package com.example.mystore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.base.BaseActivity;
import com.example.dialog.RuntGoodTypeDialog;
import com.example.interfacese.RuntDialogTipOnclickListener;
import com.example.testpic.RuntBimp;
import com.example.testpic.RuntFileUtils;
import com.example.testpic.RuntPhotoActivity;
import com.example.testpic.RuntTestPicActivity;
import com.example.tool.RuntHTTPApi;
import com.example.tool.RuntToolBitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Members used here but not declared in this class, such as token, uid, mContext, mBaseHandler,
 * reNameDialog, handleResult, showTipDialog and the progress-dialog methods, are inherited from
 * BaseActivity. The same activity serves both new and edited items, switched by the boolean extra
 * "isedit".
 */
@SuppressLint("NewApi")
public class RuntAddGoodActivity extends BaseActivity {
	/**
	 * 选择本地相册
	 */
	public static final int RESULT_ALBUM = 0x67;
	/**
	 * 商品分类数据
	 */
	public static List<Map<String, Object>> typeData;
	/**
	 * 网格布局 展示和编辑图片
	 */
	private GridView picGrid;
	/**
	 * 网格布局 id-封面图
	 */
	private GridView coverPicGrid;
	/**
	 * 网格布局控制器
	 */
	private GridAdapter picAdapter;
	/**
	 * 封面网格布局控制器
	 */
	private CoverGridAdapter coverAdapter;
	/**
	 * 添加商品规格
	 */
	private LinearLayout lineAddSize;
	/**
	 * 展开商品分类
	 */
	private RelativeLayout relType;
	/**
	 * 是否编辑状态 否：新发布商品
	 */
	private boolean isEdit = false;
	/**
	 * 判断是否更新图片,防止图片重复上传
	 */
	private boolean isUpgraded = false;
	/**
	 * 商品分类名称
	 */
	public static TextView txtType;
	/**
	 * 编辑商品规格
	 */
	private ListView listSize;
	/**
	 * 商品名
	 */
	private EditText editName;
	/**
	 * 商品描述
	 */
	private EditText editCon;
	/**
	 * 商品规格
	 */
	private EditText editSize;
	/**
	 * 商品运费
	 */
	private EditText editExpre;
	/**
	 * 商品库存
	 */
	private EditText editCount;
	/**
	 * 商品价格
	 */
	private EditText editPrice;
	/**
	 * 是否推荐
	 */
	private ToggleButton togRecommend;
	/**
	 * 是否置顶
	 */
	private ToggleButton togTop;
	/**
	 * 保存商品到草稿箱
	 */
	private ImageView imgSaveGood;
	/**
	 * 发布商品
	 */
	private ImageView imgUpGood;
	/**
	 * 拍照
	 */
	private static final int TAKE_PICTURE = 0x00;
	/**
	 * 拍照保存路径
	 */
	private String path = "";
	/**
	 * 查看图片Res
	 */
	private final int RESULT_PHOTO = 0x65;
	/**
	 * 查看封面Res
	 */
	private final int RESULT_PHOTO_COVER = 0x69;
	/**
	 * 拍照Res
	 */
	private final int RESULT_TESTPIC = 0x66;
	/**
	 * 选择相册Res 封面
	 */
	private final int RESULT_ALBUM_COVER = 0x6a;
	/**
	 * DialogCode 商品分类
	 */
	private final int SHOW_TYPE_DIALOG = 0xc8;
	/**
	 * ServiceCode 发布信息成功 退出
	 */
	private final int SUCCESS_TO_CLOSE = 0xc9;
	/**
	 * DialogCode 填充view
	 */
	private final int FILL_DATA_TO_VIEW = 0xca;
	/**
	 * DialogCode 数据改变
	 */
	private final int DATA_CHAGED = 0x12d;
	/**
	 * 规格数据改变
	 */
	private final int SIZE_DATA_CHAGED = 0x12f;
	/**
	 * ServiceCode 商品发布成功 发布规格
	 */
	private final int SAVE_SIZE = 0xcb;
	/**
	 * 规格Key
	 */
	private final String DATA_KEY_SIZE = "stdName";
	/**
	 * 规格Key
	 */
	private final String DATA_KEY_COUNT = "stdStore";
	/**
	 * 规格Key
	 */
	private final String DATA_KEY_PRICE = "stdPrice";
	/**
	 * 列表项数据key name商品名称
	 */
	private final String KEY_NAME = "itemName";
	/**
	 * 列表项数据key desc商品描述
	 */
	private final String KEY_DESC = "itemDesc";
	/**
	 * 列表项数据key 商品分类
	 */
	private final String KEY_TYPE_NAME = "itemCatalog";
	/**
	 * 列表项数据key 商品是否上架
	 */
	private final String KEY_ON_SALE = "isOnSale";
	/**
	 * 列表项数据key 商品库存
	 */
	private final String KEY_COUNT = "itemStore";
	/**
	 * 列表项数据key 商品价格
	 */
	private final String KEY_PRICE = "itemPrice";
	/**
	 * 列表项数据key 商品运费模板
	 */
	private final String KEY_EXPRE = "itemDeliverTemp";
	/**
	 * 列表项数据key 商品是否置顶
	 */
	private final String KEY_TOP = "isTop";
	/**
	 * 列表项数据key 商品是否推荐
	 */
	private final String KEY_RECOMMEND = "isRecommend";
	/**
	 * 列表项数据key 商品规格
	 */
	private final String KEY_SIZE = "itemStd";
	/**
	 * 列表项数据key 商品规格ID
	 */
	private final String KEY_SIZE_ID = "itemStdId";
	/**
	 * 列表项数据key 商品头像
	 */
	private final String KEY_HEAD_IMG = "itemPortrait[]";
	/**
	 * 列表项数据key 商品图片
	 */
	private final String KEY_IMGS = "itemImage[]";
	/**
	 * 列表项数据key 商品ID
	 */
	private final String KEY_PRODUCT_ID = "itemId";
	/**
	 * 列表项数据key 商品分类
	 */
	private final String KEY_KEY_TYPE_LIST = "itemCatalogList";

	/**
	 * 接受 商品ID
	 */
	private final String RESULT_KEY_ID = "id";
	/**
	 * 接受 商品名
	 */
	private final String RESULT_KEY_NAME = "itemName";
	/**
	 * 接受 商品图片
	 */
	private final String RESULT_KEY_IMG_LIST = "imageList";
	/**
	 * 接受 商品头像
	 */
	private final String RESULT_KEY_HEAD_LIST = "itemPortrait";

	/**
	 * 接受 商品类型
	 */
	private final String RESULT_KEY_TYPE = "itemCatalog";
	/**
	 * 接受商品数量
	 */
	private final String RESULT_KEY_COUNT = "itemStore";
	/**
	 * 接受商品置顶状态
	 */
	private final String RESULT_KEY_ISTOP = "isTop";
	/**
	 * 接受商品详情
	 */
	private final String RESULT_KEY_DETAIL = "itemDetail";
	/**
	 * 接受商品价格
	 */
	private final String RESULT_KEY_PRICE = "itemPrice";
	/**
	 * 接受商品推荐状态
	 */
	private final String RESULT_KEY_RECOMMEND = "isRecommend";
	/**
	 * 接受运费信息
	 */
	private final String RESULT_KEY_EXPRE = "carriage";
	/**
	 * 接受商品规格
	 */
	private final String RESULT_KEY_SIZE_LIST = "standardList";
	/**
	 * 接受返回值
	 */
	private final String RESULT_KEY_INFO = "itemInfo";
	/**
	 * 规格ID
	 */
	private final String RESULT_SIZE_KEY_id = "id";
	/**
	 * 规格价格
	 */
	private final String RESULT_SIZE_KEY_PRICE = "stdPrice";
	/**
	 * 规格数量
	 */
	private final String RESULT_SIZE_KEY_COUNT = "stdStore";
	/**
	 * 规格名字
	 */
	private final String RESULT_SIZE_KEY_NAME = "stdName";
	/**
	 * Renders sizeData as editable rows in listSize.
	 */
	private ListSizeAdapter sizeAdapter;
	/**
	 * One map per spec row with string values under stdName, stdStore and stdPrice. Rows added by
	 * the add button start with empty strings. Rows loaded from the server also carry the server's
	 * "id", which makes postSizes edit rather than add and makes the delete button ask the server
	 * first.
	 */
	private List<Map<String, String>> sizeData;
	/**
	 * In edit mode this comes from the "product" extra. Otherwise the SAVE_SIZE reply sets it, and
	 * postSizes and the spec delete send it as itemId.
	 */
	private String itemId;
	/**
	 * The category dialog, recreated on each SHOW_TYPE_DIALOG message; AddTypeClick and checkValue
	 * read its KEY_NAME and KEY_SELECT keys and its dataList.
	 */
	RuntGoodTypeDialog dialog;

	/**
	 * Created while the activity is being constructed, so it handles messages on the main thread;
	 * worker threads post here to touch views. Each message hides the progress dialog before the
	 * switch runs, so any reply ends the loading spinner.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			// msg.obj is expected to be a map keyed "0", "1", … and is read by index up to its
			// size. Each entry is marked selected when its name equals the current category text.
			// Example: {"0":{name A}, "1":{name B}} with txtType showing B gives entry 0 false and
			// entry 1 true. A non-map obj leaves an empty list in the dialog.
			case SHOW_TYPE_DIALOG: // 商品分类 显示
				dialog = new RuntGoodTypeDialog(mContext,
						R.style.gzwDialogTheme, new AddTypeClick());
				Object obj = msg.obj;
				Map<String, Object> map = new HashMap<String, Object>();
				if (obj instanceof Map) {
					map = (Map<String, Object>) obj;
				}
				for (int i = 0; i < map.size(); i++) {
					Map<String, Object> temp = (Map<String, Object>) map
							.get(i + "");
					if (temp.get(dialog.KEY_NAME) != null
							&& temp.get(dialog.KEY_NAME).toString()
									.equals(txtType.getText().toString())) {
						temp.put(dialog.KEY_SELECT, true);
					} else {
						temp.put(dialog.KEY_SELECT, false);
					}
					dialog.dataList.add(temp);
				}

				dialog.show();
				// Keeps the list shown in the dialog so checkValue can turn the chosen category
				// name back into its id.
				typeData = dialog.dataList;
				break;
			case SUCCESS_TO_CLOSE: // 发布成功 退出
				finish();
				Toast.makeText(mContext,
						getResources().getString(R.string.success_info), 0).show();
				break;

			// The reply to postFils; its "id" becomes itemId. Setting isUpgraded makes later
			// publish clicks send only the spec rows, so the item and its images are not uploaded
			// again. With no spec rows the screen closes at once.
			case SAVE_SIZE: // 商品发布成功 发布规格或退出
				Object ob = msg.obj;
				if (ob instanceof Map) {
					itemId = ((Map<String, Object>) ob)
							.get(RESULT_KEY_ID).toString();
				}
				isUpgraded = true;// 商品已上传，再次发布只提交规格
				if (sizeData.size() > 0) {
					postSizes(sizeData);
				} else {
					finish();
					Toast.makeText(mContext,
							getResources().getString(R.string.success_info), 0).show();
				}
				break;
			// Sent by the image download thread in fillDataToView once both image lists are
			// filled.
			case DATA_CHAGED:
				picAdapter.notifyDataSetChanged();
				coverAdapter.notifyDataSetChanged();
				break;
			// The item detail map from the edit-mode request, extracted under itemInfo.
			case FILL_DATA_TO_VIEW:
				Map<String, Object> tempdata = (Map<String, Object>) msg.obj;
				Log.i("mHandler", "tempdata:" + tempdata + "");
				fillDataToView(tempdata);
				break;
			// Sent after a server-side spec deletion; msg.obj holds the toast text, and the row
			// was already removed from sizeData on the worker thread.
			case SIZE_DATA_CHAGED:
				Toast.makeText(mContext, msg.obj.toString(), 0).show();
				sizeAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initComponent, which looks up every view by id.
		setContentView(R.layout.runt_add_good_layout);
		setTitleBar(HIDE_RIGHT);
		initComponent();
	}

	@Override
	protected void initComponent() {
		picGrid = (GridView) findViewById(R.id.grid_pic);
		coverPicGrid = (GridView) findViewById(R.id.grid_cover_pic);
		relType = (RelativeLayout) findViewById(R.id.rel_good_type);
		listSize = (ListView) findViewById(R.id.list_size);
		lineAddSize = (LinearLayout) findViewById(R.id.line_add_size);

		txtType = (TextView) findViewById(R.id.txt_type);

		imgSaveGood = (ImageView) findViewById(R.id.btn_save_in_store);
		imgUpGood = (ImageView) findViewById(R.id.btn_up_to_store);

		editName = (EditText) findViewById(R.id.edit_good_name);
		editCon = (EditText) findViewById(R.id.edit_good_dec);
		editSize = (EditText) findViewById(R.id.edit_good_size);
		editExpre = (EditText) findViewById(R.id.edit_good_express);
		editCount = (EditText) findViewById(R.id.edit_good_count);
		editPrice = (EditText) findViewById(R.id.edit_good_price);
		togRecommend = (ToggleButton) findViewById(R.id.tglloop_good_recommend);
		togTop = (ToggleButton) findViewById(R.id.tglloop_good_top);

		imgUpGood.setOnClickListener(this);
		imgSaveGood.setOnClickListener(this);
		lineAddSize.setOnClickListener(this);
		relType.setOnClickListener(this);

		// 全局
		picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		coverPicGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		picAdapter = new GridAdapter(this);
		// Starts the background decode of any paths in RuntBimp.drr beyond max; on a fresh screen
		// both are empty, so the thread just posts a refresh and ends.
		picAdapter.update();
		picGrid.setAdapter(picAdapter); // 商品图片displayGrid
		picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Position bmp.size() is the trailing add cell (see GridAdapter.getCount). Tapping it
			// opens the album picker with isCover false; any other cell opens RuntPhotoActivity at
			// that index as "ID". Both results come back to onActivityResult, which calls update
			// to decode newly added paths.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击增加按钮时（+）
				if (position == RuntBimp.bmp.size()) {
					Intent intent = new Intent(RuntAddGoodActivity.this,
							RuntTestPicActivity.class);
					intent.putExtra("title", "相册");
					intent.putExtra("isCover", false);
					startActivityForResult(intent, RESULT_ALBUM);
				}
				// 点击图片时，程序跳到图片显示（GridItem）
				else {
					Intent intent = new Intent(mContext,
							RuntPhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putExtra("isCover", false);
					startActivityForResult(intent, RESULT_PHOTO);
				}
			}
		});

		// 封面
		coverAdapter = new CoverGridAdapter(this);
		coverPicGrid.setAdapter(coverAdapter); // 商品封面displayGrid
		coverAdapter.update();
		coverPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Same flow as the gallery grid, but for the cover lists, with isCover true and the
			// cover request codes, so onActivityResult refreshes coverAdapter.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击增加按钮时（+）
				if (position == RuntBimp.bmpCover.size()) {
					Intent intent = new Intent(RuntAddGoodActivity.this,
							RuntTestPicActivity.class);
					intent.putExtra("title", "相册");
					intent.putExtra("isCover", true);
					startActivityForResult(intent, RESULT_ALBUM_COVER);
				}
				// 点击图片时，程序跳到图片显示（GridItem）
				else {
					Intent intent = new Intent(mContext,
							RuntPhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putExtra("isCover", true);
					startActivityForResult(intent, RESULT_PHOTO_COVER);
				}
			}
		});

		// Created before the edit-mode request starts, because fillDataToView appends loaded spec
		// rows to this list.
		sizeData = new ArrayList<Map<String, String>>();
		sizeAdapter = new ListSizeAdapter(this);
		listSize.setAdapter(sizeAdapter);
		// typeData is static, so it is reset here to keep a previous screen's categories from
		// matching.
		typeData = new ArrayList<Map<String, Object>>();
		// The "product" extra's string form is taken as the item id. The detail request runs off
		// the main thread. handleResult gets the reply, FILL_DATA_TO_VIEW, the key itemInfo and
		// mHandler, and mHandler's FILL_DATA_TO_VIEW case casts msg.obj to a map.
		isEdit = getIntent().getBooleanExtra("isedit", false);
		if (isEdit) {
			itemId = getIntent().getSerializableExtra("product").toString();
			new Thread() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", token);
					params.put(KEY_PRODUCT_ID, itemId);
					Map<String, Object> result = RuntHTTPApi
							.toReApi(
									"g=AppInterface&m=item&a=itemDetail",
									params);
					handleResult(result, FILL_DATA_TO_VIEW, RESULT_KEY_INFO,
							mHandler);
				}
			}.start();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * The RuntBimp lists are static and outlive this activity, so they are emptied here. max and
	 * maxCover go back to 0 so they again equal the empty path lists, and the next screen's
	 * loaders stop immediately.
	 */
	protected void onDestroy() {
		super.onDestroy();
		RuntBimp.drr.clear();
		RuntBimp.drrCover.clear();
		RuntBimp.bmp.clear();
		RuntBimp.filsImgs.clear();
		RuntBimp.filsCover.clear();
		RuntBimp.bmpCover.clear();
		RuntBimp.max = 0;
		RuntBimp.maxCover = 0;
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Appends an empty spec row and shows the list. checkValue rejects publishing until every
		// value in the row has been filled in.
		case R.id.line_add_size:
			listSize.setVisibility(View.VISIBLE);
			Map<String, String> temp = new HashMap<String, String>();
			temp.put(DATA_KEY_SIZE, "");
			temp.put(DATA_KEY_COUNT, "");
			temp.put(DATA_KEY_PRICE, "");
			sizeData.add(temp);
			sizeAdapter.notifyDataSetChanged();
			Log.i("onClick",
					String.format("line_add_size data:%s", sizeData.toString()));
			break;
		// Fetches the category list using the user's uid as "id". The progress dialog stays up
		// until mHandler receives the SHOW_TYPE_DIALOG or an error message.
		case R.id.rel_good_type:
			showProgressDialog(getResources().getString(R.string.loading_data));
			new Thread() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", token);
					params.put("id", uid);
					Map<String, Object> reMap = RuntHTTPApi
							.toReApi(
									"g=AppInterface&m=item&a=getCatalogList",
									params);
					RuntHTTPApi.printMap(reMap, "");
					System.out.println(String.valueOf(reMap));
					handleResult(reMap, SHOW_TYPE_DIALOG, KEY_KEY_TYPE_LIST,
							mHandler);
				}
			}.start();
			break;
		// Saves as a draft, passing "2" as isOnSale, where the publish button passes "1". Once
		// isUpgraded is set, the item already exists on the server and only spec rows are sent.
		case R.id.btn_save_in_store:
			Map<String, Object> tempParams1;
			tempParams1 = checkValue("2");
			if (tempParams1 != null) {
				if (isUpgraded) {
					postSizes(sizeData);
				} else {
					postFils(tempParams1);
				}
			}
			break;
		case R.id.btn_up_to_store:
			Map<String, Object> tempParams = checkValue("1");
			if (tempParams != null) {
				if (isUpgraded) {
					postSizes(sizeData);
				} else {
					postFils(tempParams);
				}
				Log.e("isUpgraded", isUpgraded + " " + tempParams + " "
						+ sizeData);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Back opens a confirmation whose text depends on isEdit; confirming runs dialogClick.okClick,
	 * which finishes the activity. The method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (isEdit) {
				showTipDialog(getResources().getString(R.string.dialog_text1),
						getResources().getString(R.string.giveup_edit_product),
						new dialogClick(reNameDialog));
			} else {
				showTipDialog(getResources().getString(R.string.dialog_text1),
						getResources().getString(R.string.giveup_add_product),
						new dialogClick(reNameDialog));
			}
		}
		return false;
	}

	/**
	 * Validates in a fixed order and stops at the first gap with a toast and a null result: name,
	 * cover, description, images, stock, spec rows, price, spec text, category. The text "null"
	 * counts as empty. On success it returns the request map with string fields plus the cover and
	 * image File lists, and OnSale stored as isOnSale.
	 */
	private Map<String, Object> checkValue(String OnSale) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The edit endpoint needs the id of the item being changed.
		if (isEdit) {
			params.put(KEY_PRODUCT_ID, itemId);
		}
		// 插入token
		params.put("token", token);
		Log.i("drrCover", "" + RuntBimp.drrCover.toString());
		for (String path : RuntBimp.drrCover) {
			Log.i("checkValue", "path:" + path);
		}
		String name = editName.getText().toString();
		if (name.equals("") || name.equals("null")) {
			Toast.makeText(mContext,
					getResources().getString(R.string.input_item_name), 0)
					.show();
			params = null;
		} else {
			// 插入商品名字
			params.put(KEY_NAME, name);
			// Presence is checked on the cover path list drrCover, while the upload carries
			// filsCover, the saved files filled by CoverGridAdapter.loading or fillDataToView.
			if (RuntBimp.drrCover.size() == 0) {
				Toast.makeText(mContext,
						getResources().getString(R.string.input_item_head_img),
						Toast.LENGTH_SHORT).show();
				params = null;
			} else {
				// 封面
				params.put(KEY_HEAD_IMG, RuntBimp.filsCover);
				// 商品描述
				name = editCon.getText().toString();
				if (name.equals("") || name.equals("null")) {
					Toast.makeText(mContext,
							getResources().getString(R.string.input_item_desc),
							Toast.LENGTH_SHORT).show();
					params = null;
				} else {
					params.put(KEY_DESC, name);
					if (RuntBimp.drr.size() == 0) {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.input_item_imgs),
								Toast.LENGTH_SHORT).show();
						params = null;
					} else {
						// 图片地址
						params.put(KEY_IMGS, RuntBimp.filsImgs);
						// 库存
						name = editCount.getText().toString();
						if (name.equals("") || name.equals("null")) {
							Toast.makeText(mContext,
											getResources().getString(
													R.string.input_item_count),
											Toast.LENGTH_SHORT).show();
							params = null;
						} else {
							// 规格
							if (sizeData.size() > 0) {
								// Every value in every row must be non-empty, including extra keys
								// such as a loaded row's id. Example: a row {stdName "L", stdStore
								// "", stdPrice "9"} aborts with the spec toast.
								for (Map<String, String> data : sizeData) {
									for (String key : data.keySet()) {
										if (data.get(key).equals("")) {
											Toast.makeText(
															mContext,
															getResources()
																	.getString(
																			R.string.input_item_others_size),
															Toast.LENGTH_SHORT)
													.show();
											// 规格不规范
											return null;
										}
									}
								}
							}

							params.put(KEY_COUNT, name);
							// Freight is always sent as "0"; the editExpre field is not read.
							params.put(KEY_EXPRE,0+"");// 运费
							// 价格
							name = editPrice.getText().toString();
							if (name.equals("") || name.equals("null")) {
								Toast.makeText(mContext,
										getResources().getString(R.string.input_item_price),
										Toast.LENGTH_SHORT).show();
								params = null;
							} else {
								params.put(KEY_PRICE, name);
								name = editSize.getText().toString();
								if (name.equals("") || name.equals("null")) {
									Toast.makeText(
															mContext,
															getResources()
																	.getString(
																			R.string.input_item_size),
															Toast.LENGTH_SHORT).show();
									params = null;
								} else {

									params.put(KEY_SIZE, name);
									if (txtType.getText().toString() == null
											|| txtType
													.getText()
													.toString()
													.equals("")) {
										Toast.makeText(
																	mContext,
																	getResources().getString(R.string.input_item_type_name),
																	Toast.LENGTH_SHORT)
																.show();
														params = null;
													} else {
														// Finds the typeData entry whose name equals the
														// shown category and sends that entry's "id" as
														// itemCatalog. If no entry matches, the key is left
														// out.
														for (int i = 0; i < typeData
																.size(); i++) {
															Map<String, Object> map = typeData
																	.get(i);
															Object obj = map
																	.get(dialog.KEY_NAME);
															if (obj != null && obj
																	.toString()
																	.equals(
																			txtType
																					.getText()
																					.toString())) {
																params.put(
																		KEY_TYPE_NAME,
																		typeData
																				.get(i)
																				.get(RESULT_KEY_ID));
																break;
															}
														}
														// The recommend and top flags are sent as "1" when
														// toggled on and left out otherwise.
														if (togRecommend
																.isChecked()) {
															params
																	.put(
																			KEY_RECOMMEND,
																			"1");
														}
														if (togTop.isChecked()) {
															params
																	.put(
																			KEY_TOP,
																			"1");
														}
														params
																.put(
																		KEY_ON_SALE,
																		OnSale);
													}
								  }
							  }
						  }
					  }
				  }
			  }
		   }
		return params;
	}

	/**
	 * 接收到数据填充view
	 */
	private void fillDataToView(final Map<String, Object> data) {
		// This spinner closes when DATA_CHAGED arrives from the image thread below, since mHandler
		// hides the dialog on any message.
		showProgressDialog(getResources().getString(R.string.loading_data));
		Log.i("tempdata", data.toString());
		// 规格
		if (data.get(RESULT_KEY_SIZE_LIST) instanceof Map) {
			Map<String, Object> sizeList;
			sizeList = (Map<String, Object>) data.get(RESULT_KEY_SIZE_LIST);
			Log.i("sizeList", sizeList.toString());
			Iterator<String> iterator = sizeList.keySet().iterator();
			while (iterator.hasNext()) {
				String keys = iterator.next();
				Log.i("sizeList", sizeList.get(keys).toString());
				if (sizeList.get(keys) instanceof Map) {
					Map<String, String> m = new HashMap<String, String>();
					Map<String, Object> temp = (Map<String, Object>) sizeList.get(keys);
					Iterator<String> iterator2 = temp.keySet().iterator();
					while (iterator2.hasNext()) {
						String key = iterator2.next();
						m.put(key, temp.get(key).toString());
					}
					sizeData.add(m);
				}
			}
			listSize.setVisibility(View.VISIBLE);
			sizeAdapter.notifyDataSetChanged();
		}
		// 名字 内容 库存 价格 规格 recommend top 类型-->view
		editName.setText(data.get(RESULT_KEY_NAME).toString());
		editCon.setText(data.get(RESULT_KEY_DETAIL).toString());
		editCount.setText(data.get(RESULT_KEY_COUNT).toString());
		editPrice.setText(data.get(RESULT_KEY_PRICE).toString());
		editSize.setText(data.get(KEY_SIZE).toString());
		// Only the string "true" switches a toggle on; any other value leaves it as it is.
		if (data.get(RESULT_KEY_RECOMMEND).toString().equals("true")) {
			togRecommend.setChecked(true);
		}
		if (data.get(RESULT_KEY_ISTOP).toString().equals("true")) {
			togTop.setChecked(true);
		}
		txtType.setText(data.get(RESULT_KEY_TYPE).toString());
		// 首先获取图片路径 转换成bitmap
		new Thread() {
			// Image lists arrive as one string and are parsed by hand. Example:
			// ["p\/a.jpg","p\/b.png"] loses everything up to "[", then "]" and the quotes, giving
			// p\/a.jpg,p\/b.png. That splits into two entries, and backslashes are removed before
			// download.
			public void run() {
				File file;
				String str = data.get(RESULT_KEY_HEAD_LIST).toString();
				Log.e("runt", "HEADimagelist：" + str);
				// A string without "[" skips the cover list entirely.
				if (str.indexOf("[") > -1) {
					// 首先去掉开头和结尾的[]和"
					str = str.substring(str.indexOf("[") + 1).replaceAll("]",
							"").replaceAll("\"", "");
					String[] strs;
					// 多个路径用，号隔开
					if (str.indexOf(',') > 0) {
						strs = str.split("\\,");
					} else {
						strs = new String[] { str };
						if (str.equals("")) {
							strs = new String[] {};
						}
					}
					Log.e("runt", "strs：" + strs);
					for (String image : strs) {
						Log.e("runt", "image：" + image);
						// The name keeps the leading slash: for p\/a.jpg it is "/a".
						String fileName = image.substring(
								image.lastIndexOf("/"), image.lastIndexOf("."));
						Bitmap bitmap;
						System.out.println(image + " " + image.replaceAll("\\\\", ""));
						bitmap = RuntToolBitmap.getBitmapFromUrl(image
								.replaceAll("\\\\", ""));

						// Each downloaded bitmap is saved and recorded in all three cover lists.
						// maxCover is moved to drrCover.size() so CoverGridAdapter.loading treats
						// these paths as already decoded.
						file = RuntFileUtils.saveBitmap(bitmap, fileName);
						RuntBimp.filsCover.add(file);
						RuntBimp.bmpCover.add(bitmap);
						RuntBimp.drrCover.add(file.getPath());
						RuntBimp.maxCover = RuntBimp.drrCover.size();
					}
				}
				// The gallery images get the same parsing and go into drr, bmp and filsImgs, with
				// max kept equal to drr.size().
				str = data.get(RESULT_KEY_IMG_LIST).toString();
				Log.e("runt", "imagelist：" + str);
				if (str.indexOf("[") > -1) {
					// 首先去掉开头和结尾的[]和"
					str = str.substring(str.indexOf("[") + 1).replaceAll("]",
							"").replaceAll("\"", "");
					String[] strs;
					// 多个路径用，号隔开
					if (str.indexOf(',') > 0) {
						strs = str.split("\\,");
					} else {
						strs = new String[] { str };
						if (str.equals("")) {
							strs = new String[] {};
						}
					}
					Log.e("runt", "strs：" + strs);
					for (String image : strs) {
						Log.e("runt", "image：" + image);
						String fileName = image.substring(
								image.lastIndexOf("/"), image.lastIndexOf("."));

						Bitmap bitmap = RuntToolBitmap
								.getBitmapFromUrl(image.replaceAll("\\\\", ""));
						file = RuntFileUtils.saveBitmap(bitmap, fileName);
						RuntBimp.filsImgs.add(file);
						RuntBimp.bmp.add(bitmap);
						RuntBimp.drr.add(file.getPath());
						RuntBimp.max = RuntBimp.drr.size();
					}
				}

				// Refreshes both grids on the main thread and, through mHandler, ends the progress
				// dialog.
				mHandler.sendEmptyMessage(DATA_CHAGED);
			};
		}.start();

	}

	/**
	 * Sends the checkValue map, including both File lists, as a multipart request to editItem in
	 * edit mode and addItem otherwise. The reply goes to SAVE_SIZE with itemInfo extracted.
	 */
	private void postFils(Map<String, Object> params) {
		showProgressDialog(getResources().getString(R.string.uploading_data));
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> result = new HashMap<String, Object>();
				if (isEdit) {
					result = RuntHTTPApi
							.toReApiMultiUpload(
									"g=AppInterface&m=item&a=editItem",
									params);

				} else {
					result = RuntHTTPApi
							.toReApiMultiUpload(
									"g=AppInterface&m=item&a=addItem",
									params);
				}
				handleResult(result, SAVE_SIZE, RESULT_KEY_INFO, mHandler);
			};
		}.start();

	}

	/**
	 * Sends the spec rows one at a time on one thread. Each row map is mutated with token and
	 * itemId, so those keys remain in sizeData afterwards. A row with a server id is sent to
	 * editItemStd with itemStdId set to that id; other rows go to addItemStd.
	 */
	private void postSizes(final List<Map<String, String>> params) {
		showProgressDialog(getResources().getString(R.string.uploading_data));
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < params.size(); i++) {
					Map<String, String> param = params.get(i);
					param.put("token", token);
					param.put(KEY_PRODUCT_ID, itemId);
					Map<String, Object> result = new HashMap<String, Object>();
					if (param.get(RESULT_KEY_ID) != null) {
						param.put(KEY_SIZE_ID, param.get(RESULT_KEY_ID));
						result = RuntHTTPApi.toReApi(
								"g=AppInterface&m=item&a=editItemStd",
								param);
					} else {
						result = RuntHTTPApi.toReApi(
								"g=AppInterface&m=item&a=addItemStd",
								param);
					}
					// Stops at the first failed row. Later rows are not sent and the screen stays
					// open. The error text goes to mBaseHandler with code BASE_HIDE_PROGRESS_DIALOG.
					if (result == null) {
						Message mes = new Message();
						mes.what = BASE_HIDE_PROGRESS_DIALOG;
						mes.obj = getResources().getString(R.string.network_error);
						mBaseHandler.sendMessage(mes);
						break;
					}
					// A result of "1" means success, and the screen closes only after the last row
					// succeeds. Example: with three rows, rows 0 and 1 pass silently and row 2's
					// success sends SUCCESS_TO_CLOSE.
					if (result.get("result").toString().equals("1")) {
						if (i == (params.size() - 1)) {
							mHandler.sendEmptyMessage(SUCCESS_TO_CLOSE);
						}
					} else {
						Message mes = new Message();
						mes.what = BASE_HIDE_PROGRESS_DIALOG;
						mes.obj = result.get("msg").toString();
						mBaseHandler.sendMessage(mes);
						break;
					}
				}
			};
		}.start();
	}

	/**
	 * Asks the camera app to write its image to a timestamped jpg under myimage on external
	 * storage. The path is kept in the field so the TAKE_PICTURE result can add it to drr.
	 */
	public void photo() {
		// 利用系统自带的相机应用:拍照
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置文件保存路径这里放在外部存储的myimage目录下
		java.io.File file = new java.io.File(Environment
				.getExternalStorageDirectory() + "/myimage/",
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Picker and viewer results change the shared RuntBimp lists, so these cases call update to
	 * decode any new paths and redraw.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("METHOD",
				String.format("requestCode%s, resultCode&s, data%s",
						requestCode, resultCode, data));
		switch (requestCode) {
		case TAKE_PICTURE:
			// resultCode -1 is RESULT_OK. The cap of 9 matches GridAdapter hiding its add cell at
			// position 9. This case adds the path without starting a decode.
			if (RuntBimp.drr.size() < 9 && resultCode == -1) {
				Log.i("Method", "onActivityResult path" + path);
				RuntBimp.drr.add(path);
			}
			break;
		case RESULT_ALBUM: // 相册activity
			picAdapter.update();
			break;
		case RESULT_PHOTO:
			picAdapter.update();
			break;

		case RESULT_PHOTO_COVER:
			coverAdapter.update();
			break;
		case RESULT_ALBUM_COVER:
			coverAdapter.update();
			break;
		}
	}

	/**
	 * 图片展示grid适配器
	 * 
	 */
	@SuppressLint("HandlerLeak")
	class GridAdapter extends BaseAdapter {
		/**
		 * Shows bmp followed by one add cell; the add cell is hidden once nine images are present.
		 */
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One cell more than the bitmaps: with 3 bitmaps there are 4 cells, positions 0–2 for
			// images and 3 for the add button.
			return (RuntBimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view and its holder so findViewById runs once per inflated cell.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == RuntBimp.bmp.size()) { // 当最后一项时，显示增加按钮
				holder.image.setBackground(getResources().getDrawable(
						R.drawable.runt_img_add));
				Log.i("Runt", "position:" + position
						+ " RuntBimp.bmp.size:" + RuntBimp.bmp.size() + " true");
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Image cells draw a 100-pixel center square crop with rounded corners.
				holder.image
						.setBackground(new BitmapDrawable(RuntToolBitmap
								.toRoundCorner(RuntToolBitmap
										.centerSquareScaleBitmap(
												RuntBimp.bmp.get(position), 100))));
				Log.i("Runt", "position:" + position
						+ " RuntBimp.bmp.size:" + RuntBimp.bmp.size());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Runs on the main thread; the loading thread posts code 1 after each decoded image and at
		 * the end so the grid redraws.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					picAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Each call starts a new thread that works through drr from index max.
		 */
		public void loading() {
			new Thread(new Runnable() {
				@SuppressWarnings("resource")
				public void run() {
					while (true) {
						// Decodes drr entries from index max onward, one per pass, and appends
						// each bitmap to bmp and its saved file to filsImgs. max only moves past a
						// path after it was decoded and saved; a path that cannot be read is dropped
						// from drr. The loop ends when max equals
						// drr.size(), so the three lists stay index-aligned.
						if (RuntBimp.max == RuntBimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path;
								path = RuntBimp.drr.get(RuntBimp.max);
								System.out.println(path);
								Bitmap bm = RuntBimp.revitionImageSize(path);
								RuntBimp.bmp.add(bm);
								// The saved file is named after the text between the last "/" and
								// the last ".": ".../img_12.jpg" gives "img_12".
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								RuntBimp.filsImgs.add(RuntFileUtils.saveBitmap(
										bm, "" + newStr));
								RuntBimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								RuntBimp.drr.remove(RuntBimp.max);// 读不出的图片从drr去掉，不再重试
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 封面展示grid适配器
	 * 
	 */
	@SuppressLint("HandlerLeak")
	class CoverGridAdapter extends BaseAdapter {
		/**
		 * Mirrors GridAdapter over bmpCover, drrCover, filsCover and maxCover; the add cell hides
		 * at position 5, so at most five covers are shown.
		 */
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public CoverGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			return (RuntBimp.bmpCover.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == RuntBimp.bmpCover.size()) { // 当最后一项时，显示增加按钮
				holder.image.setBackground(getResources().getDrawable(
						R.drawable.runt_img_add));
				Log.i("Runt", "position:" + position
						+ " RuntBimp.bmpCover.size:" + RuntBimp.bmpCover.size()
						+ " true");
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setBackground(new BitmapDrawable(RuntToolBitmap
						.toRoundCorner(RuntToolBitmap.centerSquareScaleBitmap(
								RuntBimp.bmpCover.get(position), 100))));
				Log.i("Runt", "position:" + position
						+ " RuntBimp.bmpCover.size:" + RuntBimp.bmpCover.size());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					coverAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading() {
			new Thread(new Runnable() {
				@SuppressWarnings("resource")
				public void run() {
					while (true) {
						// Decodes drrCover from index maxCover until the two match, posting a
						// refresh after each image; an unreadable path is removed from drrCover.
						if (RuntBimp.maxCover == RuntBimp.drrCover.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path;
								path = RuntBimp.drrCover.get(RuntBimp.maxCover);
								System.out.println(path);
								Bitmap bm = RuntBimp.revitionImageSize(path);
								RuntBimp.bmpCover.add(bm);
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								// The bitmap is saved twice under the same name; the first result
								// is only logged and the second is stored in filsCover.
								File tempf = RuntFileUtils.saveBitmap(bm, ""
										+ newStr);
								Log.i("Runt", "tempf:" + tempf);
								RuntBimp.filsCover.add(RuntFileUtils
										.saveBitmap(bm, "" + newStr));
								RuntBimp.maxCover += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								RuntBimp.drrCover.remove(RuntBimp.maxCover);// 读不出的图片从drrCover去掉，不再重试
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * A full-screen popup anchored to the bottom of parent, with camera, gallery and cancel
	 * buttons; it is shown from inside the constructor.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

			// The camera path goes through photo(), whose result lands in onActivityResult under
			// TAKE_PICTURE.
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 拍照
					photo();
					dismiss();
				}
			});
			// The gallery is started with startActivity, so no onActivityResult follows from this
			// button.
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 图库选择
					Intent intent = new Intent(RuntAddGoodActivity.this,
							RuntTestPicActivity.class);
					startActivity(intent);
					intent.putExtra("title", "发布商品");
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Shared click listener for the category dialog's buttons. rel_add_type opens InputDialog.
	 * btn_ok copies the name of the first entry marked selected into txtType and keeps dataList as
	 * typeData. Any click dismisses the category dialog afterwards.
	 */
	class AddTypeClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_add_type:
				InputDialog inputdialog = new InputDialog(mContext,
						R.style.DialogTheme, "添加新分类");
				inputdialog.show();
				break;
			case R.id.btn_ok:
				for (Map<String, Object> temp : dialog.dataList) {
					if ((Boolean) temp.get(dialog.KEY_SELECT)) {
						txtType.setText(temp.get(dialog.KEY_NAME).toString());
						typeData = dialog.dataList;
						break;
					}
				}
				break;

			}
			dialog.dismiss();
		}

	}

	/**
	 * One row per sizeData entry, holding editable name, stock and price fields plus a delete
	 * icon.
	 */
	class ListSizeAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public ListSizeAdapter(Context context) {
			Log.i("Runt", "RuntAddGoodActivity new ListSizeAdapter" + context);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			Log.i("Runt", "getCount ListSizeAdapter" + sizeData.size());
			return sizeData.size();
		}

		@Override
		public Object getItem(int position) {
			Log.i("Runt", "getItem ListSizeAdapter" + position);
			return sizeData.get(position);
		}

		@Override
		public long getItemId(int position) {
			Log.i("Runt", "getItemId ListSizeAdapter" + position);
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("Runt",
					String.format(
							"ListSizeAdapter getView (position%s, convertView%s, parent%s)",
							position, convertView, parent));
			ListSizeHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.runt_item_good_size,
						null);
				// 避免重复findviewById
				viewHolder = new ListSizeHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListSizeHolder) convertView.getTag();
			}

			// The row position is stored in each view's tag so the delete listener and the text
			// watchers can find their sizeData row after views are recycled.
			viewHolder.imgDel.setTag(position);
			viewHolder.editSize.setTag(position);
			viewHolder.editCount.setTag(position);
			viewHolder.editPrice.setTag(position);

			// Fills the three fields only when the row has a stdName value.
			if (sizeData.size() >= position
					&& sizeData.get(position) != null
					&& sizeData.get(position).get(
							DATA_KEY_SIZE) != null) {
				viewHolder.editSize.setText(sizeData.get(position)
						.get(DATA_KEY_SIZE).toString());
				viewHolder.editCount.setText(sizeData.get(position)
						.get(DATA_KEY_COUNT).toString());
				viewHolder.editPrice.setText(sizeData.get(position)
						.get(DATA_KEY_PRICE).toString());
				String.format("ListSizeAdapter getView (DATA_KEY_SIZE%s, DATA_KEY_COUNT%s, DATA_KEY_PRICE%s)",
						sizeData.get(position)
						.get(DATA_KEY_SIZE).toString(),sizeData.get(position)
						.get(DATA_KEY_COUNT).toString(),sizeData.get(position)
						.get(DATA_KEY_PRICE).toString());
			}
			// Each watcher reads only the tag of the EditText it is given. All three fields in a
			// row carry the same position tag, so passing editPrice for all three still addresses
			// the right row.
			viewHolder.editPrice.addTextChangedListener(new MyTextWatcher(
					viewHolder.editPrice, DATA_KEY_PRICE));
			viewHolder.editCount.addTextChangedListener(new MyTextWatcher(
					viewHolder.editPrice, DATA_KEY_COUNT));
			viewHolder.editSize.addTextChangedListener(new MyTextWatcher(
					viewHolder.editPrice, DATA_KEY_SIZE));
			viewHolder.imgDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row without a server id exists only locally and is removed at once, hiding
					// the list when it becomes empty. A row with an id needs a confirmed server
					// delete through DeleteSizeDialogClick.
					int position = (Integer) v.getTag();
					if (sizeData.get(position).get(RESULT_KEY_ID) == null) {
						sizeData.remove(position);
						if (sizeData.size() == 0) {
							listSize.setVisibility(View.GONE);
						}
						sizeAdapter.notifyDataSetChanged();
						Log.i("delClick",
								String.format("remove position:%s %s", position,
										v.getTag()));
					} else {
						showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.delete_this_size),new DeleteSizeDialogClick(reNameDialog, position));
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Confirm handler for the back-key dialog; confirming finishes the activity.
	 */
	class dialogClick extends RuntDialogTipOnclickListener {

		public dialogClick(Dialog dialog) {
			super(dialog);
		}

		@Override
		public void okClick() {
			finish();
		}

	}

	/**
	 * Confirm handler that deletes one saved spec row on the server, keyed by the row position
	 * captured when the dialog was opened.
	 */
	class DeleteSizeDialogClick extends RuntDialogTipOnclickListener {
		private int position;
		public DeleteSizeDialogClick(Dialog dialog,int position) {
			super(dialog);
			this.position  = position;
		}

		@Override
		public void okClick() {
			new Thread() {
				@Override
				public void run() {
					// The row map itself receives token, itemId and itemStdId, copied from its
					// "id", and is sent as the request.
					Map<String, String> param = sizeData.get(position);
					param.put(
							"token", token);
					param.put(KEY_PRODUCT_ID, itemId);
					param.put(KEY_SIZE_ID,
							param.get(RESULT_KEY_ID));
					Map<String, Object> result = RuntHTTPApi
							.toReApi(
									"g=AppInterface&m=item&a=deleteItemStd",
									param);
					if (result != null) {
						if (result.get("result").toString()
								.equals("1")) {
							Message mes = new Message();
							mes.what = SIZE_DATA_CHAGED;
							// On success the row is removed here on the worker thread, and
							// SIZE_DATA_CHAGED then redraws the list with the success toast. A
							// failure sends the server's msg or the network error text to
							// mBaseHandler.
							sizeData.remove(position);
							mes.obj = getResources().getString(
									R.string.delete_success);
							mHandler.sendMessage(mes);
						} else {
							Message mes = new Message();
							mes.what = BASE_HIDE_PROGRESS_DIALOG;
							mes.obj = result.get("msg")
									.toString();
							mBaseHandler.sendMessage(mes);
						}
					} else {
						Message mes = new Message();
						mes.what = BASE_HIDE_PROGRESS_DIALOG;
						mes.obj = getResources().getString(
								R.string.network_error);
						mBaseHandler.sendMessage(mes);
					}
				}
			}.start();
		}

	}

	/**
	 * Holds the four views of a spec row, looked up once per inflated row.
	 */
	class ListSizeHolder {
		ImageView imgDel;
		EditText editSize;
		EditText editCount;
		EditText editPrice;

		public ListSizeHolder(View view) {
			Log.i("Runt", "RuntAddGoodActivity new  ListSizeHolder");
			imgDel = (ImageView) view.findViewById(R.id.img_del_size);
			editSize = (EditText) view.findViewById(R.id.edit_good_size);
			editCount = (EditText) view.findViewById(R.id.edit_good_count);
			editPrice = (EditText) view.findViewById(R.id.edit_good_price);
		}
	}

	/**
	 * Copies typed text into the sizeData row found from the tag of the given EditText, under the
	 * key editType.
	 */
	class MyTextWatcher implements TextWatcher {
		private EditText editText;
		private String editType;

		public MyTextWatcher(EditText editText, String editType) {
			this.editText = editText;
			this.editType = editType;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is ignored, so clearing a field keeps its previous value in sizeData.
			// Example: erasing a price "9" leaves stdPrice "9".
			if (s != null && !"".equals(s.toString())) {
				int position = (Integer) editText.getTag();
				sizeData.get(position).put(editType, s.toString());
			}
		}
	}

	/**
	 * Dialog for adding a category. A non-empty name is sent to addCatalog with token and uid; on
	 * success the category list is fetched again and handed to mHandler as SHOW_TYPE_DIALOG. The
	 * dialog closes as soon as the thread starts.
	 */
	class InputDialog extends Dialog {
		private Button btnOk;
		private Button btnClose;
		public EditText editInput;
		public TextView txtTitle;

		public InputDialog(Context context, int theme, String title) {
			super(context, theme);
			setContentView(R.layout.runt_dialog_input);
			btnOk = (Button) findViewById(R.id.btn_ok);
			btnClose = (Button) findViewById(R.id.btn_close);
			editInput = (EditText) findViewById(R.id.edit_content);
			txtTitle = (TextView) findViewById(R.id.txt_title);

			btnOk.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (editInput.getText() != null
							&& !editInput.getText().toString().equals("")) {
						showProgressDialog(mContext.getResources().getString(
								R.string.uploading_data));
						new Thread() {
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								params.put(
										"token",
										token);
								params.put("id",
										uid);
								params.put("catalogName",
										editInput.getText().toString());
								Map<String, Object> reMap = RuntHTTPApi
										.toReApi(
												"g=AppInterface&m=item&a=addCatalog",
												params);
								RuntHTTPApi.printMap(reMap, "");
								System.out.println(String.valueOf(reMap));
								// 发送http请求发送
								if (reMap != null
										&& reMap.get("result") != null
										&& reMap.get("result")
												.toString().equals("1")) {// 发送成功

									// The same params map, still holding catalogName, is reused
									// for the list request.
									reMap = RuntHTTPApi
											.toReApi(
													"g=AppInterface&m=item&a=getCatalogList",
													params);
									RuntHTTPApi.printMap(reMap, "");
									if (reMap != null
											&& reMap.get("result") != null
											&& reMap.get("result")
											.toString().equals("1")) {
										Message mes = new Message();
										mes.what = SHOW_TYPE_DIALOG;
										// The list sits under data then itemCatalogList, the shape
										// mHandler's SHOW_TYPE_DIALOG case reads as its map keyed
										// by index.
										mes.obj = ((Map<String, Object>) reMap
												.get("data"))
												.get(KEY_KEY_TYPE_LIST);
										mHandler.sendMessage(mes);
									} else if (reMap != null
											&& reMap.get("result") != null) {
										Message mes = new Message();
										mes.what = BASE_HIDE_PROGRESS_DIALOG;
										mes.obj = reMap.get(
												"msg")
												.toString();
										mBaseHandler.sendMessage(mes);
									} else {
										Message mes = new Message();
										mes.what = BASE_HIDE_PROGRESS_DIALOG;
										mes.obj = getResources()
												.getString(
														R.string.network_error);
										mBaseHandler.sendMessage(mes);
										Log.i("handleResult",
												"mBaseHandler msg sended");
									}

								} else if (reMap != null
										&& reMap.get("result") != null) {
									Message mes = new Message();
									mes.what = BASE_HIDE_PROGRESS_DIALOG;
									mes.obj = reMap.get("msg")
											.toString();
									mBaseHandler.sendMessage(mes);
								} else {
									Message mes = new Message();
									mes.what = BASE_HIDE_PROGRESS_DIALOG;
									mes.obj = getResources().getString(
											R.string.network_error);
									mBaseHandler.sendMessage(mes);
									Log.i("handleResult",
											"mBaseHandler msg sended");
								}
							}

						}.start();
						dismiss();
					} else {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.input_something),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			txtTitle.setText(title);
			btnClose.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
