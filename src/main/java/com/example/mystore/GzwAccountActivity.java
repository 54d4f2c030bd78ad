/*
 * Shows how much the user can withdraw to a bank account and what remains after a fee, and opens
 * the personal or business bank-account settings screen. onCreate reads the bank_type extra, binds
 * the views and calls getCanDeposit. That method's worker thread posts the token-authenticated
 * withdrawal total back through handler to fill both text views.
 */
package com.example.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.GzwExtractBaseActivity;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwAccountActivity extends GzwExtractBaseActivity {

	private Button set_account;
	private TextView account_can_deposit;//可提取金额
	private TextView practical_deposit;//实际提取金额
	private Handler handler = new Handler();
	/**
	 * Set to the activity in each onCreate, so it points at the most recently created instance.
	 */
	public static Activity instance = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.gzw_set_account);
		setTitleBar(HIDE_RIGHT);

		final String bank_type = getIntent().getStringExtra("bank_type");
		Log.i("银行类型", bank_type);

		set_account = (Button) findViewById(R.id.set_account);
		account_can_deposit = (TextView) findViewById(R.id.account_can_deposit);
		practical_deposit = (TextView) findViewById(R.id.practical_deposit);

		// 获取可提现金额
		getCanDeposit();

		set_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Any bank_type other than "1" opens the business screen; isReset is "1" or "2" to
				// match the screen chosen.
				if (bank_type.equals("1")) {
					Log.i("个人银行跳转", "启动");
					Intent intent = new Intent(GzwAccountActivity.this,
							GzwGRDetailsActivity.class);
					intent.putExtra("title", "个人银行账户设置");
					intent.putExtra("isReset", "1");
					startActivity(intent);
				} else {
					Log.i("企业银行跳转", "启动");
					Intent intent = new Intent(GzwAccountActivity.this,
							GzwQYDetailsActivity.class);
					intent.putExtra("title", "企业银行账户设置");
					intent.putExtra("isReset", "2");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * @Description ：获取可提现金额
	 */
	private void getCanDeposit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread() {
			public void run() {
				String can_des = GzwHttpUtils.submitPostData(
						"https://www.shop.example/weshop/index.php"
								+ "?g=AppInterface&m=MyIncome&a=getBankWithdrawal",
						params, "utf-8");
				Log.i("可提现金额数据", can_des);
				// Gives this worker thread a Looper so Toast.makeText can be called here; the text
				// views are still updated through handler, which is bound to the main thread.
				Looper.prepare();
				if (can_des.startsWith("{")) {
					final List<Map<String, Object>> data = GzwParse.canDepositparse(can_des);
					// The parser's first map must hold an Integer under result and a String under
					// msg, otherwise these casts throw.
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								String canDeposit = data.get(0).get("totalWithdrawal").toString();
								Log.i("获取的",canDeposit);
								double calculate_money = Double.valueOf(canDeposit);
								account_can_deposit.setText("￥" + calculate_money + "元");
								// Fee is 1% with a floor of 1, and the paid amount is floored at
								// 0. For example, 500 gives fee 5 and 495; 50 gives 0.5, raised to
								// 1, and 49; 0.5 gives fee 1 and -0.5, raised to 0.
								double poundage_money = calculate_money * 0.01;
								Log.i("手续费", "" + poundage_money);
								if (poundage_money < 1) {
									poundage_money = 1;
								}
								//用于计算实际金额
								double practical_money = calculate_money - poundage_money;

								if (practical_money < 0) {
									practical_money = 0;
								}
								practical_deposit.setText("￥" + practical_money+ "元");
							}
						});
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···",Toast.LENGTH_SHORT).show();
				}
				// quit is queued before loop, so loop returns at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
}
