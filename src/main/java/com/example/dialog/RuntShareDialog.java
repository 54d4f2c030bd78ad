/*
 * Share dialog. When it is created it wires five share buttons (QQ, QQ zone, WeChat friend, WeChat
 * moments and Sina Weibo) to the caller's listener, and the cancel button only dismisses. A share
 * tap does not close the dialog here.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.mystore.R;

/**
 * 分享对话框：QQ、QQ空间、微信好友、朋友圈、新浪微博，点击交给调用者的监听
 */
public class RuntShareDialog extends Dialog {
	private final View.OnClickListener listener;

	public RuntShareDialog(Context context, int theme, View.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_dialog_share_layout);
		int[] ids = { R.id.btn_share_qq, R.id.btn_share_qqzone, R.id.btn_share_weichat, R.id.btn_share_weichatline,
				R.id.btn_share_sina };
		// All five buttons share one listener, so that listener must tell them apart by the
		// clicked view.
		for (int id : ids) {
			findViewById(id).setOnClickListener(listener);
		}
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
