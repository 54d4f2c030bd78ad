/*
 * Password recovery screen built on the registration layout. It hides that layout's register
 * button and shows its save button, so one form collects phone, verification code and the new
 * password twice. One button requests a code for the typed phone. The save button rereads all four
 * fields, builds a request map and hands both the raw values and the map to GzwUtils.setPort along
 * with the findPasswd endpoint. A close button hides the form container.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.base.GzwLoginBaseActivity;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;

public class GzwForgetActivity extends GzwLoginBaseActivity {

	private String phone;
	private String auth;
	private String r_password;
	private String rr_password;
	private EditText register_et1;
	private EditText register_et2;
	private EditText register_et3;
	private EditText register_et4;
	private Button gain;
	private Button register_but;
	private Button save_but;
	private Map<String, String> params;
	private Button register_close;
	private RelativeLayout register_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_register);

		register_et1 = (EditText) findViewById(R.id.register_et1);
		register_et2 = (EditText) findViewById(R.id.register_et2);
		register_et3 = (EditText) findViewById(R.id.register_et3);
		register_et4 = (EditText) findViewById(R.id.register_et4);
		gain = (Button) findViewById(R.id.register_but1);
		register_but = (Button) findViewById(R.id.register_but2);
		save_but = (Button) findViewById(R.id.register_but3);
		register_close = (Button) findViewById(R.id.register_close);
		register_rl = (RelativeLayout) findViewById(R.id.register_rl);

		// Swapping which of the two buttons is visible is what turns the shared registration
		// layout into this recovery form; without it the register button would be shown instead of
		// save.
		register_but.setVisibility(View.GONE);
		save_but.setVisibility(View.VISIBLE);

		// 获取验证码
		gain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is read at click time, so the code goes to whatever number is in the
				// first field now; the button itself is also passed to getCode.
				phone = register_et1.getText().toString();
				GzwUtils.getCode(phone,GzwForgetActivity.this,
						gain);
			}
		});

		// 保存并提交
		save_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = register_et1.getText().toString();
				auth = register_et2.getText().toString();
				r_password = register_et3.getText().toString();
				rr_password = register_et4.getText().toString();

				// A fresh map on each click keeps values from an earlier attempt out of the
				// request. The confirmation password is not put in the map; it reaches setPort
				// only as a separate argument.
				params = new HashMap<String, String>();
				params.put("submit", "1");
				params.put("phone", phone);
				params.put("passwd", r_password);
				params.put("code", auth);
				GzwUtils.setPort(
						phone,
						auth,
						r_password,
						rr_password,
						params,
						GzwForgetActivity.this,
						"https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd");
			}
		});

		// 关闭
		register_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the form container is hidden; the activity itself stays open.
				register_rl.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Both overrides only delegate, so key and click handling is whatever the login base class
	 * does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void click(View view) {
		super.click(view);
	}

}
