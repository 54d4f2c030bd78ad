package com.example.mystore;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.GzwIncomeRecordAdapter;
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
 * 总收入：收支记录列表，点击查看收入或提现详情
 */
public class GzwIncomeRecordActivity extends BaseActivity {
	private ListView record_lv;
	private View record_nothing_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_income_record);
		setTitleBar(100);
		record_lv = (ListView) findViewById(R.id.listView);
		record_nothing_layout = findViewById(R.id.record_nothing_layout);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		dialog.show();
		new Thread() {
			public void run() {
				String record_data = GzwHttpUtils.submitPostData(GzwConstant.INCOME_RECORD_PATH, params, "utf-8");
				Log.i("record_data", record_data);
				dialog.dismiss();
				final boolean json = record_data.startsWith("{");
				final List<Map<String, Object>> data = GzwParse.parse(record_data);
				runOnUiThread(new Runnable() {
					public void run() {
						boolean ok = json && (Integer) data.get(0).get("result") == 1;
						record_lv.setVisibility(ok ? View.VISIBLE : View.GONE);
						record_nothing_layout.setVisibility(ok ? View.GONE : View.VISIBLE);
						if (ok) {
							record_lv.setAdapter(new GzwIncomeRecordAdapter(mContext, data));
						} else {
							Toast.makeText(mContext, json ? (String) data.get(0).get("msg") : "请检查网络连接···",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
