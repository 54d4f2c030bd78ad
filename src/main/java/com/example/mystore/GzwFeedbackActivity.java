/*
 * Feedback screen. The submit button rejects blank text, then posts the content with the token. On
 * result 1 it shows the server message and closes the screen, and any other result leaves the
 * screen open with the text kept.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.utils.GzwConstant;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户反馈：提交反馈内容
 */
public class GzwFeedbackActivity extends BaseActivity {
	private EditText feedback_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_user_feedback);
		setTitleBar(HIDE_RIGHT);
		feedback_text = (EditText) findViewById(R.id.feedback_text);
		findViewById(R.id.feedback_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = feedback_text.getText().toString();
				// The trim is used only for this check. The text is sent untrimmed, so "  hi "
				// goes exactly as typed.
				if (content.trim().equals("")) {
					Toast.makeText(mContext, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("content", content);
				// A fixed submit flag travels with every feedback request.
				params.put("submit", "1");
				GzwUtils.post(GzwFeedbackActivity.this, GzwConstant.FEEDBACK_PATH, params, new GzwUtils.Reply() {
					public void onReply(List<Map<String, Object>> data) {
						if ((Integer) data.get(0).get("result") == 1) {
							Toast.makeText(mContext, (String) data.get(0).get("msg"), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
			}
		});
	}
}
