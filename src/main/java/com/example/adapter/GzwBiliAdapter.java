/*
 * Adapter that shows a list of commission percentages, one per row. The row whose position equals
 * the shared static selected index gets white text on a blue background, and every other row is
 * black on white. A change to selected only shows once the rows are drawn again.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.mystore.R;

import java.util.List;
import java.util.Map;

/**
 * 佣金比例列表：每行一个百分比，选中的一行高亮
 */
public class GzwBiliAdapter extends BaseAdapter {
	/**
	 * This field is static, so every instance of this adapter shares one selection. It defaults to
	 * the first row.
	 */
	public static int selected = 0;
	private final Context context;
	private final List<Map<String, Object>> list;

	public GzwBiliAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gzw_bili_item, null);
		}
		TextView item = (TextView) convertView.findViewById(R.id.bili_item);
		// Each row map must hold an Integer under "bili", so a value of 15 shows as "15%". Any
		// other type throws ClassCastException.
		item.setText((Integer) list.get(position).get("bili") + "%");
		// Both colours are set on every call because a recycled convertView may still carry the
		// highlight it had for another row.
		boolean isSelected = position == selected;
		item.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
		convertView.findViewById(R.id.bili_layout).setBackgroundColor(isSelected ? 0xFF1E88E5 : Color.WHITE);
		return convertView;
	}
}
