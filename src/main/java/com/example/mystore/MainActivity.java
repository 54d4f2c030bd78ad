/*
 * Serves as a store's home dashboard. On creation it sets up the WeChat, QQ and Weibo SDK handles,
 * wires ten tiles and buttons to one click handler, and copies saved login data from the "shared"
 * preferences into static fields on BaseActivity. onResume then draws the portrait, background and
 * shop name from those static fields, so it relies on onCreate having filled them first. Most
 * clicks open another screen with a "title" extra. The supplier tile hands off to GzwUtils, and
 * the marketing button builds and sends a WeChat PayReq directly.
 */
package com.example.mystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.ImageLoader;
import com.example.tool.RuntHTTPApi;
import com.example.utils.GzwUtils;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Date;

public class MainActivity extends ExitActivity implements View.OnClickListener {
	/**
	 * Public and static, so these are reachable without an instance of this activity; they stay
	 * null until onCreate here assigns them.
	 */
	public static IWXAPI mWeichat;
	public static Tencent mQQ;
	private Context mContext;
	private LinearLayout btn_my_store;
	private LinearLayout btn_orders;
	private LinearLayout btn_goods;
	private LinearLayout btn_data_analysis;
	private LinearLayout btn_account;
	private LinearLayout btn_extension;
	private Button btn_marketing;
	private Button btn_setting;
	private LinearLayout btn_his;
	private LinearLayout btn_notice;
	private ImageView headimg;
	RelativeLayout line_back;
	private TextView txtName;

