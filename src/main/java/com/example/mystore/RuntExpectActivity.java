/*
 * Displays a static placeholder layout and hides the title bar's right-side control; it has no
 * interaction or data loading.
 */
package com.example.mystore;

import android.os.Bundle;

import com.example.base.BaseActivity;

/**
 * 期待ing... 
 */
public class RuntExpectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_expect_layout);
		setTitleBar(HIDE_RIGHT);
	}

}
