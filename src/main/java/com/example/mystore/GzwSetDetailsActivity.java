/*
 * Lets the user enter a service phone number and a QQ number and posts them, with the stored
 * token, to the server on a background thread. A progress dialog covers the request. If the
 * reply's result is 1, the server message is shown and the screen closes. Otherwise the server
 * message, or a network hint, is shown and the user can edit and resubmit.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwSetDetailsActivity extends BaseActivity {

	private EditText set_phone,set_qq;
	
	private String phone,qq;
	
	private Button set_tijiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_set_msg);
		setTitleBar(HIDE_RIGHT);
		
		set_phone=(EditText) findViewById(R.id.set_phone);
		set_qq=(EditText) findViewById(R.id.set_qq);
		set_tijiao=(Button) findViewById(R.id.set_tijiao);
		
		set_tijiao.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				// Both fields are read again on every click, so the values sent are always the
				// ones on screen at that moment.
				phone=set_phone.getText().toString();
				qq=set_qq.getText().toString();
				
				// The map is final so that the worker thread below can read it; it is filled
				// before validation but only used once both checks pass.
				final Map<String,String> params=new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("shopServicePhone",phone);
				params.put("shopQQ", qq);

				// Either field left empty shows a reminder and nothing is sent.
				if(phone.equals("") || qq.equals("") || phone == null || qq == null){
					Toast.makeText(mContext, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
					
				}else{
					// Only the phone number is checked against GzwUtils.isMobileNum; the QQ value
					// is sent without a format check.
					if(GzwUtils.isMobileNum(phone)){
						
						final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(mContext);
						dialog.setMessage("正在提交中···");
						dialog.show();
						
						new Thread(){
							public void run(){
								// The request runs off the main thread and returns the raw
								// response text.
								String msg_data=GzwHttpUtils.submitPostData("https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=submitRetailInfo", params, "utf-8");
								
								Log.i("msg_data", msg_data);
								
								// 子线程中显示Toast需要Looper
								Looper.prepare();
								
								// Any reply that does not start with "{" is treated as a failed
								// connection and shows the network hint instead of being parsed.
								if(msg_data.startsWith("{")){
									
									dialog.dismiss();
									
									List<Map<String,Object>>  data=GzwParse.parse(msg_data);
									
									// The first parsed map must hold an Integer under "result" and
									// a String under "msg"; a result of 1 means success.
									int result=(Integer) data.get(0).get("result"); 
									String msg=(String) data.get(0).get("msg");
									
									Log.i("msg",msg);
									Log.i("result", String.valueOf(result));
									
									if(result==1){
										
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
										
										// The activity closes only on success, so after a failure
										// the user stays on the form.
										GzwSetDetailsActivity.this.finish();
										
									}else{
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
									}
								}else{
									dialog.dismiss();
									Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
								}
								
								Looper.myLooper().quit();
								Looper.loop();
							}
						}.start();
						
					}else{
						Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}
			
		});
		
	}
	
}
