package com.example.mystore;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwConstant;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现详情：金额、到账状态、提现账户和时间
 */
public class GzwDepositDetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_deposit_details);
		setTitleBar(100);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("bankAccountId", String.valueOf(getIntent().getSerializableExtra("bankAccountId")));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		dialog.show();
		new Thread() {
			public void run() {
				String details_data = GzwHttpUtils.submitPostData(GzwConstant.DEPOSIT_DETAILS_PATH, params, "utf-8");
				Log.i("deposit details_data", details_data);
				dialog.dismiss();
				final boolean json = details_data.startsWith("{");
				final List<Map<String, Object>> data = GzwParse.getRecordDetailsParse(details_data);
				runOnUiThread(new Runnable() {
					public void run() {
						Map<String, Object> row = data.get(0);
						if (json && (Integer) row.get("result") == 1) {
							((TextView) findViewById(R.id.deposit_details_money)).setText("￥" + row.get("money") + "元");
							((TextView) findViewById(R.id.deposit_receipt)).setText(String.valueOf(row.get("status")));
							((TextView) findViewById(R.id.deposit_target))
									.setText(row.get("bank") + " " + row.get("bankCard"));
							((TextView) findViewById(R.id.deposit_time))
									.setText(GzwUtils.getDateToString(String.valueOf(row.get("createTime"))));
						} else {
							Toast.makeText(mContext, json ? (String) row.get("msg") : "请检查网络连接···",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
