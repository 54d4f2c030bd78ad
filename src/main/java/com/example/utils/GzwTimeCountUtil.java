/*
 * Runs a countdown on the button used to get a verification code. Each tick makes the button
 * unclickable and shows the seconds left, with a red first two characters. onFinish sets the retry
 * text, makes the button clickable again and restores its look. The caller builds it with a
 * duration and an interval and then calls start().
 */
package com.example.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.example.mystore.R;

/**
 * 获取验证码倒计时
 * */
public class GzwTimeCountUtil extends CountDownTimer {
	private Button btn;
	private Activity mActivity;
	
	public GzwTimeCountUtil(Activity mActivity,long millisInFuture,long countDownInterval,Button btn){
		 super(millisInFuture, countDownInterval);
		 this.mActivity=mActivity;
		 this.btn=btn;
	}
	   @SuppressLint("NewApi")
	   @Override
	   public void onTick(long millisUntilFinished) {
	     btn.setClickable(false);
	     // Integer division drops the remainder, so 59 999 ms shows as 59.
	     btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");
	     btn.setBackground(mActivity.getResources().getDrawable(R.drawable.zhuce_dianji));
	     SpannableString spanString = new SpannableString(btn.getText().toString());
	     ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
	     // Colours characters 0 to 2. With "59秒…" that is the two digits; with 9 seconds left it
	     // covers "9秒".
	     spanString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	     btn.setText(spanString);
	   }
	   @SuppressLint("NewApi")
	   @Override
	   public void onFinish() {
	     btn.setText("重新获取验证码");
	     btn.setClickable(true);
	     btn.setBackground(mActivity.getResources().getDrawable(R.drawable.code_but));
	     btn.setTextColor(0xffffffff);
	   }
}
