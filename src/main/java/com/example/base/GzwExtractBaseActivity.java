/*
 * Base class for the withdrawal and bank account screens, where personal (40) and company (30)
 * accounts share one layout. A subclass sets the matching layout and then calls one of the two
 * methods with the account type. That method shows the rows for that type and hides the other
 * type's rows.
 */
package com.example.base;

import android.view.View;

import com.example.mystore.R;

/**
 * 提现和银行账户界面的基类：个人（40）和企业（30）共用一个布局，按类型显示各自的行
 */
public class GzwExtractBaseActivity extends BaseActivity {
	protected static final int PERSONAL = 40, COMPANY = 30;

	/** 在setContentView(gzw_tixian_account)之后调用 */
	protected void setTixianView(int type) {
		// A type that is neither 40 nor 30 hides both groups.
		findViewById(R.id.gr_tixian).setVisibility(type == PERSONAL ? View.VISIBLE : View.GONE);
		findViewById(R.id.qy_tixian).setVisibility(type == COMPANY ? View.VISIBLE : View.GONE);
	}

	/** 在setContentView(gzw_set_account_details)之后调用 */
	protected void setAccountView(int type) {
		// The two visibility values are worked out once and applied to the number row and the name
		// row of each type.
		int personal = type == PERSONAL ? View.VISIBLE : View.GONE;
		int company = type == COMPANY ? View.VISIBLE : View.GONE;
		findViewById(R.id.gr_account_details).setVisibility(personal);
		findViewById(R.id.gr_name_details).setVisibility(personal);
		findViewById(R.id.qy_account_details).setVisibility(company);
		findViewById(R.id.qy_name_details).setVisibility(company);
	}
}
