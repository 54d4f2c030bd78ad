/*
 * Shows the user's orders in a tabbed pager with one RuntOrderFragment per title in
 * R.array.array_order, and opens detail screens when order buttons are tapped. On each onResume,
 * refreshData fetches the order list on a worker thread and hands the result to handleResult,
 * which reaches mHandler with DATA_CHANGED. mHandler splits the orders by status into the static
 * mData lists, one per tab, then refreshes each fragment's adapter and empty-tip view.
 * OrderItemClick reads the tapped view's tag map, and for after-sale it also reads mData, so the
 * tab and position indexes in the tag must match mData's layout.
 */
package com.example.mystore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.fragment.RuntOrderFragment;
import com.example.paper.PagerSlidingTabStrip;
import com.example.tool.RuntHTTPApi;
import com.example.utils.RuntMapSeria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntMyOrdersActivity extends BaseActivity {

	/**
	 * Message code passed to handleResult by refreshData and matched in mHandler. Any other
	 * message only hides the progress dialog.
	 */
	private final int DATA_CHANGED = 303;
	private final String KEY_ORDER_LIST = "orderList";
	private final String RESULT_ORDERID = "orderId";
	private final String RESULT_ORDER_EXPRE = "orderExpre";
	private final String RESULT_ORDER_DETAIL = "orderDetail";
	private final String ORDER_STATE = "status";

	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private String[] titles = null;
	private List<RuntOrderFragment> paperList;
	private ViewPager mPager;

	/**
	 * Outer index is the tab position and each inner list holds that tab's order maps. It is
	 * replaced rather than cleared, both in onCreate and on each DATA_CHANGED.
	 */
	public static List<List<Map<String, Object>>> mData = new ArrayList<List<Map<String, Object>>>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的订单页：它们由getItem带着点击和mHandler重新生成，订单在onResume重新加载
		super.onCreate(null);
		setContentView(R.layout.runt_my_orders_layout);

		setTitleBar(HIDE_RIGHT);

		titles = mContext.getResources().getStringArray(R.array.array_order);
		// One empty list per tab is created before any data arrives, so mData.get(i) is valid for
		// every tab until the first load.
		mData = new ArrayList<List<Map<String, Object>>>();
		for (int i = 0; i < titles.length; i++) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			mData.add(list);
		}
		initComponent();
	}

	/**
	 * Created on the activity's thread, so the worker thread in refreshData can post to it and UI
	 * updates run here. Every message closes the dialog that refreshData opened.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i("RuntMyOrdersActivity", String.format("what:%s,obj:%s,mHandler:%s", msg.what, msg.obj, mHandler));
			hideProgressDialog();
			switch (msg.what) {
			case DATA_CHANGED:
				Object obj = msg.obj;
				if (obj != null && obj instanceof Map) {
					// mData is rebuilt only when obj is a Map of order maps; otherwise the
					// previous lists are refreshed unchanged.
					mData = new ArrayList<List<Map<String, Object>>>();
					for (int i = 0; i < paperList.size(); i++) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						Map<String, Object> temp = (Map<String, Object>) obj;
						for (String key : temp.keySet()) {
							String state = ((Map<String, Object>) temp.get(key)).get(ORDER_STATE).toString();
							// Tab 0 takes every order and tabs 1 to 5 each match one status
							// string. With orders A "待付款" and B "待收货", tab 0 gets A and B, tab 1
							// gets A, tab 3 gets B, and the rest stay empty. Tabs past 5 always
							// get an empty list.
							switch (i) {
							case 0:
								list.add((Map<String, Object>) temp.get(key));
								break;
							case 1:
								if (state.equals("待付款")) {
									list.add((Map<String, Object>) temp.get(key));
								}
								break;
							case 2:
								if (state.equals("待发货")) {
									list.add((Map<String, Object>) temp.get(key));
								}
								break;
							case 3:
								if (state.equals("待收货")) {
									list.add((Map<String, Object>) temp.get(key));
								}
								break;
							case 4:
								if (state.equals("待评价")) {
									list.add((Map<String, Object>) temp.get(key));
								}
								break;
							case 5:
								if (state.equals("退货")) {
									list.add((Map<String, Object>) temp.get(key));
								}
								break;

							}
						}
						mData.add(list);
					}
				}
				Log.w("RuntMyOrdersActivity", "mHandler mData:" + mData.size());
				for (int i = 0; i < paperList.size(); i++) {
					Log.w("RuntMyOrdersActivity", "mHandler mData:" + i + " " + mData.get(i).size());
					
					// A fragment whose adapter is not yet created is skipped, and its tip and list
					// visibility are left unchanged.
					if (paperList.get(i).mAdapter == null) {
						Log.e("RuntMyOrdersActivity", "mHandler" + paperList.get(i).mAdapter);
						continue;
					}
					if (mData.get(i).size() == 0) {// 没有订单信息时不显示列表
						paperList.get(i).linTip.setVisibility(View.VISIBLE);
						paperList.get(i).listOrders.setVisibility(View.GONE);
					} else {
						paperList.get(i).linTip.setVisibility(View.GONE);
						paperList.get(i).listOrders.setVisibility(View.VISIBLE);
					}
                    paperList.get(i).mAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	@Override
	protected void initComponent() {
		dm = getResources().getDisplayMetrics();
		mPager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(mPager);

		setTabsValue();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, not only the first time, so changes made in
		// detail screens show up.
		refreshData(new HashMap<String, String>());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		changeColor(v);
	}

	private void changeColor(View v) {

	}


	private void refreshData(final Map<String, String> param) {
		showProgressDialog(getResources().getString(R.string.loading_data));
		// The network call runs off the UI thread. Its result returns only through handleResult
		// and mHandler.
		new Thread() {
			public void run() {
				try {
					param.put("token", token);
					param.put("status", "0");
					// The request always sends the token and status 0. The split into tabs happens
					// locally in mHandler.
					Map<String, Object> result = RuntHTTPApi.toReApi("g=AppInterface&m=Order&a=orderList", param);
					handleResult(result, DATA_CHANGED, KEY_ORDER_LIST, mHandler);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Converts dp and sp sizes with dm, which initComponent assigns before it calls this method.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置分割线透明
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(getResources().getColor(R.color.common_blue));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));

		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * All fragments are built together on the first call and reused after that, so paperList
		 * has one entry per title and indexes match mData.
		 */
		@Override
		public Fragment getItem(int position) {
			if (paperList == null) {
				paperList = new ArrayList<RuntOrderFragment>();
				for (int i = 0; i < titles.length; i++) {
					// Each fragment gets its tab index, its own click listener, and mHandler.
					RuntOrderFragment rf = new RuntOrderFragment(i, new OrderItemClick(), mHandler);
					paperList.add(rf);
				}
			}
			return paperList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.e("destroyItem", "destroyItem");
			super.destroyItem(container, position, object);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e("instantiateItem", "instantiateItem");
			return super.instantiateItem(container, position);
		}

	}
	
	/**
	 * Dispatches on the clicked view's id. The view's tag must be a Map of strings set up by the
	 * fragment.
	 */
	class OrderItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.i("OrderItemClick", "v:" + v);
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) v.getTag();
			switch (v.getId()) {
			case R.id.order_txt_check_exp:
				Intent intent1 = new Intent(mContext, RuntBrowserActivity.class);
				intent1.putExtra("title", "物流详情");
				// A null tag or a missing express key throws here. The intent is then redirected
				// to RuntBuildingActivity, with no url.
				try {
					intent1.putExtra("url", map.get(RESULT_ORDER_EXPRE).toString());
				} catch (Exception e) {
					e.printStackTrace();
					intent1.setClass(mContext, RuntBuildingActivity.class);
				}

				startActivity(intent1);
				break;
			case R.id.order_txt_input_exp:
				Intent inpuintent = new Intent(mContext, RuntInputExpreActivity.class);
				inpuintent.putExtra("title", "填写物流信息");
				try {
					inpuintent.putExtra("orderId", map.get("orderId"));
					Log.i("OrderItemClick", "orderId:" + map.get("orderId"));
					startActivity(inpuintent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "获取不到订单信息", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.order_txt_handle_after_sale:
				Intent afterintent = new Intent(mContext, RuntHandleAfterActivity.class);
				afterintent.putExtra("title", "处理售后");
				try {

					// The tag's "state" is the tab index and "position" is the row index in that
					// tab's mData list. For example, state "1" and position "0" pick the first
					// order under tab 1.
					Map<String, Object> maps = mData.get(Integer.parseInt(map.get("state"))).get(Integer.parseInt(map.get("position")));
					maps.put("orderId",map.get("orderId"));
					RuntMapSeria data = new RuntMapSeria(maps);
					
					afterintent.putExtra("orderId", data);
					Log.i("OrderItemClick","maps:"+maps);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Started even when the lookup above failed, in which case the intent carries no
				// order data.
				startActivity(afterintent);
				break;
			// Any other clicked id opens the placeholder screen.
			default:
				Intent intent = new Intent(mContext, RuntExpectActivity.class);
				intent.putExtra("title", "敬请期待");
				startActivity(intent);
				break;
			}

		}

	}

}
