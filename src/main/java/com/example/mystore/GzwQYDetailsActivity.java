/*
 * Collects a company bank account (bank, account holder, card number and password) and hands it to
 * GzwUtils.setAccount together with the setCompanyAccount endpoint. The layout is set up through
 * the base class with setAccountView(COMPANY), and the isReset extra from the launching intent is
 * passed through unchanged.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.base.GzwExtractBaseActivity;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置企业账户详情界面
 */
public class GzwQYDetailsActivity extends GzwExtractBaseActivity{
	private EditText details_et2;
	private EditText qy_details_et1;
	private EditText details_et5;
	private EditText qy_details_et2;
	private Button details_but;
	private String token;
	private String bank;
	private String name;
	private String bank_NO;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_set_account_details);
		setTitleBar(HIDE_RIGHT);
		setAccountView(COMPANY);
		
		//获取控件id
		details_et2=(EditText) findViewById(R.id.details_et2);
		qy_details_et1=(EditText) findViewById(R.id.qy_details_et1);
		qy_details_et2=(EditText) findViewById(R.id.qy_details_et2);
		details_et5=(EditText) findViewById(R.id.details_et5);
		details_but=(Button) findViewById(R.id.details_but);
		
		details_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取输入的值
				name=qy_details_et2.getText().toString();
				// The view names do not match their contents: details_et2 holds the bank,
				// qy_details_et1 the card number, qy_details_et2 the account holder and
				// details_et5 the password, as the params keys below show.
				bank=details_et2.getText().toString();
				bank_NO=qy_details_et1.getText().toString();
				password=details_et5.getText().toString();
				
				//创建map集合，并将数据添加到集合当中
				Map<String, String> params=new HashMap<String, String>();
				// No input is checked here, so all four strings, empty ones included, go into the
				// map; the keys follow the data[...] form-field pattern, and the same four values
				// are also passed separately to setAccount below.
				params.put("token", GzwUtils.getToken(mContext));
				params.put("submit", "1");
				params.put("data[company_bank]", bank);
				params.put("data[company_bank_user]", name);
				params.put("data[company_bank_card]", bank_NO);
				params.put("data[bank_pass]", password);
				
				//提交企业账户信息
				GzwUtils.setAccount(name, bank, bank_NO, password, params, 
						GzwQYDetailsActivity.this, "https://www.mystore.example/weshop/index.php?g=AppInterface&m=Income&a=setCompanyAccount",getIntent().getStringExtra("isReset"));
			}
		});
		
	}
}
