/*
 * Drives a three-tab supplier screen: on-sale goods, retailer applications, and an invite/share
 * form. applyClick swaps the tab indicators, content layouts and title-bar buttons, then reloads
 * that tab's list. Each load runs a token-authenticated POST on a new worker thread, stores the
 * parsed list in mDisData or mApplyData, and sends a what code to mhandler. On the main thread,
 * mhandler then builds the list adapter or shows the empty layout. Filter popups set isReleased or
 * isDispose and reload. setGroupPort fetches group_id alongside, and the goods adapter picks it up
 * whichever request finishes first.
 */
package com.example.mystore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.GzwApplyAdapter;
import com.example.adapter.GzwGoodsAdapter;
import com.example.base.BaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwApplySupActivity extends BaseActivity {

	private View apply_view1, apply_view2, apply_view3;
	private LinearLayout nothing_layout, goods_msg, distributor_msg,invite_layout;
	private ListView mDisListView, mApplyListView;
	private Map<String, String> params;
	private List<Map<String, Object>> mDisData, mApplyData;
	private RuntCustomProgressDialog dialog;
	private PopupWindow popupwindow;
	/**
	 * tag picks the popup kind: 1 for goods, 2 for applications. isReleased takes 0–2 and
	 * isDispose 0–3 from the popup options; they reach the adapters through mhandler and are not
	 * sent in the requests.
	 */
	private int tag, isReleased = 0, isDispose = 0;
	private EditText share_msg;
	private String group_id;
	private Button share_but;
	/**
	 * Runs on the main thread. Codes 1 and 3 mean the goods list loaded or came back empty; 2 and
	 * 4 mean the same for the application list. Adapters are rebuilt from the fields' current
	 * values on each message.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mDisListView.setVisibility(View.VISIBLE);
				nothing_layout.setVisibility(View.GONE);
				GzwGoodsAdapter goodsAdapter = new GzwGoodsAdapter(mContext,
						mDisData, mDisListView, group_id, isReleased);
				mDisListView.setAdapter(goodsAdapter);
				break;
			case 2:
				mApplyListView.setVisibility(View.VISIBLE);
				nothing_layout.setVisibility(View.GONE);
				GzwApplyAdapter distributorAdapter = new GzwApplyAdapter(
						mContext, mApplyData, mApplyListView, isDispose);
				mApplyListView.setAdapter(distributorAdapter);
				break;
			case 3:
				mDisListView.setVisibility(View.GONE);
				nothing_layout.setVisibility(View.VISIBLE);
				break;
			case 4:
				mApplyListView.setVisibility(View.GONE);
				nothing_layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_apply_sup);
		setTitleBar(SHOW_TWO_GOODS);
		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		apply_view1 = findViewById(R.id.apply_view1);
		apply_view2 = findViewById(R.id.apply_view2);
		apply_view3 = findViewById(R.id.apply_view3);
		mDisListView = (ListView) findViewById(R.id.dis_lv);
		mApplyListView = (ListView) findViewById(R.id.apply_lv);
		invite_layout=(LinearLayout)findViewById(R.id.invite_layout);
		nothing_layout = (LinearLayout) findViewById(R.id.sup_nothing_layout);
		goods_msg = (LinearLayout) findViewById(R.id.goods_msg);
		distributor_msg = (LinearLayout) findViewById(R.id.distributor_msg);
		share_msg = (EditText) findViewById(R.id.share_msg);
		share_but = (Button) findViewById(R.id.share_but);
		/* 获取分组编号 */
		setGroupPort();

		/* 默认进入在销品 */
		setDisPort();
	}

	/**
	 * Each branch passes the chosen tab's views first, because setBottom and setLayout show their
	 * first argument and hide the other two.
	 */
	public void applyClick(View v) {
		switch (v.getId()) {
		case R.id.apply_but1:
			setTitleBar(SHOW_TWO_GOODS);
			setBottom(apply_view1, apply_view2, apply_view3);
			setLayout(goods_msg, distributor_msg,invite_layout);
			setDisPort();
			break;

		case R.id.apply_but2:
			setTitleBar(SHOW_TWO_DIS);
			setBottom(apply_view2, apply_view1, apply_view3);
			setLayout(distributor_msg, goods_msg,invite_layout);
			setApplyPort();
			break;
			
		case R.id.apply_but3:
			setTitleBar(SHOW_SET_RIGHT);
			setBottom(apply_view3, apply_view2, apply_view1);
			setLayout(invite_layout, goods_msg, distributor_msg);
			// The invite tab has no list, so any empty layout left by another tab is hidden.
			nothing_layout.setVisibility(View.GONE);
			// Registered again on each visit to this tab; setOnClickListener replaces the earlier
			// listener, so only one is active.
			share_but.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences preferences = getSharedPreferences("shared", MODE_PRIVATE);
					String title = preferences.getString("shop_name", "");
					String img_path = preferences.getString("portrait_img","");
					String shop_url = preferences.getString("shop_url", "");
					String shareMsg=share_msg.getText().toString();
					Log.i("分享数据：", "title  :" + title + "img_path  :"+ img_path + "shop_addr  :" + shop_url + "shareMsg  :" + shareMsg);
					Map<String, String> share_param = new HashMap<String, String>();
					share_param.put("title", title);
					share_param.put("content",shareMsg );
					share_param.put("img", img_path);
					share_param.put("imgs",img_path);
					// url is sent only for a non-empty stored shop_url. title, content, img and
					// imgs are always sent, as empty strings when nothing is stored.
					if (shop_url != null && !shop_url.equals("")) {
						share_param.put("url", shop_url);
					}
					showShareDialog(share_param);
				}
			});
			break;
		}
	}

	public void setBottom(View one, View two, View three) {
		one.setVisibility(View.VISIBLE);
		two.setVisibility(View.GONE);
		three.setVisibility(View.GONE);
	}

	public void setLayout(LinearLayout one, LinearLayout two,LinearLayout three) {
		one.setVisibility(View.VISIBLE);
		two.setVisibility(View.GONE);
		three.setVisibility(View.GONE);
	}

	/**
	 * super builds the base title bar first. Every case then adds the settings button; the two
	 * list tabs also get a filter button that opens their popup kind, and the invite tab hides it.
	 */
	protected void setTitleBar(int page_flag) {
		super.setTitleBar(page_flag);
		switch (page_flag) {
		case SHOW_SET_RIGHT:	
			two_btn = (ImageView) findViewById(R.id.more_shaixuan_btn);
			two_btn.setVisibility(View.GONE);
			setSelect();
			break;
			/* 申请供应商 */
		case SHOW_TWO_DIS:
			setSelect();
			two_btn = (ImageView) findViewById(R.id.more_shaixuan_btn);
			two_btn.setVisibility(View.VISIBLE);
			two_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tag = 2;
					setSwitch(v, tag);
				}
			});
			break;
			/* 默认供应商 */
		case SHOW_TWO_GOODS:
			setSelect();
			two_btn = (ImageView) findViewById(R.id.more_shaixuan_btn);
			two_btn.setVisibility(View.VISIBLE);
			two_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tag = 1;
					setSwitch(v, tag);
				}
			});
			break;
		}
	}

	private void setSelect() {
		right_set = (ImageView) findViewById(R.id.more_set_btn);
		right_set.setVisibility(View.VISIBLE);
		right_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						GzwSupplierSetActivity.class);
				intent.putExtra("title", "供应商设置");
				startActivity(intent);
			}
		});
	}

	/**
	 * A tap while the popup is showing dismisses it; otherwise a new popup of the given kind is
	 * built and dropped below v.
	 */
	private void setSwitch(View v, int tag) {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initmPopupWindowView(tag);
			// 显示PopupWindow
			popupwindow.showAsDropDown(v);
		}

	}

	/**
	 * Builds a new focusable PopupWindow, 220 px wide, on each call and replaces popupwindow. Each
	 * option sets the filter value, reloads the list and then dismisses.
	 */
	public void initmPopupWindowView(int tag) {
		// 获取筛选选项布局的视图
		View customView = null;
		if (tag == 1) {
			customView = getLayoutInflater().inflate(
					R.layout.gzw_goods_options, null);
			TextView all = (TextView) customView
					.findViewById(R.id.goods_options_text1);
			TextView no_release = (TextView) customView
					.findViewById(R.id.goods_options_text2);
			TextView release = (TextView) customView
					.findViewById(R.id.goods_options_text3);
			// 创建一个PopuWidow对象
			popupwindow = new PopupWindow(customView, 220,
					LayoutParams.WRAP_CONTENT, true);

			all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isReleased = 0;
					setDisPort();
					popupwindow.dismiss();
				}
			});

			no_release.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isReleased = 1;
					setDisPort();
					popupwindow.dismiss();
				}
			});

			release.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isReleased = 2;
					setDisPort();
					popupwindow.dismiss();
				}
			});

		} else {
			customView = getLayoutInflater().inflate(R.layout.gzw_dis_options,
					null);

			TextView all = (TextView) customView
					.findViewById(R.id.dis_options_text1);
			TextView apply_mid = (TextView) customView
					.findViewById(R.id.dis_options_text2);
			TextView pass = (TextView) customView
					.findViewById(R.id.dis_options_text3);
			TextView no_pass = (TextView) customView
					.findViewById(R.id.dis_options_text4);

			// 创建一个PopuWidow对象
			popupwindow = new PopupWindow(customView, 220,
					LayoutParams.WRAP_CONTENT, true);

			all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isDispose = 0;
					setApplyPort();
					popupwindow.dismiss();
				}
			});

			apply_mid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isDispose = 1;
					setApplyPort();
					popupwindow.dismiss();
				}
			});

			pass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isDispose = 2;
					setApplyPort();
					popupwindow.dismiss();
				}
			});

			no_pass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isDispose = 3;
					setApplyPort();
					popupwindow.dismiss();
				}
			});
		}

		// Tapping the popup's background dismisses it and clears the field, so the next setSwitch
		// builds a fresh popup.
		customView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((popupwindow != null) && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
			}
		});

	}

	/* 获取默认分组编号 */
	private String setGroupPort() {
		// The request runs on a worker thread and the method returns at once. The returned value
		// is group_id as it was before this call, null on the first run; the fetched id lands only
		// in the field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread() {
			public void run() {
				String group_data = GzwHttpUtils.submitPostData(
						"https://www.shop.example/weshop/index.php"
								+ "?g=AppInterface&m=group&a=getGroupList",
						params, "utf-8");
				Log.i("分组数据group_data", "" + group_data);
				Looper.prepare();
				// Only a body starting with { is parsed; any other text is reported as a network
				// problem.
				if (group_data.startsWith("{")) {
					List<Map<String, Object>> data = GzwParse
							.groupParse(group_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						group_id = data.get(0).get("group_id").toString();
						Log.i("返回的分组id", group_id);
						// If the goods list is still loading, handler case 1 reads group_id when
						// it builds the adapter. Either arrival order therefore ends with the id
						// inside the goods adapter.
						mhandler.post(new Runnable() {
							public void run() {
								if (mDisListView.getAdapter() != null) {// 在销品列表先到：用分组编号重建它的适配器
									mDisListView.setAdapter(new GzwGoodsAdapter(mContext, mDisData, mDisListView, group_id, isReleased));
								}
							}
						});
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				// Queuing quit before loop lets loop return immediately, so the thread finishes
				// after its Toast calls.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
		return group_id;
	}

	/* 在销品接口 */
	public void setDisPort() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		// Shown on the calling thread before the request and dismissed on both the parsed and the
		// failed path.
		dialog.show();
		new Thread() {
			public void run() {
				String dis_str = GzwHttpUtils.submitPostData(
						"https://www.shop.example/weshop/index.php"
								+ "?g=AppInterface&m=supply&a=supplyItemList",
						params, "utf-8");
				Log.i("dis_str", dis_str);
				Looper.prepare();
				if (dis_str.startsWith("{")) {
					dialog.dismiss();
					// mDisData is replaced before message 1 is sent, so the handler builds the
					// adapter from the new list. The first map carries result and msg.
					mDisData = GzwParse.disGoodsParse(dis_str);
					int result = (Integer) mDisData.get(0).get("result");
					String msg = (String) mDisData.get(0).get("msg");
					// result 1 shows the list; any other value shows the empty layout and the
					// server's msg.
					if (result == 1) {
						Message msg1 = new Message();
						msg1.what = 1;
						mhandler.sendMessage(msg1);
					} else {
						Message msg1 = new Message();
						msg1.what = 3;
						mhandler.sendMessage(msg1);
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Message msg1 = new Message();
					msg1.what = 3;
					mhandler.sendMessage(msg1);
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/* 供销申请接口 */
	public void setApplyPort() {
		// Mirrors setDisPort for the retailer application list, using mApplyData and codes 2 and 4
		// in place of mDisData and codes 1 and 3.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		dialog.show();
		new Thread() {
			public void run() {
				String apply_str = GzwHttpUtils
						.submitPostData(
								"https://www.shop.example/weshop/index.php"
										+ "?g=AppInterface&m=supply&a=retailApplyList",
								params, "utf-8");
				Log.i("dis_data", "" + apply_str);
				Looper.prepare();
				if (apply_str.startsWith("{")) {
					dialog.dismiss();
					mApplyData = GzwParse.disApplyParse(apply_str);
					int result = (Integer) mApplyData.get(0).get("result");
					String msg = (String) mApplyData.get(0).get("msg");
					if (result == 1) {
						Message msg1 = new Message();
						msg1.what = 2;
						mhandler.sendMessage(msg1);
					} else {
						Message msg1 = new Message();
						msg1.what = 4;
						mhandler.sendMessage(msg1);
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Message msg1 = new Message();
					msg1.what = 4;
					mhandler.sendMessage(msg1);
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

}
