/*
 * Shows the user registration agreement layout with the title bar's right button hidden.
 */
package com.example.mystore;

import android.os.Bundle;

import com.example.base.BaseActivity;

/**
 * 用户注册协议
 */
public class GzwAgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_user_agreement_set);
		setTitleBar(HIDE_RIGHT);
	}
}
