/*
 * Splash screen that decides where the app goes next, based on credentials saved in the "shared"
 * preferences. If the isLogin flag is set and both username and password are non-empty, it logs in
 * again after one second on the timer's thread and passes the server reply to GzwUtils.setLogin.
 * Otherwise, after two seconds, it opens the login screen and finishes itself.
 */
package com.example.mystore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GzwStartActivity extends ExitActivity{

	private String username,password;

	private String login_data;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private String id,token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_start);

		preferences=getSharedPreferences("shared", Context.MODE_PRIVATE);
		editor=preferences.edit();
		
		// Missing entries default to "", which the check below treats the same as not logged in.
		username=preferences.getString("username", "");
		password=preferences.getString("password", "");
		boolean isLogin=preferences.getBoolean("isLogin", false);

		Log.i("GzwStartActivity", username+" isLogin"+isLogin);

		// The keys follow the server's form field names for the login call.
		final Map<String,String> params=new HashMap<String, String>();
		params.put("data[shop_phone]",username);
		params.put("data[shop_pass]",password);
		params.put("submit","1");

		Timer timer=new Timer();

		if(isLogin && username != null && password != null && !username.equals("") && !password.equals("")){

			TimerTask task=new TimerTask(){
				public void run(){

					// This runs on the Timer thread, so the blocking network call does not hold up
					// the splash screen.
					login_data=GzwHttpUtils.submitPostData("https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login", params, "utf-8");

					Log.i("login_data", login_data);

					Looper.prepare();

					// The raw reply and the saved password are handed over, and GzwUtils.setLogin
					// handles the result from there.
					GzwUtils.setLogin(GzwStartActivity.this,login_data,password,0);

					Looper.myLooper().quit();
					Looper.loop();
				}
			};
			// The automatic login starts one second after the splash screen is shown.
			timer.schedule(task, 1000);
		}else{
			TimerTask task=new TimerTask(){
				public void run(){
					Intent intent=new Intent();
					intent.setClass(GzwStartActivity.this, GzwLoginActivity.class);
					GzwStartActivity.this.startActivity(intent);
					GzwStartActivity.this.finish();
				}
			};
			// Without usable saved credentials, the splash is held for two seconds before the
			// login screen replaces it.
			timer.schedule(task, 2000);
		}

	}
}
