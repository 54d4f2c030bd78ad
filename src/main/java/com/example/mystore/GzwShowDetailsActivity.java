/*
 * Loads and shows the shop's customer-service phone and QQ as soon as the screen opens. The token
 * is posted on a background thread while a progress dialog is shown. On a result of 1, the parsed
 * phone and QQ are handed to the UI thread through a Handler. Otherwise the server message, or a
 * network hint, is toasted.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwShowDetailsActivity extends BaseActivity {

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread and may touch the text views.
	 */
	private Handler handler=new Handler();

	private TextView show_phone,show_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_show_msg);
		setTitleBar(HIDE_RIGHT);

		show_phone=(TextView) findViewById(R.id.show_phone);
		show_qq=(TextView) findViewById(R.id.show_qq);

		final Map<String,String> params=new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));

		final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载中···");
		dialog.show();

		new Thread(){
			public void run(){
				// Only the token is sent; the server decides which shop's details to return.
				String msg_data=GzwHttpUtils.submitPostData("https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo", params, "utf-8");
				Log.i("客服联系方式msg_data", msg_data);
				// 子线程中显示Toast需要Looper
				Looper.prepare();

				// A reply not starting with "{" counts as a network failure.
				if(msg_data.startsWith("{")){
					dialog.dismiss();

					// The first parsed map carries "result" and "msg", and on success also "phone"
					// and "qq" as Strings.
					List<Map<String,Object>>  data=GzwParse.showDisContectParse(msg_data);

					int result=(Integer) data.get(0).get("result");
					String msg=(String) data.get(0).get("msg");

					Log.i("msg",msg);
					Log.i("result", String.valueOf(result));
					if(result==1){
						final String phone=(String) data.get(0).get("phone");
						final String qq=(String) data.get(0).get("qq");

						// The views cannot be set from this worker thread, so the values are
						// posted to the main-thread handler.
						handler.post(new Runnable(){
							public void run(){
								show_phone.setText(phone);
								show_qq.setText(qq);
							}
						});

					}else{
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}

				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();

	}

}
