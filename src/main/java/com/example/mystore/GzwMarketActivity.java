/*
 * Store statistics screen. It shows today's date as yyyy.MM.dd and posts the token to MY_DATA.
 * When the result is 1, it fills each of the twenty text views from the reply field named after
 * that view's resource entry name.
 */
package com.example.mystore;

import android.os.Bundle;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.utils.GzwConstant;
import com.example.utils.GzwUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的数据：今日、昨日、本周和累计的浏览量、访客、订单、成交额和转化率
 */
public class GzwMarketActivity extends BaseActivity {
	// 每个显示框，接口返回与其id同名的字段
	private static final int[] VIEWS = { R.id.pv_today_page, R.id.pv_yesterday_page, R.id.pv_week_page, R.id.pv_total_page,
			R.id.uv_today_page, R.id.uv_yesterday_page, R.id.uv_week_page, R.id.uv_total_visitor,
			R.id.today_order, R.id.yesterday_order, R.id.week_order, R.id.total_order,
			R.id.today_order_money, R.id.yesterday_order_money, R.id.week_order_money, R.id.total_order_money,
			R.id.today_conversion, R.id.yesterday_conversion, R.id.week_conversion, R.id.total_conversion };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_market);
		setTitleBar(HIDE_RIGHT);
		((TextView) findViewById(R.id.market_time)).setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		GzwUtils.post(this, GzwConstant.MY_DATA, params, new GzwUtils.Reply() {
			public void onReply(List<Map<String, Object>> data) {
				if ((Integer) data.get(0).get("result") == 1) {
					// getResourceEntryName turns R.id.today_order into "today_order". To add a
					// view, add its id to VIEWS and a key of the same name to the reply. A missing
					// key shows "null".
					for (int id : VIEWS) {
						((TextView) findViewById(id)).setText(String.valueOf(data.get(0).get(getResources().getResourceEntryName(id))));
					}
				}
			}
		});
	}
}
