/*
 * Shows the gzw_login_bottom screen and turns taps on its two buttons and two text links into
 * launches of the login, register, forgot-password and user-agreement activities. The agreement
 * screen also gets a "title" extra. The activity stays open underneath each screen it starts.
 */
package com.example.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.example.mystore.ExitActivity;
import com.example.mystore.GzwAgreementActivity;
import com.example.mystore.GzwForgetActivity;
import com.example.mystore.GzwLoginActivity;
import com.example.mystore.GzwRegisterActivity;
import com.example.mystore.R;

public class GzwLoginBaseActivity extends ExitActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_login_bottom);
	}

	/**
	 * 点击事件监听
	 */
	public void click(View view){
		
		// Each case starts one activity and leaves this one running. Ids not listed fall to
		// default and do nothing.
		switch (view.getId()) {
		case R.id.login_but1://进入到真实的登录界面LoginActivity
			Intent intent1 = new Intent(this,GzwLoginActivity.class);
			startActivity(intent1);
			break;
		case R.id.login_but2://进入到真实的注册界面RegisterActivity
			Intent intent2 = new Intent(this,GzwRegisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.login_textView1://进入到真实的忘记密码界面ForgetActivity
			Intent intent3 = new Intent(this,GzwForgetActivity.class);
			startActivity(intent3);
			break;
		case R.id.login_textView2://进入到真实的用户注册协议界面AgreementActivity
			Intent intent4 = new Intent(this,GzwAgreementActivity.class);
			// GzwAgreementActivity receives its heading through the "title" extra, so the key must
			// match what that screen reads.
			intent4.putExtra("title", "用户注册协议");
			startActivity(intent4);
			break;
		default:
			break;
		}
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes the key event straight to ExitActivity, so Back and other keys behave exactly as
		// the parent class defines.
		return super.onKeyDown(keyCode, event);
	}

}
