/*
 * Distribution screen. On open it loads the distributable supply with no keyword, and the search
 * button reloads it with the typed keyword, either filling the list or showing an empty layout.
 * Tapping the ratio text opens a percent dialog that writes into that same text view. On dismiss
 * the new text is compared with its earlier value, and only a change is posted. The other two
 * buttons run the supplier check and open the distributor info screen.
 */
package com.example.mystore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.GzwSupAdapter;
import com.example.base.BaseActivity;
import com.example.dialog.GzwPercentDialog;
import com.example.utils.GzwConstant;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的分销：我是老板入口、可分销的货源（搜索、申请分销）、佣金比例、分销商信息
 */
public class GzwExtensionActivity extends BaseActivity {
	private EditText mydis_keyword;
	private ListView mysuplv;
	private View dis_nothing_layout;
	private TextView expand_bili;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_extend);
		setTitleBar(SHOW_SET_RIGHT);
		mydis_keyword = (EditText) findViewById(R.id.mydis_keyword);
		mysuplv = (ListView) findViewById(R.id.mysuplv);
		dis_nothing_layout = findViewById(R.id.dis_nothing_layout);
		expand_bili = (TextView) findViewById(R.id.expand_bili);
		findViewById(R.id.extend_button1).setOnClickListener(this);
		findViewById(R.id.extend_button2).setOnClickListener(this);
		findViewById(R.id.mydis_but).setOnClickListener(this);
		expand_bili.setOnClickListener(this);
		loadSupply(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.extend_button1:
			// The "1" is passed to GzwUtils.isSupplier as it stands.
			GzwUtils.isSupplier(this, "1");
			break;
		case R.id.extend_button2:
			Intent intent = new Intent(this, GzwShowDetailsActivity.class);
			intent.putExtra("title", "我的分销商信息");
			startActivity(intent);
			break;
		case R.id.mydis_but:
			loadSupply(mydis_keyword.getText().toString());
			break;
		case R.id.expand_bili:
			// The text is captured before the dialog opens so the dismiss listener can tell
			// whether the dialog changed it. If it reads the same after dismiss, nothing is sent.
			final String before = expand_bili.getText().toString();
			GzwPercentDialog dialog = new GzwPercentDialog(this, R.style.gzwDialogTheme, expand_bili);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (!expand_bili.getText().toString().equals(before)) {
						setRatio(expand_bili.getText().toString());
					}
				}
			});
			dialog.show();
			break;
		default:
			// Ids not handled here fall through to BaseActivity's handler.
			super.onClick(v);
		}
	}

	// 可分销的货源，keyword为空时列出全部
	private void loadSupply(String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		// A null keyword, as on first load, is put into the map as it is. What the request then
		// carries is decided by GzwUtils.post.
		params.put("keyword", keyword);
		GzwUtils.post(this, GzwConstant.CAN_DIS, params, new GzwUtils.Reply() {
			public void onReply(List<Map<String, Object>> data) {
				// Only the first row's result decides the outcome. On success the whole reply
				// list, together with the list view, goes to GzwSupAdapter. Any other result hides
				// the list and shows the empty layout.
				boolean ok = (Integer) data.get(0).get("result") == 1;
				mysuplv.setVisibility(ok ? View.VISIBLE : View.GONE);
				dis_nothing_layout.setVisibility(ok ? View.GONE : View.VISIBLE);
				if (ok) {
					mysuplv.setAdapter(new GzwSupAdapter(mContext, data, mysuplv));
				}
			}
		});
	}

	// 保存佣金比例
	private void setRatio(String ratio) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		// The ratio is sent exactly as the text view shows it.
		params.put("Commission_Ratio", ratio);
		GzwUtils.post(this, GzwConstant.SET_DIVIDE, params, new GzwUtils.Reply() {
			public void onReply(List<Map<String, Object>> data) {
				// Only a successful reply shows the server message. A failure shows nothing.
				if ((Integer) data.get(0).get("result") == 1) {
					Toast.makeText(mContext, (String) data.get(0).get("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
