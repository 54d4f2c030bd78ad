/*
 * Login screen. It prefills the phone field with the saved username and requires both fields to be
 * filled. It then hands the phone and password, under data[shop_phone] and data[shop_pass], to
 * GzwUtils.login. The close button only finishes this screen.
 */
package com.example.mystore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.GzwLoginBaseActivity;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面：手机号和密码，登录成功进入主页
 */
public class GzwLoginActivity extends GzwLoginBaseActivity {
	private EditText login_dilog_et1;
	private EditText login_dilog_et2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_login);
		login_dilog_et1 = (EditText) findViewById(R.id.login_dilog_et1);
		login_dilog_et2 = (EditText) findViewById(R.id.login_dilog_et2);
		// Reads "username" from the private "shared" preferences. The field is empty when nothing
		// is saved.
		login_dilog_et1.setText(getSharedPreferences("shared", Context.MODE_PRIVATE).getString("username", ""));
		Button login = (Button) findViewById(R.id.login_dilog_but1);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = login_dilog_et1.getText().toString();
				String password = login_dilog_et2.getText().toString();
				// Input is not trimmed, so a field that holds only spaces passes this check.
				if (phone.equals("") || password.equals("")) {
					Toast.makeText(GzwLoginActivity.this, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("data[shop_phone]", phone);
				params.put("data[shop_pass]", password);
				params.put("submit", "1");
				// The password is given twice, once inside params and once as its own argument.
				// The trailing 1 is passed as it stands.
				GzwUtils.login(params, GzwLoginActivity.this, password, 1);
			}
		});
		findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
