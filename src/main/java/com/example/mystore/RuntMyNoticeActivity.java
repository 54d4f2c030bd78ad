/*
 * Shows the "my messages" screen and routes taps on its four entries. The order entry opens the
 * orders screen, the other three open a placeholder screen, and any other click falls back to
 * BaseActivity's onClick.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.base.BaseActivity;

/**
 * 我的信息：订单消息进入我的订单，其他入口敬请期待
 */
public class RuntMyNoticeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_my_mes_layout);
		setTitleBar(HIDE_RIGHT);
		// Each entry uses the activity itself as its click listener, so BaseActivity has to be a
		// View.OnClickListener; onClick below dispatches by view id.
		findViewById(R.id.lin_oa).setOnClickListener(this);
		findViewById(R.id.lin_forum).setOnClickListener(this);
		findViewById(R.id.lin_order).setOnClickListener(this);
		findViewById(R.id.lin_waiter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_order:
			startActivity(new Intent(this, RuntMyOrdersActivity.class).putExtra("title", "我的订单"));
			break;
		case R.id.lin_oa:
		case R.id.lin_forum:
		case R.id.lin_waiter:
			startActivity(new Intent(this, RuntExpectActivity.class).putExtra("title", "敬请期待"));
			break;
		default:
			super.onClick(v);
		}
	}
}
