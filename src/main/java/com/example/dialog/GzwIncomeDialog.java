/*
 * Tells the user that no withdrawal password is set yet and offers two choices. Confirm opens
 * GzwPasswordActivity titled for setting that password. Cancel leaves. Both buttons finish the
 * host activity, so the context must be an Activity.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.mystore.GzwPasswordActivity;
import com.example.mystore.R;

/**
 * 进入提现界面之前的提示界面
 *
 */
public class GzwIncomeDialog extends Dialog{	
	
	public GzwIncomeDialog(final Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.gzw_dialog);
		// Not cancelable, so Back cannot close it. The user has to tap a button, and either one
		// ends the host screen.
		setCancelable(false);
		//TextView展示的内容
		TextView dialog_tv2 = (TextView) findViewById(R.id.dialog_tv2);
		dialog_tv2.setText("对不起，你还没有设置提现密码，为了你的账户安全，请设置提现密码！");
		//Button
		Button btnCancel = (Button) findViewById(R.id.dialog_qx);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
		Button btnOK = (Button) findViewById(R.id.dialog_qd);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入密码界面
				Intent intent = new Intent(context, GzwPasswordActivity.class);
				// The password screen reads its heading from the "title" extra.
				intent.putExtra("title", "设置提现密码");
				context.startActivity(intent);
				
				((Activity)context).finish();
			}
		});
	}

}
