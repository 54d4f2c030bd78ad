/*
 * A dialog that lists commission percentages 1 through 50 and copies the chosen value into a
 * caller's TextView when OK is tapped. Selection is kept in the static field
 * GzwBiliAdapter.selected, so every instance of this dialog and adapter shares it.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.GzwBiliAdapter;
import com.example.mystore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 佣金设定百分比对话框
 * 
 */
public class GzwPercentDialog extends Dialog implements View.OnClickListener{
	private Button btnCancel;
	private Button btnOk;
	private ListView listview;
	private List<Map<String, Object>> list_bili;
	
	private TextView btnPercent;
	/**
	 * Stays null until an item is clicked. It then holds the picked percentage as text.
	 */
	public String text;
	
	public GzwPercentDialog(Context context, int theme, TextView button) {
		super(context, theme);
		this.btnPercent = button;
		setContentView(R.layout.gzw_fcbili);
		//取消按钮
		btnCancel = (Button)findViewById(R.id.bili_qx);
		//确定按钮
		btnOk= (Button)findViewById(R.id.bili_qd);
		//佣金百分比列表listview
		listview = (ListView) findViewById(R.id.bili_lv);
		//准备佣金百分比list数据
		list_bili = new ArrayList<Map<String,Object>>();
		// Builds 50 rows, so position p holds percentage p+1. Position 0 is 1 and position 49 is
		// 50.
		for (int i = 1; i < 51; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bili", i);
			list_bili.add(map);
		}
		//绑定数据源
		final GzwBiliAdapter biliAdapter = new GzwBiliAdapter(context, list_bili);
		listview.setAdapter(biliAdapter);
		
		//item点击事件监听器
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//listview被点击的item
				text = list_bili.get(arg2).get("bili").toString();
				//当被点击的item不为原来选中的item的时候
				if (arg2 != GzwBiliAdapter.selected) {
					//设置该位置为选中
					GzwBiliAdapter.selected = arg2;
				}else {
					//当点击原来选中的item时，选中位置重置为0
					GzwBiliAdapter.selected = 0;
					// Tapping the selected row again resets the selection to position 0. For
					// example, tap position 4 and text becomes "5". Tap it again and selected
					// becomes 0 and text becomes "1".
					text = list_bili.get(0).get("bili").toString();
				}
				//更新listview信息
				biliAdapter.notifyDataSetChanged();
			}
		});
		//确定按钮监听器
		btnOk.setOnClickListener(this);
		//取消按钮监听器
		btnCancel.setOnClickListener(this);
		
	}

	//按钮事件监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bili_qx:
			dismiss();
			break;
		case R.id.bili_qd:
			// If no row was clicked, text is still null and the caller's TextView keeps its old
			// value.
			if (text != null) {
				btnPercent.setText(text);
			}
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
}
