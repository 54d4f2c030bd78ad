package com.example.mystore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.GzwSupAdapter;
import com.example.base.BaseActivity;
import com.example.dialog.GzwPercentDialog;
import com.example.utils.GzwConstant;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的分销：我是老板入口、可分销的货源（搜索、申请分销）、佣金比例、分销商信息
 */
public class GzwExtensionActivity extends BaseActivity implements View.OnClickListener {
	private EditText mydis_keyword;
	private ListView mysuplv;
	private View dis_nothing_layout;
	private TextView expand_bili;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_extend);
		setTitleBar(102);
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
			super.onClick(v);
		}
	}

	// 可分销的货源，keyword为空时列出全部
	private void loadSupply(String keyword) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("keyword", keyword);
		post(GzwConstant.CAN_DIS, params, new Reply() {
			public void onReply(List<Map<String, Object>> data) {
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
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("Commission_Ratio", ratio);
		post(GzwConstant.SET_DIVIDE, params, new Reply() {
			public void onReply(List<Map<String, Object>> data) {
				Toast.makeText(mContext, (String) data.get(0).get("msg"), Toast.LENGTH_SHORT).show();
			}
		});
	}

	interface Reply {
		void onReply(List<Map<String, Object>> data);
	}

	// 子线程提交，结果在主线程处理；失败时提示msg
	private void post(final String path, final Map<String, String> params, final Reply reply) {
		new Thread() {
			public void run() {
				final String json = GzwHttpUtils.submitPostData(path, params, "utf-8");
				Log.i("extension_data", json);
				runOnUiThread(new Runnable() {
					public void run() {
						if (!json.startsWith("{")) {
							Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
							return;
						}
						List<Map<String, Object>> data = GzwParse.canDisParse(json);
						if ((Integer) data.get(0).get("result") != 1) {
							Toast.makeText(mContext, (String) data.get(0).get("msg"), Toast.LENGTH_SHORT).show();
						}
						reply.onReply(data);
					}
				});
			}
		}.start();
	}
}
