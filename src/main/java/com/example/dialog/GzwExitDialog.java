/*
 * Asks the user to confirm logging out, then posts the stored token to the shop server's logout
 * endpoint on a background thread. While it waits, a progress dialog is shown. A JSON reply with
 * result 1 opens the login screen, clears the "isLogin" flag in the "shared" preferences and
 * finishes the host activity. Any other reply only shows a message. The context passed in must be
 * an Activity, because it is cast to one on success.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mystore.GzwLoginActivity;
import com.example.mystore.R;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退出
 * 
 */
public class GzwExitDialog extends Dialog {
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String token;
	
	public GzwExitDialog(final Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.gzw_dialog);
		// Back cannot close the dialog, so the user has to choose cancel or confirm.
		setCancelable(false);
		//TextView展示的内容
		TextView tv1 = (TextView) findViewById(R.id.dialog_tv2);
		tv1.setText("确定要退出当前账号？");
		//Button
		Button btnCancel = (Button) findViewById(R.id.dialog_qx);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btnOK = (Button) findViewById(R.id.dialog_qd);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are read when confirm is tapped, not when the dialog is built, so
				// the token is the one stored at that moment. A missing token is sent as an empty
				// string.
				preferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
	            editor = preferences.edit();
	            //获取token
            	token = preferences.getString("token", "");
				//传递token
				final Map<String, String> params = new HashMap<String, String>();
				// The request body is two form fields, token and submit=1.
				params.put("token", token);
				//确定提交
				params.put("submit", "1");
				
				//加载动画
            	final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(context);
            	// This spinner covers the network wait. Every branch below dismisses it.
            	dialog.setMessage("正在退出中···");
            	dialog.show();
            	//消息获取
            	new Thread() {
					@Override
					public void run() {
						//post请求
						String exit_data = GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Shop&a=logout", params, "utf-8");
						// submitPostData runs on this worker thread because a network call is not
						// allowed on the main thread.
						Log.i("exit_data", exit_data);
						// Toast needs a Looper on the thread that creates it, so one is prepared
						// here before any Toast is made.
						Looper.prepare();
						// Only a reply that starts with "{" is treated as JSON. Anything else,
						// such as an error page or empty text, counts as a network failure.
						if (exit_data.startsWith("{")) {
							//解析获取到的数据
							List<Map<String, Object>> exit_result_data = GzwParse.parse(exit_data);
							// The first parsed map must hold an Integer "result" and a String
							// "msg". Any other type makes these casts throw.
							int result = (Integer) exit_result_data.get(0).get("result");
							String msg = (String) exit_result_data.get(0).get("msg");
							// Only result == 1 means success. For any other value, the server's
							// msg is shown and the user stays logged in.
							if (result == 1) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								//进入登陆页面
								Intent intent = new Intent(context,GzwLoginActivity.class);
								context.startActivity(intent);
								//恢复标记
								editor.putBoolean("isLogin", false);
								// commit writes the flag synchronously, so it is saved before the
								// activity is finished.
								editor.commit();
								dialog.dismiss();
								dismiss();
								((Activity)context).finish();
							}else {
								dialog.dismiss();
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						}else {
							// Reached when the reply does not start with "{". The user is asked to
							// check the network.
							dialog.dismiss();
							Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
						}	
						Looper.myLooper().quit();
						Looper.loop();
					};
				}.start();
			}
		});
		
	}
}
