/*
 * Company withdrawal screen. onCreate starts a worker that posts the token to getShopBankInfo and,
 * on result 1, fills in the withdrawable amount, bank, holder and card number through the
 * main-thread handler. applyTXPort runs on each button press. It reads the password and amount
 * plus the card number shown by that first request, requires both inputs and a minimum of 2, then
 * posts to bankWithdrawal on another worker. In both requests a reply that does not start with "{"
 * is reported as a network problem. On success it opens a new GzwIncomeActivity and finishes both
 * the existing income screen and this one.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 企业提现界面
 */
public class GzwQYTixianActivity extends GzwExtractBaseActivity{
	private EditText tixian_money;
	private EditText tixian_password;
	/**
	 * These four are filled only by the bank-info request. tixian_qy_bankNo's text is later sent
	 * as bankCard, so it is empty if that request failed or has not finished.
	 */
	private TextView tixian_can_carry;
	private TextView tixian_bank;
	private TextView tixian_qy_name;
	private TextView tixian_qy_bankNo;
	private Button apply_tixian;
	/**
	 * Created during construction on the main thread, so Runnables posted to it run where views
	 * may be touched.
	 */
	private Handler handler=new Handler();
	/**
	 * Rebuilt on every applyTXPort call and read by that call's worker; onCreate uses a local map
	 * of the same name instead.
	 */
	private Map<String, String> params;
	/**
	 * Kept as a field so the worker started in applyTXPort can dismiss it.
	 */
	private RuntCustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_tixian_account);
		setTitleBar(HIDE_RIGHT);
		setTixianView(COMPANY);
		
		//获取控件id
		tixian_money=(EditText) findViewById(R.id.tixian_money);
		tixian_password=(EditText) findViewById(R.id.tixian_password);
		tixian_can_carry=(TextView) findViewById(R.id.tixian_can_carry);
		tixian_bank=(TextView) findViewById(R.id.tixian_bank);
		tixian_qy_name=(TextView) findViewById(R.id.tixian_qy_name);
		tixian_qy_bankNo=(TextView) findViewById(R.id.tixian_qy_bankNo);
		
		//请求银行卡账户信息数据
		final Map<String, String> params=new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread(){
			public void run() {
				String bankInfor=GzwHttpUtils.submitPostData
						("https://www.mystore.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo", 
								params, "utf-8");
				Log.i("银行账户信息", bankInfor);
				// Prepared so the Toasts below can be made from this worker.
				Looper.prepare();
				
				if(bankInfor.startsWith("{")){
					//解析Json数据
					final List<Map<String, Object>> data=GzwParse.getBankInforParse(bankInfor);
					int result=(Integer) data.get(0).get("result");
					String msg=(String) data.get(0).get("msg");
					
					//判断成功与否，然后更新界面ui
					if(result==1){
						// View updates go through handler because this code runs on the worker;
						// data is final so the Runnable can still read it later.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								tixian_can_carry.setText((String) data.get(0).get("totalWithdrawal"));
								tixian_bank.setText((String) data.get(0).get("bank"));
								tixian_qy_name.setText((String) data.get(0).get("bankUser"));
								tixian_qy_bankNo.setText((String) data.get(0).get("bankCard"));
							}
						});
						// The server msg is shown in a toast on success as well as on failure.
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
		
		
		//按钮设置点击事件
		apply_tixian=(Button) findViewById(R.id.apply_tixian);
		apply_tixian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyTXPort();
			}
		});
		
	}
	/**
	 * 企业申请提现接口
	 */
	public void applyTXPort(){
		//获取用户输入的密码和金额
		String tx_password=tixian_password.getText().toString();
		String money=tixian_money.getText().toString();
		String bank_no=tixian_qy_bankNo.getText().toString();
		
		//创建map集合并添加数据
		params=new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("bankPass", tx_password);
		params.put("money", money);
		params.put("bankCard", bank_no);
		
		//创建自定义dialog
		dialog=new RuntCustomProgressDialog(mContext);
		// The dialog is shown before validation, so each rejecting branch below dismisses it
		// itself.
		dialog.setMessage("正在提取中···");
		dialog.show();
		
		//判断金额和密码是否为空
		if(tx_password!=null&&!tx_password.equals("")&&money!=null&&!money.equals("")){
			double compare_money;
			try {
				// Example: 150 parses to 150.0 and is sent, 1.5 fails the >=2 test, and abc throws
				// and becomes 0, which gets the same below-2 toast.
				compare_money = Double.valueOf(money);
			} catch (NumberFormatException e) {
				compare_money = 0;// 不是数字，按少于2元提示
			}
			//如果金额>=2元的话
			if(compare_money>=2){
				//联网
				new Thread(){
					public void run() {
						
						String get_money=GzwHttpUtils.submitPostData
								("https://www.mystore.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal", params, "utf-8");
						Log.i("企业get_money", get_money);
						Looper.prepare();
						//判断获取的数据是否是Json
						if(get_money.startsWith("{")){
							dialog.dismiss();
							// Only the first parsed map is read, for result and msg.
							List<Map<String, Object>> data=GzwParse.parse(get_money);
							
							//获取状态码和消息提示
							int result=(Integer) data.get(0).get("result");
							String msg=(String) data.get(0).get("msg");
							
							/*
							 * 判断提现是否成功，失败的话Toast消息提示，
							 * 成功之后跳转到收入界面
							 */
							if(result==1){
								Toast.makeText(mContext, "提现成功，请等待审核", Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(mContext,GzwIncomeActivity.class);
								intent.putExtra("title", "我的收入");
								startActivity(intent);
								
								// Closes the income screen referenced by
								// GzwIncomeActivity.instance and then this one, leaving the income
								// screen just started.
								GzwIncomeActivity.instance.finish();
								finish();
							}else{
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
							
						}else{
							dialog.dismiss();
							// A non-JSON reply gets the network-connection toast, whatever the
							// server sent.
							Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
						}
						// quit() first: loop() then returns at once and the thread ends.
						Looper.myLooper().quit();
						Looper.loop();
					};
				}.start();
			}else{
				dialog.dismiss();
				Toast.makeText(mContext, "提现金额不能少于2元", Toast.LENGTH_SHORT).show();
			}
		}else{
			dialog.dismiss();
			// Reached when the password or the amount is empty; the amount is not parsed in that
			// case.
			Toast.makeText(mContext, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
		}
	}
}
