/*
 * Income record screen. On open it posts the token to the income record path. If the first row's
 * result is 1, it shows the list through GzwIncomeRecordAdapter over the whole reply. Otherwise it
 * hides the list and shows the empty layout.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.adapter.GzwIncomeRecordAdapter;
import com.example.base.BaseActivity;
import com.example.utils.GzwConstant;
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
		setTitleBar(HIDE_RIGHT);
		record_lv = (ListView) findViewById(R.id.listView);
		record_nothing_layout = findViewById(R.id.record_nothing_layout);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		GzwUtils.post(this, GzwConstant.INCOME_RECORD_PATH, params, new GzwUtils.Reply() {
			public void onReply(List<Map<String, Object>> data) {
				// Both visibilities are set on every reply, so exactly one of the list and the
				// empty view is shown.
				boolean ok = (Integer) data.get(0).get("result") == 1;
				record_lv.setVisibility(ok ? View.VISIBLE : View.GONE);
				record_nothing_layout.setVisibility(ok ? View.GONE : View.VISIBLE);
				if (ok) {
					record_lv.setAdapter(new GzwIncomeRecordAdapter(mContext, data));
				}
			}
		});
	}
}
