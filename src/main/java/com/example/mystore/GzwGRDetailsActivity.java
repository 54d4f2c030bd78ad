/*
 * Bank-account form for the personal account. On the button press it reads holder name, bank, card
 * number and withdrawal password and packs them with the stored token under data[...] keys. It
 * then passes the fields, the map and the caller's isReset extra to GzwUtils.setAccount with the
 * setAccount endpoint.
 */
package com.example.mystore;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.example.base.GzwExtractBaseActivity;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;

public class GzwGRDetailsActivity extends GzwExtractBaseActivity {
	private EditText details_et2;
	private EditText details_et3;
	private EditText details_et4;
	private EditText details_et5;
	private Button details_but;
	private String token;
	private String name;
	private String bank;
	private String bank_NO;
	private String password;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.gzw_set_account_details);

		setTitleBar(HIDE_RIGHT);
		setAccountView(PERSONAL);

		details_et4 = (EditText) findViewById(R.id.details_et4);
		details_et3 = (EditText) findViewById(R.id.details_et3);
		details_et2 = (EditText) findViewById(R.id.details_et2);
		details_et5 = (EditText) findViewById(R.id.details_et5);
		details_but = (Button) findViewById(R.id.details_but);

		details_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field-to-value mapping does not follow the id numbers: et2 is the bank, et3
				// the card number, et4 the holder name and et5 the password.
				bank = details_et2.getText().toString();
				name = details_et4.getText().toString();
				bank_NO = details_et3.getText().toString();
				password = details_et5.getText().toString();

				Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("submit", "1");
				params.put("data[bank_user]", name);
				params.put("data[bank]", bank);
				params.put("data[bank_card]", bank_NO);
				params.put("data[bank_pass]", password);

				// isReset comes from the launching intent; the withdrawal screen's settings button
				// sends "0" here.
				String isReset = getIntent().getStringExtra("isReset");
				Log.i("isReset", isReset);
				GzwUtils.setAccount(
						name,
						bank,
						bank_NO,
						password,
						params,
						mContext,
						"https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount",
						isReset);

			}
		});
	}

}
