/*
 * Lets the user set a withdrawal password. Two fields must hold the same non-empty text before it
 * is posted with the session token to the setBankPasswd endpoint. The post runs on a worker thread
 * while a progress dialog is shown. The reply is accepted only if it begins with "{"; it is parsed
 * by GzwParse.parse, and the result and msg of its first entry decide the outcome. A result of 1
 * opens GzwIncomeActivity titled 我的收入 and closes this screen, and any other result only shows msg
 * in a toast.
 */
package com.example.mystore;

import android.content.Intent;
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

/**
 * 提现密码界面
 */
public class GzwPasswordActivity extends BaseActivity{
	private EditText password_et1;
	private EditText password_et2;
	private Button password_but;
	/**
	 * Both password strings are reread from the fields on every click, so these hold only the
	 * values of the latest attempt.
	 */
	private String tixian_password;
	private String c_password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_password);
		setTitleBar(HIDE_RIGHT);
		
		//获取控件id
		password_et1=(EditText) findViewById(R.id.password_et1);
		password_et2=(EditText) findViewById(R.id.password_et2);
		password_but=(Button) findViewById(R.id.password_but);
		
		//按钮设置点击事件
		password_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//获取输入的密码
				tixian_password=password_et1.getText().toString();
				// The checks below run in order, empty first and then equality: abc and abc is
				// sent, abc and abd gets the 两次输入不一样 toast, and an empty field gets 请输入密码 without
				// any comparison.
				c_password=password_et2.getText().toString();
				
				//判断输入的密码是否不为空
				if(c_password!=null&&tixian_password!=null
						&&!c_password.equals("")&&!tixian_password.equals("")){
					
					//判断两次输入的密码是否一致
					if(c_password.equals(tixian_password)){
						
						//创建map集合并将数据填入集合
						final Map<String, String> params=new HashMap<String, String>();
						// submit=1 and the token go in the form body beside bank_pass; the map is
						// final so the worker thread below can read it.
						params.put("submit", "1");
						params.put("token", GzwUtils.getToken(mContext));
						params.put("bank_pass", tixian_password);
						
						//创建自定义dialog
						final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(GzwPasswordActivity.this);
						dialog.setMessage("正在保存中··");
						// The dialog stays up until the worker has a reply, and it is dismissed on
						// both the JSON and the non-JSON path.
						dialog.show();
						
						//联网
						new Thread(){
							public void run() {
								
								// This is a blocking network call, which is why it runs on this
								// worker; the string it returns is logged and then tested below.
								String tixian_data=GzwHttpUtils.submitPostData("https://www.mystore.example/weshop/index.php?g=AppInterface&m=Income&a=setBankPasswd", params, "utf-8");
								
								Log.i("tixian_data", tixian_data);
								// A Looper is prepared on this worker because the Toast calls
								// below need one on the calling thread.
								Looper.prepare();
								
								//判断获取到的数据是否合法
								if(tixian_data.startsWith("{")){
									dialog.dismiss();
									// Only the first map of the parsed list is read, for result
									// and msg.
									List<Map<String, Object>> data=GzwParse.parse(tixian_data);
									
									//获取状态码和消息提示
									int result=(Integer) data.get(0).get("result");
									String msg=(String) data.get(0).get("msg");
									
									//跳转到收入界面
									if(result==1){
										Toast.makeText(GzwPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
										Intent intent=new Intent(GzwPasswordActivity.this,GzwIncomeActivity.class);
										intent.putExtra("title", "我的收入");
										startActivity(intent);
										// finish() removes this form from the back stack, so
										// leaving the income screen does not return here.
										finish();
									}else{
										Toast.makeText(GzwPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
									
								}else{
									// Any reply that does not start with { is reported as a
									// network problem, whatever the body holds.
									dialog.dismiss();
									Toast.makeText(GzwPasswordActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
								}
								// quit() first: loop() then returns at once and the thread ends.
								Looper.myLooper().quit();
								Looper.loop();
							};
						}.start();
						
					}else{
						Toast.makeText(GzwPasswordActivity.this, "两次输入不一样", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(GzwPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
}
