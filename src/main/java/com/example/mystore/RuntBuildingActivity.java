/*
 * Shows a fixed placeholder layout with the title bar's right-side control hidden; it has no other
 * behaviour.
 */
package com.example.mystore;

import android.os.Bundle;

import com.example.base.BaseActivity;

public class RuntBuildingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_building_layout );
		setTitleBar(HIDE_RIGHT);
	}
}
