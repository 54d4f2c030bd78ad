/*
 * Shows one income record. onCreate reads the bankAccountId extra, and detailsPort posts it with
 * the token to bankInoutDetail on a worker thread behind a progress dialog. The reply is parsed by
 * GzwParse.getRecordDetailsParse. When its first entry has result 1, a Runnable posted to the
 * main-thread handler copies the recipient, address, phone, goods image, item, price lines, order
 * ids and times into the views. Other results show the server msg in a toast, and a reply not
 * starting with "{" shows a network message.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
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

/**
 * 收入记录详情界面
 */
public class GzwRecordDetailsActivity extends BaseActivity{
	/**
	 * The views of the detail layout are looked up once in onCreate and written only from the
	 * Runnable posted to handler.
	 */
	private TextView record_recipients;
	private TextView record_address;
	private TextView record_contact;
	private ImageView record_details_img;
	private TextView record_details_name;
	private TextView record_details_money;
	private TextView record_details_number;
	private TextView record_details_freight;
	private TextView record_details_privilege;
	private TextView record_details_total_prices;
	private TextView order_reference_id;
	private TextView record_type;
	private TextView order_account;
	private TextView order_time;
	private TextView order_payment_time;
	private TextView order_delivery_time;
	/**
	 * Built on the main thread with the activity, so posted Runnables may touch the views.
	 */
	private Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_record_details);
		setTitleBar(HIDE_RIGHT);
		
		//获取控件id
		record_recipients=(TextView) findViewById(R.id.record_recipients);
		record_address=(TextView) findViewById(R.id.record_address);
		record_contact=(TextView) findViewById(R.id.record_contact);
		record_details_name=(TextView) findViewById(R.id.record_details_name);
		record_details_money=(TextView) findViewById(R.id.record_details_money);
		record_details_number=(TextView) findViewById(R.id.record_details_number);
		record_details_freight=(TextView) findViewById(R.id.record_details_freight);
		record_details_privilege=(TextView) findViewById(R.id.record_details_privilege);
		record_details_total_prices=(TextView) findViewById(R.id.record_details_total_prices);
		order_reference_id=(TextView) findViewById(R.id.order_reference_id);
		record_type=(TextView) findViewById(R.id.record_type);
		order_account=(TextView) findViewById(R.id.order_account);
		order_time=(TextView) findViewById(R.id.order_time);
		order_payment_time=(TextView) findViewById(R.id.order_payment_time);
		order_delivery_time=(TextView) findViewById(R.id.order_delivery_time);
		record_details_img=(ImageView) findViewById(R.id.record_details_img);
		
		//启动请求数据接口,并传入收入记录id
		String bankAccountId=getIntent().getStringExtra("bankAccountId");
		// The extra goes into the request as it is; getStringExtra yields null when the launching
		// intent lacks it.
		detailsPort(bankAccountId);
	}
	/**
	 * 请求详情数据
	 * @param bankAccountId 记录id
	 */
	public void detailsPort(String bankAccountId){
		//创建map集合并添加数据
		final Map<String, String> params=new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("bankAccountId", bankAccountId);
		
		//创建自定义dialog
		final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		// Both branches below dismiss the dialog before anything else, so it closes whatever the
		// reply holds.
		dialog.show();
		
		//联网
		new Thread(){
			public void run() {
				
				final String details_data=GzwHttpUtils.submitPostData
						("https://www.mystore.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutDetail", params, "utf-8");
				Log.i("收入详情details_data", details_data);
				// A Looper is needed on this worker for the Toast calls below.
				Looper.prepare();
				
				if(details_data.startsWith("{")){
					dialog.dismiss();
					// The parsed list is final because the Runnable posted below reads it after
					// run() has moved on.
					final List<Map<String, Object>> data=GzwParse.getRecordDetailsParse(details_data);
					
					int result=(Integer) data.get(0).get("result");
					String msg=(String) data.get(0).get("msg");
					
					// On success nothing is shown in a toast; only the views change.
					if(result==1){
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Every field is read from the first map with toString(), so each
								// of these keys has to be present there.
								record_recipients.setText(data.get(0).get("receiveName").toString());
								record_address.setText(data.get(0).get("receiveAddr").toString());
								record_contact.setText(data.get(0).get("receivePhone").toString());
								// An empty goods_url falls back to the bundled defaultcovers
								// image; otherwise the context, view and url go to
								// mImageLoader.getBitmap.
								String url=data.get(0).get("goods_url").toString();
								if(url==null||url.equals("")){
									record_details_img.setImageResource(R.drawable.defaultcovers);
								}else{
									mImageLoader.getBitmap
									(mContext, record_details_img, null, url, 0, false, false);
								}
								record_details_name.setText(data.get(0).get("itemName").toString());
								// Money, freight, discount and total are each shown as ￥value元, so
								// 12.5 becomes ￥12.5元; the item count, order fields and times are
								// shown raw.
								record_details_money.setText("￥"+data.get(0).get("money").toString()+"元");
								record_details_number.setText(data.get(0).get("itemNum").toString());
								record_details_freight.setText("￥"+data.get(0).get("carriage").toString()+"元");
								record_details_privilege.setText("￥"+data.get(0).get("discountPrice").toString()+"元");
								record_details_total_prices.setText("￥"+data.get(0).get("itemTotalPrice").toString()+"元");
								order_reference_id.setText(data.get(0).get("orderId").toString());
								record_type.setText(data.get(0).get("orderType").toString());
								order_account.setText(data.get(0).get("memberId").toString());
								order_time.setText(data.get(0).get("orderTime").toString());
								// bankAccountTime fills the payment-time view and send_time fills
								// the delivery-time view.
								order_payment_time.setText(data.get(0).get("bankAccountTime").toString());
								order_delivery_time.setText(data.get(0).get("send_time").toString());
							}
						});
						
					}else{
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					dialog.dismiss();
					// Any reply not starting with { is shown as a network problem.
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				
				// quit() first: loop() then returns at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
				
			};
		}.start();
	}
}