	 private final String RESULT_FILE_NAME = "filename"; // 返回文件名称；
	    private final String RESULT_FILE_URL = "url"; // 返回文件url；
	    private final String RESULT_FILE_EXT = "ext"; // 返回文件扩展名；
	    private final String PUT_KEY_TITLE = "title";
	ImageLoader mImageLoader=new ImageLoader();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_main);
		mWeichat = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		mQQ = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		BaseActivity.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WB_APP_KEY");
		BaseActivity.mWeiboShareAPI.registerApp();
		// initComponent must run before the background check below, because line_back is only
		// assigned there and is dereferenced when a custom background is stored.
		initComponent();
		// 将该app注册到微信
		boolean b = mWeichat.registerApp("YOUR_WX_APP_ID");
		if (b)
			Log.i("MainActivity","registerApp mWeichat app注册成功");
		else
			Log.i("MainActivity","registerApp mWeichat app注册失败");
		
		//获取token 
		BaseActivity.preferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
		// Missing keys come back as the empty string, so a first launch leaves token, loginName,
		// uid and shopName empty rather than null.
		BaseActivity.token = BaseActivity.preferences.getString("token", "");
	    BaseActivity.loginName= BaseActivity.preferences.getString("username", "");
	    BaseActivity.uid=BaseActivity.preferences.getString("id", "");
	    String imgUrl=BaseActivity.preferences.getString("portrait_img", "");
	    BaseActivity.shopName=BaseActivity.preferences.getString("shop_name", "");
	    // Logs the headImg value left over from earlier, since headImg is only reassigned after
	    // this line.
	    Log.i("main",String.format("imgUrl:%s ,back:%s", imgUrl,BaseActivity.headImg));
	    // A portrait URL that is empty or contains default_portrait is stored as "". For example,
	    // a URL ending in default_portrait.png yields "", while any other URL is kept as is.
	    if (imgUrl==null||imgUrl.equals("")||imgUrl.indexOf("default_portrait")!=-1)
	    {
	    	BaseActivity.headImg="";
		}else{
			BaseActivity.headImg=imgUrl;
		}
	    imgUrl=BaseActivity.preferences.getString("bg_img", "");
	    if (imgUrl==null||imgUrl.equals("")||imgUrl.indexOf("default_bg")!=-1)
	    {
	    	BaseActivity.backImg="";
		}else {
			BaseActivity.backImg=imgUrl;
			// With a custom background, the layout's own drawable is cleared, and onResume's image
			// load on line_back supplies the picture.
			line_back.setBackgroundDrawable(null);
			
		}
	    Log.i("main",String.format("imgUrl:%s ,back:%s", BaseActivity.headImg,BaseActivity.backImg));
	    
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void initComponent() {
		btn_my_store = (LinearLayout) findViewById(R.id.btn_my_store);
		btn_orders = (LinearLayout) findViewById(R.id.btn_orders);
		btn_goods = (LinearLayout) findViewById(R.id.btn_goods);
		btn_data_analysis = (LinearLayout) findViewById(R.id.btn_data_analysis);
		btn_account = (LinearLayout) findViewById(R.id.btn_account);
		btn_extension = (LinearLayout) findViewById(R.id.btn_extension);
		btn_notice=(LinearLayout) findViewById(R.id.btn_my_notice);
		btn_his=(LinearLayout) findViewById(R.id.btn_his_store);
		line_back=(RelativeLayout) findViewById(R.id.lin_main_back);
		btn_marketing = (Button) findViewById(R.id.btn_marketing);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		headimg=(ImageView) findViewById(R.id.img_main_head);
		txtName=(TextView) findViewById(R.id.txt_main_name);

		btn_my_store.setOnClickListener(this);
		btn_orders.setOnClickListener(this);
		btn_goods.setOnClickListener(this);
		btn_data_analysis.setOnClickListener(this);
		btn_account.setOnClickListener(this);
		btn_extension.setOnClickListener(this);
		btn_marketing.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		btn_his.setOnClickListener(this);
		btn_notice.setOnClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("main",String.format("head:%s ,back:%s", BaseActivity.headImg,BaseActivity.backImg));
		// Runs on every return to this screen, so whatever the static headImg, backImg and
		// shopName hold at that moment is shown without recreating the activity.
		mImageLoader.getBitmap(mContext, headimg, null, BaseActivity.headImg, 0, false, true);
		mImageLoader.getBitmap(mContext, line_back, null, BaseActivity.backImg, 0, false, false);
		 txtName.setText(BaseActivity.shopName);
	}
	
	@Override
	public void onClick(View v) {
		// Each of the ten views registered in initComponent has its own case, and the default
		// branch does nothing.
		switch (v.getId())
		{
		case R.id.btn_my_store:
			Intent intentstore = new Intent(mContext,
					RuntStoreDetailActivity.class);
			intentstore.putExtra("title", "我的商店");
			startActivity(intentstore);
			break;
		case R.id.btn_orders:
			Intent intentOrders = new Intent(mContext,
					RuntMyOrdersActivity.class);
			intentOrders.putExtra("title", "我的订单");
			startActivity(intentOrders);
			break;
		case R.id.btn_account:
			Intent intent2 = new Intent(mContext, GzwIncomeActivity.class);
			intent2.putExtra("title", "我的收入");
			startActivity(intent2);
			
			
			break;
			
		case R.id.btn_data_analysis:
			Intent intent3 = new Intent(mContext, GzwMarketActivity.class);
			intent3.putExtra("title", "我的数据");
			startActivity(intent3);
            // Called right after startActivity so the slide animation applies to this transition
            // only; the other tiles open with the default animation.
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_left_out);

			break;

		case R.id.btn_goods:
			Intent goodsintent = new Intent(mContext, RuntGoodsMangerActivity.class);
			goodsintent.putExtra("title", "商品管理");
			startActivity(goodsintent);
			
			break;
		case R.id.btn_extension:
			Intent intent1 = new Intent(mContext, GzwExtensionActivity.class);
			intent1.putExtra("title", "我的分销");
			startActivity(intent1);
			break;
		case R.id.btn_my_notice:
			Intent noticeintent = new Intent(mContext,
					RuntMyNoticeActivity.class);
			noticeintent.putExtra("title", "我的信息");
			startActivity(noticeintent);
			break;
			
		case R.id.btn_his_store:
			// 检查是否有供应商身份
			GzwUtils.isSupplier(mContext, "3");

			break;
			
		case R.id.btn_marketing:
			// 检查微信版本是否支持支付
			boolean isPaySupported = mWeichat.getWXAppSupportAPI() >= 0x22000001;
			if (isPaySupported)
				Toast.makeText(mContext, "可以进行微信支付", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mContext, "无法进行微信支付", Toast.LENGTH_SHORT).show();
			String partnerid = "YOUR_PARTNER_ID";
			String noncestr = RuntHTTPApi.getRandomString(30);
			String packageValue = "Sign=WXPay";
			// Millisecond time as text; its first ten characters are whole seconds for a 13-digit
			// value. For example, 1700000000123 gives 1700000000.
			String timestamp = new Date().getTime() + "";
			String timeStamp = timestamp.substring(0, 10);
			// The random part is a double concatenated as text, so the id ends in a decimal value
			// such as 4821337.551203.
			String prepayid = "wx" + timeStamp + Math.random() * 10000000;
			PayReq req = new PayReq();
			req.appId = "YOUR_WX_APP_ID";
			req.partnerId = partnerid;
			req.prepayId = prepayid;
			req.packageValue = packageValue;
			req.nonceStr = noncestr;
			req.timeStamp = timeStamp;
			// Keys are joined in ascending order, as WeChat Pay signing expects, and the joined
			// string is hashed by RuntHTTPApi.MD5 and uppercased into req.sign.
			String onSign = String
					.format("appid=%s&noncestr=%s&package=%s&partnerid=%s&prepayid=%s&timestamp=%s",
							"YOUR_WX_APP_ID", noncestr, packageValue,
							partnerid, prepayid, timeStamp);
			req.sign = RuntHTTPApi.MD5(onSign).toUpperCase();
			req.extData = "app data";
			// Hands the filled PayReq to the WeChat app through the handle created and registered
			// in onCreate.
			mWeichat.sendReq(req);

			break;

		case R.id.btn_setting:
			Intent intent4 = new Intent(mContext,
					GzwHomeSetActivity.class);
			intent4.putExtra("title", "设置");
			startActivity(intent4);
			break;

		default:
			break;

		}
	}

}
