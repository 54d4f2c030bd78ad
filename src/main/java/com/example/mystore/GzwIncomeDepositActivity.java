/*
 * Lists the user's bank withdrawals and their total, with an optional date filter. onCreate builds
 * a token-only params map and calls depositPort. depositPort posts that map on a worker thread
 * and, through handler, either fills the list with a new GzwIncomeDepositAdapter or shows the
 * empty layout. The search button enabled in setTitleBar opens GzwTiXianRecordDialog, whose search
 * button replaces params with the token plus startTime and endTime and calls depositPort again.
 * The progress dialog is created once and reused for every request.
 */
package com.example.mystore;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.GzwIncomeDepositAdapter;
import com.example.base.BaseActivity;
import com.example.dialog.GzwTimeDialog;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwIncomeDepositActivity extends BaseActivity {
	/**
	 * Replaced, not cleared, by each search; depositPort takes the map as an argument, so a
	 * request already running keeps its own map.
	 */
	private Map<String,String> params;
	private Handler handler=new Handler();
	private ListView income_deposit_lv;
	private TextView income_deposit_money;
	private GzwIncomeDepositAdapter depositAdapter;
	private GzwTiXianRecordDialog tixianRecordDialog;
	private  LinearLayout deposit_nothing_layout;
	private RuntCustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.gzw_income_deposit);
		setTitleBar(SHOW_SEARCH2_RIGHT);
		income_deposit_lv=(ListView)findViewById(R.id.income_deposit_lv);
		income_deposit_money=(TextView)findViewById(R.id.income_deposit_money);
		deposit_nothing_layout=(LinearLayout)findViewById(R.id.deposit_nothing_layout);
		
		params=new HashMap<String,String>();
   	    params.put("token", GzwUtils.getToken(mContext));
   	    dialog=new RuntCustomProgressDialog(mContext);
   	    dialog.setMessage("正在加载数据···");
   	    depositPort(params);
	}

	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		switch (showRight) {
			case SHOW_SEARCH2_RIGHT:
				searchBtn.setVisibility(View.VISIBLE);
				searchBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tixianRecordDialog=new GzwTiXianRecordDialog(mContext,R.style.dialog);
						tixianRecordDialog.show();
					}
				});
				break;
		}
	}
	
	
	/**
	 * Inner class, so it can use the activity's mContext, params and depositPort directly.
	 */
	public class GzwTiXianRecordDialog extends Dialog {
		private Button startTime;
		private Button endTime;
		private Button sousuo;

		public GzwTiXianRecordDialog(Context context, int theme) {
			super(context,theme);
			setContentView(R.layout.gzw_record_dialog);
  
			 LinearLayout deal_layout=(LinearLayout)findViewById(R.id.deal_layout);
			 LinearLayout tixian_layout=(LinearLayout)findViewById(R.id.tixian_layout);
	   		 // The shared layout has two filter sections; only the withdrawal section is shown
	   		 // here.
	   		 deal_layout.setVisibility(View.GONE);
	   		 tixian_layout.setVisibility(View.VISIBLE);
	   		 startTime=(Button)findViewById(R.id.record_et4);
	   		 endTime=(Button)findViewById(R.id.record_et5);
	   		 sousuo=(Button)findViewById(R.id.record_but);
			startTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The button itself is handed to GzwTimeDialog, so the chosen time is read
					// back from its text when searching.
					showDialog(startTime);
				}
			});
			endTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(endTime);
				}
			});
	   		sousuo.setOnClickListener(new View.OnClickListener() {
	   			String start;
	   			String end;
				public void onClick(View v) {
					start=startTime.getText().toString();
    				end=endTime.getText().toString();
    				Log.i("时间      ", "开始"+start+"结束："+end);
    				params=new HashMap<String,String>();
     				params.put("token", GzwUtils.getToken(mContext));
    				params.put("startTime",start);
     				params.put("endTime", end);
    				Log.i("时间      ", "开始"+start+"结束："+end);
    				// If either time is empty, a toast is shown and no request is made; the dialog
    				// is dismissed either way.
    				if (start.equals("")||start==null||end.equals("")||end==null) {
							Toast.makeText(mContext, "时间不能为空",Toast.LENGTH_SHORT).show();
		     		}else {
		     			depositPort(params);
					}
    				tixianRecordDialog.dismiss();
				}
	   		});
		}
		
	}
	
	private void showDialog(final Button editText) {
		GzwTimeDialog timedialog=new GzwTimeDialog(mContext,R.style.TextTheme,editText);
    	timedialog.show();
 }
	/**
	 * Shows the shared progress dialog and loads the list on a new thread. View changes are posted
	 * to handler, while toasts are raised from the worker thread after Looper.prepare.
	 */
	public void depositPort(final Map<String,String> params){
 	    dialog.show();
 		new Thread(){
 			@Override
 			public void run() {
 				String deposit_data=GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalList", params, "utf-8");
 				Log.i("提现deposit_data", deposit_data);
 				Looper.prepare();
 				if (deposit_data.startsWith("{")) {
 					dialog.dismiss();
 					final List<Map<String, Object>> deposit_str=GzwParse.getDepositParse(deposit_data);
 					// result 1 shows the list; any other result hides it, shows
 					// deposit_nothing_layout and toasts msg.
 					int result=(Integer)deposit_str.get(0).get("result");
 					String msg=(String)deposit_str.get(0).get("msg");
 					if (result==1) {
 						handler.post(new Runnable() {
							
							public void run() {
 						    income_deposit_lv.setVisibility(View.VISIBLE);
 							deposit_nothing_layout.setVisibility(View.GONE);
 							// A new adapter is built for each response, so search results replace
 							// the unfiltered list.
 							depositAdapter=new GzwIncomeDepositAdapter(mContext, deposit_str);
 		    				income_deposit_lv.setAdapter(depositAdapter);
 		    				// total_money is read from the first entry only.
 		    				income_deposit_money.setText(deposit_str.get(0).get("total_money").toString());	
							}
						});
 					} else {
 						handler.post(new Runnable() {
							
							public void run() {
 								 income_deposit_lv.setVisibility(View.GONE);
 			 					 deposit_nothing_layout.setVisibility(View.VISIBLE);
							}
						});
 						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
 					}		
				} else {
 					dialog.dismiss();
 					handler.post(new Runnable() {
						
						public void run() {
 							 income_deposit_lv.setVisibility(View.GONE);
	 						 deposit_nothing_layout.setVisibility(View.VISIBLE);
						}
					});
					// Replies not starting with '{' count as a connection failure and switch to
					// the empty layout.
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
 				Looper.myLooper().quit();
 				Looper.loop();	
 			}
 		}.start();
    }
	
}
