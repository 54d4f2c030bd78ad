/*
 * After-sale screen. It reads the order map from a RuntMapSeria extra and shows the reason, price
 * and state. Accept and refuse rows appear only for the state 待处理, and received and view-logistics
 * rows only for 已同意. Accept, refuse and received run a request on a worker thread, and the result
 * is handed to handleResult together with mHandler. When mHandler gets ORDER_CHANGED with a Map,
 * it merges those fields into the order and redraws, so the buttons follow the new state.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.RuntHTTPApi;
import com.example.utils.RuntMapSeria;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理售后：同意或拒绝退货申请，确认收到退货，查看退货物流
 */
public class RuntHandleAfterActivity extends BaseActivity {
	private static final int ORDER_CHANGED = 0x402;
	private static final String AFTER_WAIT = "待处理", AFTER_AGREED = "已同意";
	/**
	 * The map starts empty, so if the extra is not a RuntMapSeria, value() returns "" for every
	 * key and all four button rows stay hidden.
	 */
	private Map<String, Object> order = new HashMap<String, Object>();

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is hidden on every message, including ones with other codes or
			// without a Map.
			hideProgressDialog();
			if (msg.what == ORDER_CHANGED && msg.obj instanceof Map) {
				// putAll overwrites only the keys the reply returns. Every other key keeps its
				// earlier value.
				order.putAll((Map<String, Object>) msg.obj);
				Toast.makeText(mContext, R.string.success_info, Toast.LENGTH_SHORT).show();
				showOrder();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_handle_after_layout);
		setTitleBar(HIDE_RIGHT);
		Object extra = getIntent().getSerializableExtra("orderId");
		if (extra instanceof RuntMapSeria) {
			order = ((RuntMapSeria) extra).getMap();
		}
		findViewById(R.id.btn_accept).setOnClickListener(this);
		findViewById(R.id.btn_refuse).setOnClickListener(this);
		findViewById(R.id.btn_received).setOnClickListener(this);
		findViewById(R.id.btn_view_expre).setOnClickListener(this);
		showOrder();
	}

	/**
	 * Reads a key without risk of null: a missing key gives "" rather than "null".
	 */
	private String value(String key) {
		return order.get(key) == null ? "" : order.get(key).toString();
	}

	private void showOrder() {
		((TextView) findViewById(R.id.txt_reason)).setText(value("afterReason"));
		((TextView) findViewById(R.id.txt_price)).setText("￥" + value("realPrice"));
		((TextView) findViewById(R.id.txt_after_state)).setText(value("afterState"));
		// The match is exact, so any other state hides all four button rows.
		boolean waiting = value("afterState").equals(AFTER_WAIT);
		boolean agreed = value("afterState").equals(AFTER_AGREED);
		findViewById(R.id.lin_accept).setVisibility(waiting ? View.VISIBLE : View.GONE);
		findViewById(R.id.lin_refuse).setVisibility(waiting ? View.VISIBLE : View.GONE);
		findViewById(R.id.lin_received).setVisibility(agreed ? View.VISIBLE : View.GONE);
		findViewById(R.id.lin_view_expre).setVisibility(agreed ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accept:
			// Accept and refuse use the same dealAfterSale action and differ only in status, 1 for
			// accept and 2 for refuse.
			send("dealAfterSale", "1");
			break;
		case R.id.btn_refuse:
			send("dealAfterSale", "2");
			break;
		case R.id.btn_received:
			// A null status leaves the status parameter out of the request entirely.
			send("confirmReturn", null);
			break;
		case R.id.btn_view_expre:
			String url = value("returnExpreUrl");
			// An empty logistics URL opens RuntBuildingActivity instead of the browser. The same
			// title and URL extras go to either screen.
			Intent intent = new Intent(mContext, url.equals("") ? RuntBuildingActivity.class : RuntBrowserActivity.class);
			intent.putExtra(PARAMS_TITLE, "物流详情");
			intent.putExtra(PARAMS_URL, url);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
		}
	}

	private void send(final String action, final String status) {
		showProgressDialog(getResources().getString(R.string.saving_info));
		// The network call runs off the main thread. Views change only in mHandler.
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(KEY_TOKEN, token);
				params.put("orderId", value("orderId"));
				if (status != null) {
					params.put("status", status);
				}
				handleResult(RuntHTTPApi.toReApi("g=AppInterface&m=Order&a=" + action, params), ORDER_CHANGED,
						"order", mHandler);
			}
		}.start();
	}
}
