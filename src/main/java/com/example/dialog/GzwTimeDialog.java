/*
 * A date-picker dialog that starts at today's date and tracks every change the user makes. On OK
 * it writes the date into the caller's button as year.month.day. Cancel closes the dialog without
 * touching the button.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.example.mystore.R;

import java.util.Calendar;

/**
 * 时间选择器对话框
 * 
 */
public class GzwTimeDialog extends Dialog implements View.OnClickListener{
	private Button btnCancel;
	private Button btnOk;
	private DatePicker datePicker;
	private Button button;
	
	//年，月，日
	private int m_year;
	private int m_month;
	/**
	 * These fields hold the picker's current date. The month is zero-based, as in Calendar and
	 * DatePicker.
	 */
	private int m_day;
		
	
	public GzwTimeDialog(Context context, int theme, Button btnTime) {
		super(context, theme);
		this.button = btnTime;
		setContentView(R.layout.gzw_time);
		//依附按钮取消按钮
		btnCancel = (Button)findViewById(R.id.time_qx);
		//依附按钮确定按钮
		btnOk = (Button)findViewById(R.id.time_qd);
		//依附datepicker
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		
		//事件监听器
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		//时间
		Calendar c = Calendar.getInstance();
		m_year = c.get(Calendar.YEAR);
		m_month = c.get(Calendar.MONTH);
		// These three values seed the picker, so OK with no change writes today's date.
		m_day = c.get(Calendar.DAY_OF_MONTH);
		//基于当前时间对时间选择器初始化
		datePicker.init(m_year, m_month, m_day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker arg0, int year, int month,
					int day) {
				m_year = year;
				m_month = month;
				// Each change overwrites all three fields, so OK always uses the latest picked
				// date.
				m_day = day;
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_qx:
			dismiss();
			break;
		case R.id.time_qd:
			// The month gets +1 because it is zero-based. Month index 2 shows as 3. Day and month
			// are not zero-padded, so index 0 and day 5 show as "1.5".
			button.setText(new StringBuilder().append(m_year).append(".")
					.append(m_month+1).append(".")
					.append(m_day).toString());
			dismiss();
			break;
		default:
			break;
		}
		
	}

}
