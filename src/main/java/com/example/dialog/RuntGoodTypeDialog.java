/*
 * Category picker dialog. The caller fills dataList with maps that hold a name under catalogName
 * and a Boolean under isSelect, and each map becomes one row whose toggle reflects isSelect.
 * Tapping a row marks that row selected and every other row unselected. The add-category area and
 * the OK button both go to the listener passed in, which can read the current choice from
 * dataList.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.mystore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品分类选择：点一行只选中这一行；“添加分类”和“确定”交给调用者的监听
 */
public class RuntGoodTypeDialog extends Dialog {
	public static final String KEY_NAME = "catalogName";
	public static final String KEY_SELECT = "isSelect";
	/**
	 * The caller fills this list and reads it afterwards. The adapter reads it again on every
	 * draw.
	 */
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private final View.OnClickListener listener;

	public RuntGoodTypeDialog(Context context, int theme, View.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_dialog_good_type_layout);
		findViewById(R.id.rel_add_type).setOnClickListener(listener);
		findViewById(R.id.btn_ok).setOnClickListener(listener);
		ListView list = (ListView) findViewById(R.id.list_good_type);
		final TypeAdapter adapter = new TypeAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < dataList.size(); i++) {
					// Only the tapped position gets true. For example, tapping row 2 of 4 sets
					// rows 0, 1 and 3 to false, so at most one row stays selected.
					dataList.get(i).put(KEY_SELECT, i == position);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * This is an inner class, so it reads the dialog's dataList directly instead of holding its
	 * own copy.
	 */
	class TypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.runt_item_good_type, null);
			}
			Map<String, Object> item = dataList.get(position);
			((TextView) convertView.findViewById(R.id.txt_good_type)).setText(String.valueOf(item.get(KEY_NAME)));
			ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.tglloop_good_type);
			// Boolean.TRUE.equals treats a missing or non-Boolean value as unselected instead of
			// throwing.
			toggle.setChecked(Boolean.TRUE.equals(item.get(KEY_SELECT)));
			// The toggle is for display only. If it stayed clickable or focusable it could take
			// the tap, and the row click handler would not run.
			toggle.setClickable(false);
			toggle.setFocusable(false);
			return convertView;
		}
	}
}
