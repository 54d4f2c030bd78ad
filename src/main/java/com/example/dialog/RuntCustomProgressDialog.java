/*
 * Loading dialog in the loading_dialog style that shows a spinner and one line of message text.
 * The back key cancels it, but a touch outside does not.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.mystore.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class RuntCustomProgressDialog extends Dialog {
	private TextView tipTextView;

	public RuntCustomProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.runt_custom_progress_dialog);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Changes the text in place, so it can also be called while the dialog is showing.
	 */
	public void setMessage(String msg) {
		tipTextView.setText(msg);
	}
}
