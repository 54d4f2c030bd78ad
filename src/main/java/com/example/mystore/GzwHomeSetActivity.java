/*
 * Settings menu with three rows: the first opens the feedback screen, the second opens the
 * password-change screen with tag 2, and the third shows a GzwExitDialog using the gzwDialogTheme
 * style. It also stores itself in a static instance field when created.
 */
package com.example.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.example.base.BaseActivity;
import com.example.dialog.GzwExitDialog;

public class GzwHomeSetActivity extends BaseActivity {
	
	private RelativeLayout home_set_layout1;
	private RelativeLayout home_set_layout2;
	private RelativeLayout home_set_layout3;
	public static Activity instance = null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		instance = this;
		setContentView(R.layout.gzw_home_set);
		setTitleBar(HIDE_RIGHT);
		
		home_set_layout1 = (RelativeLayout) findViewById(R.id.home_set_layout1);
		home_set_layout2 = (RelativeLayout) findViewById(R.id.home_set_layout2);
		home_set_layout3= (RelativeLayout) findViewById(R.id.home_set_layout3);
		
		home_set_layout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(GzwHomeSetActivity.this,GzwFeedbackActivity.class);
				// Each opened screen receives its heading as the "title" extra.
				intent.putExtra("title", "用户反馈");
				startActivity(intent);
			}
		});
		
		home_set_layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GzwHomeSetActivity.this,GzwXiugaiPasswordActivity.class);
				intent.putExtra("title", "修改密码");
				// The tag is put as an int extra, so the receiving screen must read it with
				// getIntExtra to see this value.
				intent.putExtra("tag", 2);
				startActivity(intent);	
			}
		});
		
		home_set_layout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GzwExitDialog dialog = new GzwExitDialog(GzwHomeSetActivity.this,R.style.gzwDialogTheme);
				dialog.show();
			}
		});
		
	}

}
