/*
 * Click listener for the buttons of a tip dialog. OK dismisses the dialog and then runs okClick,
 * and cancel only dismisses. Clicks from any other view id are ignored.
 */
package com.example.interfacese;

import android.app.Dialog;
import android.view.View;

import com.example.mystore.R;

/**
 * 提示对话框按钮的监听：确定关闭对话框并执行okClick，取消只关闭对话框
 */
public abstract class RuntDialogTipOnclickListener implements View.OnClickListener {
	protected Dialog dialog;

	public RuntDialogTipOnclickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public abstract void okClick();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ok:
			dialog.dismiss();
			// okClick runs after dismiss, so the dialog is already closed when it runs.
			okClick();
			break;
		case R.id.btn_dialog_cancel:
			dialog.dismiss();
			break;
		}
	}
}
