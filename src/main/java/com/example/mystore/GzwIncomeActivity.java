/*
 * Shows the user's income totals and routes to the withdrawal, record and password screens.
 * onCreate first calls isSet with the password-check URL, then fetches the income page on a worker
 * thread and posts the parsed amounts to the views through the shared handler. isSet is also used
 * by the two withdrawal buttons. It posts the token plus submit=1 to the given URL on a new thread
 * and branches by comparing that URL with exact strings, so callers must pass the same literals it
 * checks.
 */
package com.example.mystore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.GzwIncomeDialog;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwIncomeActivity extends BaseActivity {
	/**
	 * Public and static so the current screen can be reached without an Intent; onCreate sets it
	 * to the newest instance.
	 */
	public static Activity instance = null; 
	private Button income_wj;
	private Button income_xg;
	private Button general_income;
	private Button accumulative;
	private TextView all_income;
	private TextView accumulative_money;
	private TextView qy_can_money;
	private TextView qy_cannot_money;
	private TextView gr_can_money;
	private TextView gr_cannot_money;
	private Button zfb_extract;
	private Button yh_extract;
	/**
	 * Created on the main thread when the activity is built, so runnables posted from worker
	 * threads run on the UI thread, where the views may be touched.
	 */
	private Handler handler=new Handler();
	private SharedPreferences preferences;
		@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		instance = this;
		// Password check on its own thread; if the server replies result 1 with is_wdps 0, a
		// GzwIncomeDialog is posted to the UI thread.
		isSet("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd");
		setContentView(R.layout.gzw_income);
		setTitleBar(HIDE_RIGHT);
		zfb_extract=(Button)findViewById(R.id.income_but1);
		yh_extract=(Button)findViewById(R.id.income_but2);
		income_wj=(Button)findViewById(R.id.income_wj);
		income_xg=(Button)findViewById(R.id.income_xg);
		general_income=(Button)findViewById(R.id.general_income);
		accumulative=(Button)findViewById(R.id.accumulative);
		all_income=(TextView)findViewById(R.id.all_income);
		accumulative_money=(TextView)findViewById(R.id.accumulative_money);
		qy_can_money=(TextView)findViewById(R.id.qy_can_money);
		qy_cannot_money=(TextView)findViewById(R.id.qy_cannot_money);
		gr_can_money=(TextView)findViewById(R.id.gr_can_money);
		gr_cannot_money=(TextView)findViewById(R.id.gr_cannot_money);
		final Map<String,String> params = new HashMap<String,String>();
 		// Only the token is sent here; isSet also adds submit=1.
 		params.put("token", GzwUtils.getToken(mContext));
 		// Shown on the UI thread here and dismissed from the worker thread in both the parsed and
 		// the failed branch.
 		final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(this);
 		dialog.setMessage("正在加载数据···");
 		dialog.show();
 		new Thread(){
 			@Override
 			public void run() {
 				// Blocking POST, hence the separate thread; the reply counts as valid only if it
 				// starts with '{'.
 				final String myIncome_data=GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=MyIncome&a=myIncomePage", params, "utf-8");
 				Log.i("myIncome_data", myIncome_data);
 				// Gives this worker thread a Looper, which Toast.makeText needs when it is called
 				// off the main thread.
 				Looper.prepare();
 				if (myIncome_data.startsWith("{")) {
 					dialog.dismiss();
 					final List<Map<String, Object>> data=GzwParse.getMyIncomeParse(myIncome_data);
 					// Only the first map of the parsed list is read; it carries result, msg and
 					// the amount strings.
 					int result=(Integer)data.get(0).get("result");
 					String msg=(String)data.get(0).get("msg");
 					Log.i("result", String.valueOf(result));
 					// result 1 fills the amounts; any other value shows the server's msg as a
 					// toast instead.
 					if (result==1) {
 						handler.post(new Runnable() {
							
 							public void run() {
 								  all_income.setText((String)data.get(0).get("totalIncome"));
 								  accumulative_money.setText((String)data.get(0).get("totalWithdrawal"));
 								  // The company and personal rows are filled from the same two
 								  // fields, withdrawal and waitWithdrawal.
 								  qy_can_money.setText((String)data.get(0).get("withdrawal"));
 								  qy_cannot_money.setText((String)data.get(0).get("waitWithdrawal"));
 								  gr_can_money.setText((String)data.get(0).get("withdrawal"));
 								  gr_cannot_money.setText((String)data.get(0).get("waitWithdrawal"));
 							}
 						});
					} else {
						Toast.makeText(GzwIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
 				} else {
 					dialog.dismiss();
					// Any reply not starting with '{', such as an error page or empty text, is
					// reported as a connection problem.
					Toast.makeText(GzwIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
 				// quit is requested before loop, so loop returns at once and the thread then ends.
 				Looper.myLooper().quit();
 				Looper.loop();
 			}
 		}.start();
 		
 		// Both record buttons pass a title extra to the screen they open.
 		general_income.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(GzwIncomeActivity.this,GzwIncomeRecordActivity.class);
                intent.putExtra("title", "总收入");
                startActivity(intent);
			}
		});
 		accumulative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(GzwIncomeActivity.this, GzwIncomeDepositActivity.class);
                intent.putExtra("title", "累计提现");
                startActivity(intent);
			}
		});
 		//功能：利用线程判断是否已经设置了账号
 		zfb_extract.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The company-account URL matches neither branch tested in isSet, so it is handled
				// by the final else there.
				isSet("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Income&a=isSetCompanyAccount");
			}
		});
 		yh_extract.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isSet("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount");
			}
		});
 		income_wj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(GzwIncomeActivity.this, GzwXiugaiPasswordActivity.class);
                intent.putExtra("title", "忘记提现密码");
                // tag 3 opens the password screen in its forgotten-password form; the change
                // button below sends tag 1 to the same activity.
                intent.putExtra("tag", 3);
                startActivity(intent);
			}
		});
 		income_xg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(GzwIncomeActivity.this, GzwXiugaiPasswordActivity.class);
                intent.putExtra("title", "修改提现密码");
                intent.putExtra("tag", 1);
                startActivity(intent);
			}
		});
 		
	}
		
	
	/**
	 * Branches on the exact path string: the password URL may show GzwIncomeDialog, the bank URL
	 * opens the personal withdrawal or account form, and any other path is treated as the company
	 * check. Example: result 1 with is_wdps 0 on the bank URL opens GzwAccountActivity with
	 * bank_type "1".
	 */
	public void isSet(final String path){
		final Map<String,String> params = new HashMap<String,String>();
 		params.put("token", GzwUtils.getToken(mContext));
 		params.put("submit", "1");
 		final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(this);
 		dialog.setMessage("正在加载数据···");
 		dialog.show();
 		new Thread(){
 			@Override
 			public void run() {
 				String isSet_data=GzwHttpUtils.submitPostData(path, params, "utf-8");
 				Looper.prepare();
 				if (isSet_data.startsWith("{")) {
 					dialog.dismiss();
 					List<Map<String, Object>> data=GzwParse.passwordParse(isSet_data);
 					int result=(Integer)data.get(0).get("result");
 					String msg=(String)data.get(0).get("msg");
 					Log.i("result", String.valueOf(result));
 					if (path.equals("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd")) {
 						if (result==1) {
 	   						int is_wdps=(Integer)data.get(0).get("is_wdps");
 	   						// Only is_wdps 0 shows the dialog; any other value leaves the screen
 	   						// unchanged.
 	   						if (is_wdps==0) {
 	   						handler.post(new Runnable() {
 	   							public void run() {
 	   						// This local dialog hides the progress dialog of the same name, which
 	   						// was already dismissed above.
 	   						GzwIncomeDialog dialog=new GzwIncomeDialog(GzwIncomeActivity.this,R.style.gzwDialogTheme);
 	   						dialog.show();	
 	   							}
 	   						});
 	   						}
 						} else {
 							Toast.makeText(GzwIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
 						}	
 					}else if (path.equals("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount")) {
 						if (result==1) {
 	 						int is_wdps=(Integer)data.get(0).get("is_wdps");
 	 						// is_wdps 1 goes straight to the personal withdrawal screen; any other
 	 						// value opens the account form first.
 	 						if (is_wdps==1) {
 								Log.i("个人银行", "访问到了");
 								Intent intent=new Intent(GzwIncomeActivity.this, GzwGRTixianActivity.class);
 			 					intent.putExtra("title", "个人银行提现");
 			 					startActivity(intent);
 							}else {
 								Intent intent=new Intent(GzwIncomeActivity.this, GzwAccountActivity.class);
 								intent.putExtra("title", "个人银行提现");
 								intent.putExtra("bank_type", "1");
 								startActivity(intent);
							}
 						} else {
 							Toast.makeText(GzwIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
 						}
 					}else {
 						// Reached for every path other than the two above, which here means the
 						// company-account URL from zfb_extract.
 						if (result==1) {
 	 						int is_wdps=(Integer)data.get(0).get("is_wdps");
 	 						if (is_wdps==1) {
 								Log.i("企业银行", "访问到了");
 								Intent intent=new Intent(GzwIncomeActivity.this, GzwQYTixianActivity.class);
 			 					intent.putExtra("title", "企业银行提现");
 			 					startActivity(intent);
 							}else {
 								Intent intent=new Intent(GzwIncomeActivity.this, GzwAccountActivity.class);
 								intent.putExtra("title", "企业银行提现");
 								// bank_type "2" marks the company form; the personal branch sends
 								// "1" to the same activity.
 								intent.putExtra("bank_type", "2");
 								startActivity(intent);
							}
 						} else {
 							Toast.makeText(GzwIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
 						}
					}
				} else {
 					dialog.dismiss();
					Toast.makeText(GzwIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
 				Looper.myLooper().quit();
 				Looper.loop();
 			}
 		}.start();
 }
}
