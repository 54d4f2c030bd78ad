/*
 * Withdrawal detail screen. It posts the token and the bankAccountId extra to the deposit details
 * path. When the first returned row has result 1, it fills in the amount, status, bank and card,
 * and the formatted time. Any other result leaves the fields as the layout defines them.
 */
package com.example.mystore;

import android.os.Bundle;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.utils.GzwConstant;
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
		setTitleBar(HIDE_RIGHT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		// String.valueOf turns a missing extra into the string "null".
		params.put("bankAccountId", String.valueOf(getIntent().getSerializableExtra("bankAccountId")));
		GzwUtils.post(this, GzwConstant.DEPOSIT_DETAILS_PATH, params, new GzwUtils.Reply() {
			public void onReply(List<Map<String, Object>> data) {
				Map<String, Object> row = data.get(0);
				// result must be an Integer, or a ClassCastException is thrown. A null result
				// throws NullPointerException when it is unboxed.
				if ((Integer) row.get("result") == 1) {
					((TextView) findViewById(R.id.deposit_details_money)).setText("￥" + row.get("money") + "元");
					((TextView) findViewById(R.id.deposit_receipt)).setText(String.valueOf(row.get("status")));
					((TextView) findViewById(R.id.deposit_target)).setText(row.get("bank") + " " + row.get("bankCard"));
					((TextView) findViewById(R.id.deposit_time))
							.setText(GzwUtils.getDateToString(String.valueOf(row.get("createTime"))));
				}
			}
		});
	}
}
