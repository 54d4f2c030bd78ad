/*
 * Lists the shops returned by retailShopList. A worker thread fetches the list, mHandler replaces
 * the stores list with the values of the returned map, and StoreAdapter shows each shop's name and
 * portrait. Each row has a button that opens the shop_url in RuntBrowserActivity, titled with the
 * shop name.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.tool.RuntHTTPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他的商店：分销我的商品的商店，点击进入商店
 */
public class RuntHisStoreActivity extends BaseActivity {
	private static final int SHOW_STORES = 0x301;
	/**
	 * The adapter and the handler share this list. It is changed only inside handleMessage, on the
	 * main thread, before notifyDataSetChanged is called.
	 */
	private final List<Map<String, Object>> stores = new ArrayList<Map<String, Object>>();
	private StoreAdapter adapter;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgressDialog();
			if (msg.what == SHOW_STORES) {
				// The list is cleared even when the reply is not a Map, so a failed load shows an
				// empty list.
				stores.clear();
				if (msg.obj instanceof Map) {
					// Shops are taken in the map's iteration order. Each value must itself be a
					// Map, or a ClassCastException is thrown.
					for (Object store : ((Map<String, Object>) msg.obj).values()) {
						stores.add((Map<String, Object>) store);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_his_store_layout);
		setTitleBar(HIDE_RIGHT);
		adapter = new StoreAdapter();
		((ListView) findViewById(R.id.list_store)).setAdapter(adapter);
		showProgressDialog(getResources().getString(R.string.loading_data));
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(KEY_TOKEN, token);
				handleResult(RuntHTTPApi.toReApi("g=AppInterface&m=supply&a=retailShopList", params), SHOW_STORES,
						"shopList", mHandler);
			}
		}.start();
	}

	class StoreAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return stores.size();
		}

		@Override
		public Object getItem(int position) {
			return stores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.runt_item_store, null);
			}
			final Map<String, Object> store = stores.get(position);
			((TextView) convertView.findViewById(R.id.txt_nick)).setText(String.valueOf(store.get(SHOP_NAME)));
			// The portrait goes through String.valueOf, so a missing portrait becomes the string
			// "null".
			mImageLoader.getBitmap(mContext, (ImageView) convertView.findViewById(R.id.img_head), null,
					String.valueOf(store.get(PORTRAIT)), 0, true, true);
			// A new listener is set on every bind because a recycled view may now show a different
			// shop. The closure captures this row's store.
			convertView.findViewById(R.id.btn_enter_store).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RuntBrowserActivity.class);
					intent.putExtra(PARAMS_URL, String.valueOf(store.get("shop_url")));
					intent.putExtra(PARAMS_TITLE, String.valueOf(store.get(SHOP_NAME)));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
