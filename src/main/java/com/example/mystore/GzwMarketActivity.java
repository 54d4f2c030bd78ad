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
		setTitleBar(100);
		((TextView) findViewById(R.id.market_time)).setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		dialog.show();
		new Thread() {
			public void run() {
				String market_data = GzwHttpUtils.submitPostData(GzwConstant.MY_DATA, params, "utf-8");
				Log.i("market_data", market_data);
				dialog.dismiss();
				final boolean json = market_data.startsWith("{");
				final List<Map<String, Object>> data = GzwParse.parse(market_data);
				runOnUiThread(new Runnable() {
					public void run() {
						Map<String, Object> row = data.get(0);
						if (json && (Integer) row.get("result") == 1) {
							for (int id : VIEWS) {
								((TextView) findViewById(id)).setText(String.valueOf(row.get(getResources().getResourceEntryName(id))));
							}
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
