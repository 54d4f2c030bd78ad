/*
 * Bottom menu. showAlert builds a dialog whose list has an optional title header that cannot be
 * selected, one row per item and a cancel footer. It then shows the dialog at the bottom of the
 * screen and returns it. A tap on any row dismisses the dialog, but only item rows call back, each
 * with its index in items.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mystore.R;

/**
 * 底部弹出的选择菜单：点击第几项回调onClick(序号)，取消不回调
 */
public class RuntMMAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(final Context context, final String title, final String[] items, String exit,
			final OnAlertSelectId alertDo) {
		final Dialog dlg = new Dialog(context, R.style.MMThem_DataSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
		ListView list = (ListView) layout.findViewById(R.id.content_list);
		// A null or empty title means no header, and then list positions equal item indexes.
		final boolean hasTitle = title != null && !title.equals("");
		if (hasTitle) {
			TextView head = (TextView) LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_list_layout_title, null);
			head.setText(title);
			list.addHeaderView(head, null, false);
		}
		View cancel = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_list_layout_cancel, null);
		((TextView) cancel.findViewById(R.id.popup_text)).setText(exit == null ? context.getString(R.string.cancel) : exit);
		list.addFooterView(cancel);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.alert_dialog_menu_list_layout, R.id.popup_text, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header shifts positions by one. With a title and three items, positions 1 to
				// 3 map to 0 to 2, and the footer at position 4 gives 3, which equals
				// items.length, so no callback runs.
				int which = position - (hasTitle ? 1 : 0);
				dlg.dismiss();
				if (which < items.length) {
					alertDo.onClick(which);
				}
			}
		});
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		// The width matches the parent so the menu spans the screen, while the height wraps its
		// rows.
		dlg.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dlg.show();
		return dlg;
	}
}
