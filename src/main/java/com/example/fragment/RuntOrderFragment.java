/*
 * Shows one tab of the order list. The fragment reads the order rows at index fragId in the shared
 * static RuntMyOrdersActivity.mData and gives that index and the caller's click listener to a
 * RuntOrderAdapter. It then shows either the list or an empty-tip layout, depending on whether
 * that row list is empty. Tapping a row opens RuntBrowserActivity with the row's orderDetailUrl,
 * or RuntBuildingActivity when no usable URL exists. mData must already hold an entry at fragId
 * before the view is created, and the lifecycle callbacks only log fragId with the number of lists
 * in mData.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.adapter.RuntOrderAdapter;
import com.example.base.BaseActivity;
import com.example.mystore.R;
import com.example.mystore.RuntBrowserActivity;
import com.example.mystore.RuntBuildingActivity;
import com.example.mystore.RuntMyOrdersActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences the lint check for fragments with a non-default constructor; the id, listener and
 * handler live only in fields, not in an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class RuntOrderFragment extends Fragment {

	private Context mContext;
	protected View mMainView;// 主视图

	public ListView listOrders;
	public RuntOrderAdapter mAdapter;
	private int fragId;
	private View.OnClickListener click;
	public LinearLayout linTip;
	public LinearLayout linOrder;
	private Handler mHandler;

	public RuntOrderFragment(int id, View.OnClickListener click, Handler handler) {
		this.fragId = id;
		this.click = click;
		this.mHandler = handler;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is kept, not the activity, and is the context given to the
		// adapter and to the detail Intents.
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.listview_layout, container, false);

		initComponent(mMainView);

		Log.i("Test", String.format("onCreateView fragId:%s , mData:%s",
				fragId, RuntMyOrdersActivity.mData.size()));
		return mMainView;
	}

	protected void initComponent(View v) {
		listOrders = (ListView) v.findViewById(R.id.list_orders);
		linTip = (LinearLayout) v.findViewById(R.id.lin_null_tip);
		// mData.get(fragId) throws if mData has no entry at this index, so the owning activity
		// must fill it first.
		if (RuntMyOrdersActivity.mData.get(fragId).size() == 0) {
			linTip.setVisibility(View.VISIBLE);
			listOrders.setVisibility(View.GONE);
		} else {
			linTip.setVisibility(View.GONE);
			listOrders.setVisibility(View.VISIBLE);
		}
		Log.i("Runt", "initComponent  mData:" + RuntMyOrdersActivity.mData.size());
		// The adapter gets the index rather than the list, so it reads the same shared mData entry
		// the visibility check used.
		mAdapter = new RuntOrderAdapter(mContext, fragId, click);
		listOrders.setAdapter(mAdapter);
		listOrders.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", BaseActivity.token);
		params.put("status", "0");

		listOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, RuntBrowserActivity.class);
				intent.putExtra("title", "订单详情");
				// A missing orderDetailUrl key makes get return null so toString throws, and a
				// stale position throws on get; either way the catch opens the placeholder screen
				// with no url extra.
				try {
					// Orders without a detail URL open the placeholder screen
					if (RuntMyOrdersActivity.mData.get(fragId)
							.get(position).get("orderDetailUrl").toString()
							.equals("")) {
						intent.setClass(mContext, RuntBuildingActivity.class);
					}
					// The url extra is still added after switching to the placeholder class,
					// carrying the empty string.
					intent.putExtra("url", RuntMyOrdersActivity.mData
							.get(fragId).get(position).get("orderDetailUrl")
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
					intent.setClass(mContext, RuntBuildingActivity.class);
				}

				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Test", String.format("onCreate fragId:%s , mData:%s", fragId,
				RuntMyOrdersActivity.mData.size()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Test", String.format("onDestroy fragId:%s , mData:%s", fragId,
				RuntMyOrdersActivity.mData.size()));
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("Test", String.format("onResume fragId:%s , mData:%s", fragId,
				RuntMyOrdersActivity.mData.size()));
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("Test", String.format("onStop fragId:%s , mData:%s", fragId,
				RuntMyOrdersActivity.mData.size()));
	}

}
