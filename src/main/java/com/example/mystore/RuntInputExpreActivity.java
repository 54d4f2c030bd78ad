/*
 * Logistics input screen. Submit requires the company name and tracking number to be non-empty
 * after trimming. It then sends them, with the token and the orderId extra, to orderDeliver on a
 * worker thread. When mHandler gets SUBMITTED, it shows a success toast and closes the screen, and
 * any other code only hides the progress dialog.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.RuntHTTPApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写物流信息：快递公司和单号，提交后订单变为待收货
 */
public class RuntInputExpreActivity extends BaseActivity {
	private static final int SUBMITTED = 0x401;
	private EditText editName, editNumber;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgressDialog();
			if (msg.what == SUBMITTED) {
				Toast.makeText(mContext, R.string.success_info, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_input_expre_layout);
		setTitleBar(HIDE_RIGHT);
		editName = (EditText) findViewById(R.id.edit_expre_name);
		editNumber = (EditText) findViewById(R.id.edit_expre_number);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any id other than submit go to the base class handler.
		if (v.getId() != R.id.btn_submit) {
			super.onClick(v);
			return;
		}
		final String name = editName.getText().toString().trim();
		final String number = editNumber.getText().toString().trim();
		// The name is checked first, so when both fields are empty only the expre_null toast
		// shows.
		if (name.equals("")) {
			Toast.makeText(mContext, R.string.expre_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if (number.equals("")) {
			Toast.makeText(mContext, R.string.expre_no_null, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog(getResources().getString(R.string.saving_info));
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(KEY_TOKEN, token);
				// The extra is read on the worker thread. A missing orderId puts null into the
				// params.
				params.put("orderId", getIntent().getStringExtra("orderId"));
				params.put("expressName", name);
				params.put("expressNo", number);
				handleResult(RuntHTTPApi.toReApi("g=AppInterface&m=Order&a=orderDeliver", params), SUBMITTED, "",
						mHandler);
			}
		}.start();
	}
}
