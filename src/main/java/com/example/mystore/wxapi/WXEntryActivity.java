/*
 * Receives callbacks from the WeChat SDK and reports their outcome as toasts. The IWXAPI built in
 * onCreate is reused by onNewIntent, and handleIntent dispatches each incoming intent to onReq or
 * onResp. After a response, the progress dialog is hidden and the activity finishes.
 */
package com.example.mystore.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.mystore.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Parses the launching intent and calls back onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
		Log.i("TAG", "WXEntryActivity onCreate api:"+api);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("TAG", "WXEntryActivity onNewIntent:");
		// Stores the new intent so that later getIntent calls return it and not the intent from
		// onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq rep) {
		Log.i("TAG", "WXEntryActivity resp.errCode:" + rep.getType());
		Toast.makeText(this, "WXEntryActivity onReq" + rep.getType(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes not listed below show no toast, but the steps after the switch still run.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_COMM:
			Log.i("TAG", "WXEntryActivity分享拒绝  ");
			Toast.makeText(this, "分享失败  "+resp.errStr, Toast.LENGTH_LONG).show();
			break;
			
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.i("TAG", "WXEntryActivity分享拒绝  ");
			Toast.makeText(this, "分享拒绝 ", Toast.LENGTH_LONG).show();
			break;
			
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Log.i("TAG", "WXEntryActivity分享失败  ");
			Toast.makeText(this, "分享失败 "+resp.errStr, Toast.LENGTH_LONG).show();
			break;
			
		case -6:
			Log.i("TAG", "WXEntryActivity程序未被允许  ");
			Toast.makeText(this, "程序签名错误", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.i("TAG", "WXEntryActivity分享成功");
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
			
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.i("TAG", "WXEntryActivity分享取消 ");
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		}
		
		// Runs for every response code, so this screen closes after any result.
		hideProgressDialog();
		Log.i("TAG", "WXEntryActivity onResp resp.errCode:" + resp.errCode+",resp.errStr:"+resp.errStr+" resp.openId:"+resp.openId);
		finish();
	}
	
}
