/*
 * Adapter for withdrawal records that shows one row per map. Each row shows createTime, formatted
 * through GzwUtils.getDateToString, and money as ￥amount元. A row view is inflated once and then
 * reused through convertView.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.mystore.R;
import com.example.utils.GzwUtils;

import java.util.List;
import java.util.Map;

/**
 * 提现记录：时间和金额
 */
public class GzwIncomeDepositAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> data;

	public GzwIncomeDepositAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gzw_income_deposit_item, null);
		}
		// Values are read as they stand, so money 100 shows "￥100元". A missing money key shows
		// "￥null元", and a missing createTime passes the string "null" to the date formatter.
		Map<String, Object> row = data.get(position);
		((TextView) convertView.findViewById(R.id.income_deposit_time))
				.setText(GzwUtils.getDateToString(String.valueOf(row.get("createTime"))));
		((TextView) convertView.findViewById(R.id.income_details)).setText("￥" + row.get("money") + "元");
		return convertView;
	}
}
