/*
 * Withdrawal screen for the personal account. On creation a background thread posts the stored
 * token to fetch the bank details and withdrawable amount, then fills four text views through a
 * main-thread handler. The apply button runs applyTXPort, which checks the amount and password
 * locally and posts the withdrawal on another thread. Both threads prepare a Looper so they can
 * show toasts directly, and treat any reply not starting with "{" as a network failure. The title
 * bar's right button opens the account details form.
 */
package com.example.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.GzwExtractBaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwGRTixianActivity extends GzwExtractBaseActivity {

	private EditText tixian_money;
	private EditText tixian_password;
	private TextView tixian_can_carry;
	private TextView tixian_bank;
	private TextView tixian_gr_bankNo;
	private TextView tixian_user_name;
	/**
	 * Created during construction on the main thread, so runnables posted to it from the worker
	 * threads update views on the UI thread.
	 */
	private Handler handler = new Handler();
	private Map<String, String> params;
	private RuntCustomProgressDialog dialog;
	private Button apply_tixian;
	public static Activity instance = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		instance = this;
		setContentView(R.layout.gzw_tixian_account);

		setTitleBar(SHOW_REPLACE_RIGHT);
		setTixianView(PERSONAL);

		tixian_money = (EditText) findViewById(R.id.tixian_money);
		tixian_password = (EditText) findViewById(R.id.tixian_password);
		tixian_can_carry = (TextView) findViewById(R.id.tixian_can_carry);
		tixian_bank = (TextView) findViewById(R.id.tixian_bank);
		tixian_user_name = (TextView) findViewById(R.id.tixian_user_name);
		tixian_gr_bankNo = (TextView) findViewById(R.id.tixian_gr_bankNo);

		// 获取银行账户信息
		Map<String, String> params = new HashMap<String, String>();
		// This local map, not the params field, is what the fetch thread captures; applyTXPort
		// later builds its own map in the field.
		params.put("token", GzwUtils.getToken(mContext));
		new Thread() {
			public void run() {
				String bankInfor = GzwHttpUtils
						.submitPostData(
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo",
								params, "utf-8");
				Log.i("银行账户信息", bankInfor);
				// Toast.makeText needs a Looper on the calling thread, so one is prepared before
				// any toast below is shown from this worker thread.
				Looper.prepare();
				if (bankInfor.startsWith("{")) {
					List<Map<String, Object>> data = GzwParse
							.getBankInforParse(bankInfor);
					// The first map of the parsed list carries the status: result 1 means success,
					// any other value only shows msg.
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The card number shown here is what applyTXPort later sends as
								// bankCard.
								tixian_can_carry.setText((String)data.get(0).get("totalWithdrawal"));
								tixian_bank.setText((String)data.get(0).get("bank"));
								tixian_user_name.setText((String)data.get(0).get("bankUser"));
								tixian_gr_bankNo.setText((String)data.get(0).get("bankCard"));	
							}
						});
						Toast.makeText(mContext, msg, 0).show();
					} else {
						Toast.makeText(mContext, msg, 0).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···",
							0).show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();

		// 申请提现
		apply_tixian = (Button) findViewById(R.id.apply_tixian);
		apply_tixian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				applyTXPort();
			}
		});
	}

	public void applyTXPort() {
		String tx_password = tixian_password.getText().toString();
		String money = tixian_money.getText().toString();
		// The card number comes from the text view filled by the fetch, not from user input.
		String bank_no = tixian_gr_bankNo.getText().toString();
		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("bankPass", tx_password);
		params.put("money", money);
		params.put("bankCard", bank_no);
		// The progress dialog is shown before the checks, so each early return must dismiss it.
		dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在提取中···");
		dialog.show();
		if (tx_password == null || tx_password.equals("") || money == null
				|| money.equals("")) {
			dialog.dismiss();
			Toast.makeText(mContext, "您可能忘记输入某一项", 0).show();
			return;
		}
		double compare_money;
		try {
			// Double.valueOf accepts forms like "2.50" or "1e1"; anything unparsable becomes 0 and
			// falls into the minimum-amount message.
			compare_money = Double.valueOf(money);
		} catch (NumberFormatException e) {
			compare_money = 0;// 不是数字，按少于2元提示
		}
		
		// Written as a negation so NaN, which fails every comparison, is rejected too; for example
		// "1.5" and "abc" stop here, while "2" goes on.
		if (!(compare_money >= 2)) {
			dialog.dismiss();
			Toast.makeText(mContext, "提现金额不能少于2元", 0).show();
			return;
		}

		new Thread() {
			public void run() {
				String get_money = GzwHttpUtils
						.submitPostData(
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal",
								params, "utf-8");
				Log.i("提现get_money", get_money);
				Looper.prepare();
				if (get_money.startsWith("{")) {
					dialog.dismiss();
					List<Map<String, Object>> data = GzwParse.parse(get_money);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					// On success a new income screen is started and both the existing income
					// instance and this screen are finished.
					if (result == 1) {
						Toast.makeText(GzwGRTixianActivity.mContext,
								"提现成功，请等待审核", 0).show();
						Intent intent = new Intent(GzwGRTixianActivity.mContext,
								GzwIncomeActivity.class);
						intent.putExtra("title", "我的收入");
	    				GzwGRTixianActivity.this.startActivity(intent);
	    				GzwIncomeActivity.instance.finish();
	    				GzwGRTixianActivity.this.finish();
					} else {
						Toast.makeText(mContext, msg, 0).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(GzwGRTixianActivity.mContext,
							"请检查网络连接···", 0).show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();

	}

	/**
	 * For SHOW_REPLACE_RIGHT this shows the more_set_btn icon, which opens the details form with
	 * isReset "0". findViewById here relies on setContentView having run first, as in onCreate.
	 */
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		if (showRight == SHOW_REPLACE_RIGHT) {
			right_set = (ImageView) findViewById(R.id.more_set_btn);
			right_set.setVisibility(View.VISIBLE);

			right_set.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							GzwGRTixianActivity.mContext,
							GzwGRDetailsActivity.class);
					intent.putExtra("isReset", "0");
					intent.putExtra("title", "重置银行账户");
					GzwGRTixianActivity.this.startActivity(intent);
				}
			});
		}
	}
}
