/*
 * Base activity that the app's screens extend. It builds a shared title bar, shows progress and
 * tip dialogs, and sends share requests to QQ, QQ zone, WeChat and Weibo. It also turns server
 * result maps into handler messages. ShareClick, created by showShareDialog, picks a putParamsTo…
 * method by button id; QQ results come back through qqShareListener and Weibo results through
 * onNewIntent and onResponse. handleResult passes successful payloads to the caller's handler and
 * everything else to mBaseHandler, which hides the progress dialog and toasts. The static mContext
 * is reassigned on every create and resume. MainActivity.mQQ, MainActivity.mWeichat and
 * mWeiboShareAPI are read here but never set in this class.
 */
package com.example.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.RuntCustomProgressDialog;
import com.example.dialog.RuntShareDialog;
import com.example.interfacese.RuntDialogTipOnclickListener;
import com.example.mystore.GzwSetDetailsActivity;
import com.example.mystore.MainActivity;
import com.example.mystore.R;
import com.example.tool.ImageLoader;
import com.example.tool.RuntToolBitmap;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint's HandlerLeak warning is suppressed for the whole class, which covers the anonymous
 * non-static Handler in mBaseHandler that holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends FragmentActivity implements View.OnClickListener,IWeiboHandler.Response{	
	protected TextView titleText;
	protected ImageView searchBtn;
	protected LinearLayout leftBtn;
	protected ImageView moreBtn;
	protected ImageView two_btn;
	protected ImageView upDownBtn;
	protected TextView txtClose;
	protected ImageView right_set;
	protected String title_str;
	/**
	 * Codes passed to setTitleBar. Only SHOW_UPDOWN_RIGHT, SHOW_SET_RIGHT, SHOW_CLOSE, HIDE_RIGHT
	 * and SHOW_MORE_RIGHT have their own case. The search, two-button and replace codes fall to
	 * default and show only the title and back button, like HIDE_RIGHT.
	 */
	protected final int SHOW_MORE_RIGHT=101,SHOW_SEARCH1_RIGHT=107,SHOW_SEARCH2_RIGHT=106,
			SHOW_UPDOWN_RIGHT=109,SHOW_TWO_GOODS=105,SHOW_TWO_DIS=104,
			SHOW_REPLACE_RIGHT=103,SHOW_SET_RIGHT=102,SHOW_CLOSE=183,
			// 不显示右侧按钮
			HIDE_RIGHT=100;
	/**
	 * Message codes that mBaseHandler handles. Their values only need to stay distinct from the
	 * what codes that callers pass to handleResult for their own handlers.
	 */
	public static final int BASE_MSG_NETWORK_ERROR = 11114;
	public static final int BASE_MSG_TIMEOUT_ERROR = 11115;
	protected RuntCustomProgressDialog mProgressDialog;
	public static final int BASE_SHOW_PROGRESS_DIALOG = 69906;
	public static final int BASE_HIDE_PROGRESS_DIALOG = 69907;
	public static final int BASE_SHOW_TIP_DIALOG = 69908;
	public static final int BASE_SHOW_SHARE_DIALOG = 69909;
	protected RuntShareDialog mShareDialog;
	protected ImageLoader mImageLoader = new ImageLoader();
	protected final String PARAMS_CONTENT="content";
	protected final String PARAMS_IMG="img";
	protected final String PARAMS_IMGS="imgs";
	/**
	 * Keys and values for the server result maps that handleResult reads: KEY_RESULT must equal
	 * VALUE_SUCCESS, the payload sits under KEY_DATA, and MSG carries the server's text when the
	 * call fails.
	 */
	public static final String KEY_RESULT = "result";
	protected final String TRUE_VALUE = "true";
	protected final String FALSE_VALUE = "false";
	public static final String KEY_DATA = "data";
	public static final String MSG = "msg";
	public static final String VALUE_SUCCESS = "1";
	/**
	 * Created once in onCreate and reused by every showTipDialog call, which replaces its content
	 * view each time.
	 */
	protected Dialog reNameDialog = null;
	public static final String FAILURE = "请检查网络连接···";
	public static final String DIALOG_MSG = "正在加载数据···";
	protected final String COLUMN_ISEDIT = "isedit";
	protected final String COLUMN_PRODUCT_ID = "product";
	public static final String PARAMS_TITLE = "title";
	public final static String PARAMS_URL = "url";
	public static final String SUBMIT = "submit";
	public static final String KEY_ID = "id";
	public static final String KEY_PHONE = "shop_phone";
	public static final String BG_IMG = "bg_img";
	public static final String SHOP_NAME = "shop_name";
	public static final String PORTRAIT = "portrait_img";
	public static final String KEY_TOKEN = "token";
	public static final String USERNAME = "username";
	public static final String LOGIN_STATE = "isLogin";
	/**
	 * Static, so it points at whichever activity was created or resumed last. Toasts, the tip
	 * dialog inflater and the QQ share calls all use it, and the QQ calls cast it to Activity.
	 */
	public static Context mContext;
	public static final String PASSWORD = "password";
	public static String loginName;
	public static String token;
	public static String uid;
	public static String shopName;
	public static String headImg;
	public static String backImg;
	public static final String STATE_NO_PAY = "待付款";
	public static final String STATE_NO_EXPRE = "待发货";
	public static final String STATE_CLOSED = "已关闭";
	public static final String STATE_NO_RECEIPT = "已发货";
	public static final String STATE_NO_EVAL = "待评价";
	public static final String STATE_EXPRED = "待收货";
	public static final String STATE_RETURN = "退货";
	public static final String STATE_FINISHED = "已完成";
	public static final String HTTPS = "http://";
	public static SharedPreferences preferences;
	/**
	 * Looks up views in the current content view, so call it after setContentView and after
	 * onCreate has set title_str. The right code decides which single right-side control is looked
	 * up, made visible and wired; views for other codes stay null.
	 */
	protected void setTitleBar(int right){
		leftBtn=(LinearLayout)findViewById(R.id.left_btn);
		titleText=(TextView)findViewById(R.id.title);
		searchBtn=(ImageView)findViewById(R.id.search_btn);
		switch(right){
		case SHOW_UPDOWN_RIGHT:
			upDownBtn = (ImageView)findViewById(R.id.up_down_all_btn);
			upDownBtn.setOnClickListener(this);
			upDownBtn.setVisibility(View.VISIBLE);
			break;
		case SHOW_SET_RIGHT:
			right_set = (ImageView) findViewById(R.id.more_set_btn);
			right_set.setVisibility(View.VISIBLE);
			right_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes a fixed title under PARAMS_TITLE, the same key that onCreate reads to
					// fill title_str.
					Intent intent = new Intent(mContext,GzwSetDetailsActivity.class);
					intent.putExtra(PARAMS_TITLE,"我的分销商信息");
					startActivity(intent);
				}
			});
			break;
		case SHOW_CLOSE:
			txtClose = (TextView)findViewById(R.id.txt_close);
			txtClose.setOnClickListener(this);
			txtClose.setVisibility(View.VISIBLE);
			break;
		case HIDE_RIGHT:
			break;
		case SHOW_MORE_RIGHT:
			moreBtn=(ImageView)findViewById(R.id.more_btn);
			moreBtn.setOnClickListener(this);
			moreBtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The title and the back button are set after the switch, so they apply whatever right
		// code was passed.
		titleText.setText(title_str);
		leftBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is assigned before the dialog is built because the dialog's constructor
		// receives it.
		mContext = this;
		reNameDialog = new Dialog(mContext,R.style.AlertDialogTheme);
		try{
			// With no title extra, getSerializableExtra returns null and toString throws a
			// NullPointerException, which the catch logs. title_str then stays null and gets a
			// placeholder on the next check.
			title_str = getIntent().getSerializableExtra(PARAMS_TITLE).toString();
		}catch(Exception e){
			Log.i("error",BaseActivity.class.getSimpleName()+"没传值过来");
			e.printStackTrace();
		}
		if(title_str == null)title_str = "怎么不给传值";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-pointed on resume so that code reading the static context after returning to this
		// screen uses the visible activity.
		mContext = this;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo returns share results through a new intent. handleWeiboResponse dispatches them to
		// onResponse, and it needs mWeiboShareAPI to be non-null by the time this runs.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	public void onClick(View v) {
		// The back and more buttons both close the screen. The up-down and close buttons also send
		// clicks here but have no case, so a subclass must override onClick to handle them.
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.more_btn:
			finish();
			break;
		}
	}

	/**
	 * Empty hook that subclasses override to look up and set up their own views.
	 */
	protected void initComponent(){
		
	}

	//====================================================================================
	
	/***************************************** 进度、提示对话框 ***************************/
	//====================================================================================
	/**
	 * 显示正在获取网络数据对话框
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		Log.i(BaseActivity.class.getSimpleName(),"showProgressDialog");
		// Each call builds a new dialog and overwrites mProgressDialog, so hideProgressDialog can
		// only dismiss the most recent one.
		mProgressDialog = new RuntCustomProgressDialog(this);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}
	
	/**
	 * 隐藏对话框
	 */
	public void hideProgressDialog() {
		Log.i(BaseActivity.class.getSimpleName(),"hideProgressDialog");
			// The dialog is dismissed and the reference cleared only when it is showing, so extra
			// hide calls do nothing; a dialog that is not showing keeps its reference.
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
		}
	}
	/**
	 * 显示分享按钮的统一提示
	 * @param params
	 */
	public void showShareDialog(Map<String,String> params) {
		// The params map goes to ShareClick, and the dialog routes its share buttons to that
		// listener.
		mShareDialog = new RuntShareDialog(this, R.style.gzwDialogTheme, new ShareClick(params));
		mShareDialog.show();
	}
	/**显示提示对话框*/
	public void showTipDialog(String title,String content,RuntDialogTipOnclickListener click){
		
		// Inflates a fresh tip layout on each call and installs it in the shared reNameDialog.
		// Both buttons share one listener, so the listener must tell them apart by view id. The
		// dialog ignores back-press cancel, so it closes only if the listener dismisses it.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		View reNameView = inflater.inflate(R.layout.runt_dialog_tip, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView txtTitle = (TextView)reNameView.findViewById(R.id.txt_dialog_title);
		TextView txtCon = (TextView)reNameView.findViewById(R.id.txt_dialog_content);
		Button btnCancel = (Button)reNameView.findViewById(R.id.btn_dialog_cancel);
		Button btnOk = (Button)reNameView.findViewById(R.id.btn_dialog_ok);
		txtTitle.setText(title);
		txtCon.setText(content);
		btnCancel.setOnClickListener(click);
		btnOk.setOnClickListener(click);
		reNameDialog.setContentView(reNameView, params);
		reNameDialog.setCancelable(false);
		reNameDialog.show();
	}
	
	//====================================================================================
	
	/**********************************新浪微博分享****************************************/
	//====================================================================================
	// 新浪分享
		public static IWeiboShareAPI  mWeiboShareAPI = null;
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Turns the Weibo result code into a toast; the failure toast appends the SDK's error
		// text. Codes other than OK, cancel and fail produce no feedback.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this,getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	//====================================================================================
	/****************************QQ及QQ空间的分享功能*****************************/
	//====================================================================================
	// 分享去QQ
	@SuppressLint("LongLogTag")
	public void putParamsToShareQQ(String title,String targetUrl,String content,String imgUrl){
		Log.i("RuntShare", String.format("title:%s,targetUrl:%s, content:%s, imgUrl:%s, appName:%s, shareType:%s",
				title,targetUrl,content,imgUrl,getResources().getString(R.string.app_name),5));
		final Bundle params = new Bundle();
		params.putString("title",title);//分享的标题
		if(targetUrl==null || targetUrl.equals("")){
			targetUrl = "http://www.qq.com";
		}
		if(targetUrl.indexOf("http://")==-1 && targetUrl.indexOf("https://") == -1)targetUrl = "http://"+targetUrl;
		params.putString("targetUrl", targetUrl);//这条分享消息被好友点击后的跳转URL。
		params.putString("summary", content);//分享的消息摘要
		params.putString("imageUrl", imgUrl);//分享图片的URL或者本地路径
		params.putString("appName", getResources().getString(R.string.app_name));//手机QQ客户端顶部，替换“返回”按钮文字
		params.putInt("req_type",1);
		params.putInt("cflag", 0);
		// Passes the static mContext rather than this, and shareQQ casts it to Activity, so it
		// must be an Activity when the post runs.
		shareQQ(params, BaseActivity.mContext);
	}
	// 处理qq分享返回的结果
	IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        	// Each of the three callbacks first hides the progress dialog that the share path
        	// showed, then toasts the outcome.
        	BaseActivity.this.hideProgressDialog();
        	Log.i("qqShareListener","onCancel");
        	Toast.makeText(BaseActivity.mContext, "取消分享", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onComplete(Object response) {
        	 BaseActivity.this.hideProgressDialog();
        	Log.i("qqShareListener","onComplete"+response.toString());
        	Toast.makeText(BaseActivity.mContext, "qq分享成功", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(UiError e) {
        	 BaseActivity.this.hideProgressDialog();
        	Log.i("qqShareListener","onError"+e.errorMessage);
        	Toast.makeText(BaseActivity.mContext, "qq分享失败，"+e.errorMessage, Toast.LENGTH_LONG).show();
        }
    };
    // QQ分享在主线程执行
	    private void shareQQ(final Bundle params,final Context activity){
			// If MainActivity.mQQ is null, nothing is sent and no listener callback fires, so the
			// progress dialog shown by the caller stays on screen.
			ThreadManager.getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
						if(MainActivity.mQQ != null){
							MainActivity.mQQ.shareToQQ((Activity) activity, params, qqShareListener);
							Log.i("RuntShare","shareQQ mTencent"+MainActivity.mQQ);
						}
					Log.i("RuntShare","shareQQ mTencent"+MainActivity.mQQ);
					
				}
			});
	    }
	// 分享去QQ空间
	@SuppressLint("LongLogTag")
	public void putParamsToShareQQZone(String title,String targetUrl,String content,String imgUrls){
		Log.i("RuntShare", String.format(" title:%s,targetUrl:%s, content:%s, imgUrl:%s",
				title,targetUrl,content,imgUrls));
				if(targetUrl==null || targetUrl.equals("")){
					targetUrl = "http://www.qq.com";
				}
				// Same URL defaulting and scheme prefixing as the QQ path, done before the
				// progress dialog appears.
				if(targetUrl.indexOf("http://")==-1 && targetUrl.indexOf("https://") == -1)targetUrl = "http://"+targetUrl;
				showProgressDialog(getResources().getString(R.string.invoking_data));
				 final Bundle params = new Bundle();
				params.putString("title", title);//标题
				params.putString("targetUrl", targetUrl);
				params.putString("summary", content);//摘要
				
				// 多张图片地址以逗号分隔
				String[] urls = imgUrls.split("\\,");
				// imgUrls must not be null, because it is split on commas. For example,
				// "a.jpg,b.jpg" gives a two-entry list, and an empty string gives one empty entry.
				ArrayList<String> list = new ArrayList<String>();
				for(int i =0;i<urls.length;i++){
					list.add(urls[i]);
				}
				params.putStringArrayList("imageUrl", list);
				params.putInt("req_type", 1);
				shareQQZone(params, BaseActivity.mContext);
	}
	/**
	 * Works like shareQQ but calls shareToQzone. Results go to the same qqShareListener, so QQ
	 * zone outcomes show the same toasts as QQ.
	 */
	private void shareQQZone(final Bundle params,final Context activity){
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(MainActivity.mQQ != null){
					MainActivity.mQQ.shareToQzone((Activity) activity, params, qqShareListener);
				}
			}
		});
}
	//====================================================================================
		/***************************************** 微信分享****************************/
		//====================================================================================
		@SuppressLint("LongLogTag")
		public void putParamsToshareWeichat(int toWhat,String title,String targetUrl,String content,Bitmap thumb){
			// toWhat 0 sends to a WeChat chat session; any other value posts to the timeline.
			// ShareClick calls this on a background thread.
			Log.i("RuntShare", String.format("title:%s,targetUrl:%s, content:%s, Bitmap:%s size:%s, toWhat:%s",
					title,targetUrl,content,thumb,RuntToolBitmap.getBitmapsize(thumb),toWhat));
			WXWebpageObject webpage = new WXWebpageObject();
			if(targetUrl==null || targetUrl.equals("")){
				targetUrl = "http://www.qq.com";
			}
			if(targetUrl.indexOf("http://")==-1 && targetUrl.indexOf("https://") == -1)targetUrl = "http://"+targetUrl;
			webpage.webpageUrl = targetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// An empty title or empty content is replaced with the same placeholder text.
			if(title==null || title.equals("")){
				title = "没写标题";
			}
			msg.title =title;
			if(content==null || content.equals("")){
				content = "没写标题";
			}
			msg.description = content;
			long length = RuntToolBitmap.getBitmapsize(thumb);
			// Thumbnails whose size, as returned by getBitmapsize, is above 500000 are scaled to
			// 300 wide with the aspect ratio kept. For example, a 1200×800 bitmap gives a ratio of
			// 0.667 and becomes 300×200.
			if(length > 500000){
				double ratio = (double)thumb.getHeight()/(double)thumb.getWidth();
				thumb = RuntToolBitmap.zoomImage(thumb, 300, 300*ratio);
			}
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The millisecond timestamp serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = toWhat==0? 
			SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			// MainActivity.mWeichat must already be set up; this call only hands the request to
			// the WeChat SDK.
			MainActivity.mWeichat.sendReq(req);
			Log.i("RuntShare", String.format("shareWeichat title:%s,targetUrl:%s, content:%s, Bitmap:%s, toWhat:%s",
					title,targetUrl,content,thumb,toWhat));
		}
		//====================================================================================
		/**********************************新浪微博分享***************************/
		//====================================================================================
		/**
		 * 分享去新浪微博
		 * @param title
		 * @param thumb
		 * @param description
		 */
		@SuppressLint("LongLogTag")
		public void putParamsToshareSina(String title,Bitmap thumb,String description){
			// The progress dialog shown here stays up until something else hides it, because
			// onResponse only toasts.
			showProgressDialog(getResources().getString(R.string.invoking_data));
			// 1. 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			// The text part is left empty, so the post's content comes from the image object and
			// the webpage object built below.
			textObject.text = "";
			weiboMessage.textObject = textObject;
			ImageObject imageObject = new ImageObject();
			// 设置图片
			imageObject.setImageObject(thumb);
			weiboMessage.imageObject = imageObject;
			
			// 2. 初始化网页对象
			WebpageObject mediaObject = new WebpageObject();
			// Every share gets a new GUID for its webpage object.
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = title;
			mediaObject.description = description;
			// 设置 Bitmap 类型的缩略图到网页对象里
			mediaObject.setThumbImage(thumb);
			mediaObject.defaultText = "Webpage 默认文案";
			weiboMessage.mediaObject = mediaObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			// The Weibo result does not come back from this call; it arrives later through
			// onNewIntent and onResponse.
			mWeiboShareAPI.sendRequest(this, request);
			}
		private static TextObject getTextObj(String text) {
			TextObject textObject = new TextObject();
			textObject.text = text;
			return textObject;
		}
	/**
	 * Share button listener that reads PARAMS_TITLE, PARAMS_URL, PARAMS_CONTENT and PARAMS_IMG, or
	 * PARAMS_IMGS for QQ zone, from the map and calls the matching share method for the clicked
	 * button id.
	 */
	class ShareClick implements View.OnClickListener{
		/**
		 * The empty map is replaced by the constructor argument, which may be null; onClick checks
		 * for that.
		 */
		Map<String,String> shareParams = new HashMap<String,String>();
		public ShareClick(Map<String,String> params){
			shareParams = params;
			Log.i("ShareClick","shareParams:"+shareParams);
		}
		@SuppressLint("LongLogTag")
		@Override
		public void onClick(View v) {
			// With no params, the dialog is closed, a toast asks for share content, and nothing is
			// sent.
			if(shareParams==null){
				mShareDialog.dismiss();
				mShareDialog = null;
				Toast.makeText(BaseActivity.mContext, "请提交分享内容", Toast.LENGTH_SHORT).show();
				Log.i("ShareClick","shareParams:"+shareParams);
				return;
			}
			switch (v.getId()) {
			case R.id.btn_share_qq:
				showProgressDialog(getResources().getString(R.string.invoking_data));
				putParamsToShareQQ(shareParams.get(PARAMS_TITLE),shareParams.get(PARAMS_URL),
						shareParams.get(PARAMS_CONTENT),shareParams.get(PARAMS_IMG));
				break;
			case R.id.btn_share_qqzone:
				showProgressDialog(getResources().getString(R.string.invoking_data));
				putParamsToShareQQZone(shareParams.get(PARAMS_TITLE),shareParams.get(PARAMS_URL),
						shareParams.get(PARAMS_CONTENT),shareParams.get(PARAMS_IMGS));
				break;
			case R.id.btn_share_weichat:
				showProgressDialog(getResources().getString(R.string.invoking_data));
			// Both WeChat cases run on a new thread, so getBitmapFromUrl and building the request
			// happen off the UI thread. The only difference between them is the toWhat value, 0 or
			// 1.
			new Thread(){
				public void run() {
					putParamsToshareWeichat(0,shareParams.get(PARAMS_TITLE),shareParams.get(PARAMS_URL),
							shareParams.get(PARAMS_CONTENT),RuntToolBitmap.getBitmapFromUrl(shareParams.get(PARAMS_IMG)));
				};
			}.start();
				break;
			case R.id.btn_share_weichatline:
				showProgressDialog(getResources().getString(R.string.invoking_data));
			new Thread(){
				public void run() {
					putParamsToshareWeichat(1,shareParams.get(PARAMS_TITLE),shareParams.get(PARAMS_URL),
							shareParams.get(PARAMS_CONTENT),RuntToolBitmap.getBitmapFromUrl(shareParams.get(PARAMS_IMG)));
				};
			}.start();
				break;
			case R.id.btn_share_sina:
				// Unlike the WeChat cases, the Weibo case loads the bitmap on the calling thread
				// before sharing.
				putParamsToshareSina(shareParams.get(PARAMS_TITLE),
						RuntToolBitmap.getBitmapFromUrl(shareParams.get(PARAMS_IMG)),shareParams.get(PARAMS_CONTENT));
				break;
			}
			// The dialog is dismissed and cleared after any click, including ids with no case, so
			// another share needs a new showShareDialog call.
			mShareDialog.dismiss();
			mShareDialog = null;
		}
	}
	
	//====================================================================================
	// 统一处理进度框及网络错误提示
	public Handler mBaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For the show and hide codes, msg.obj must be a String or null. A hide with a null or
			// empty string only hides the dialog without a toast.
			switch(msg.what) {
			case BASE_SHOW_PROGRESS_DIALOG: 
				String okMsg = (String)msg.obj;
				showProgressDialog(okMsg);
				break;
			case BASE_HIDE_PROGRESS_DIALOG: 
				hideProgressDialog();
				String hintMsg = (String)msg.obj;
				if(hintMsg != null && !hintMsg.equals("")) {
					Toast.makeText(mContext, hintMsg, Toast.LENGTH_LONG).show();
				}
				break;
			// The network and timeout cases both hide the dialog and toast a fixed resource
			// string; they ignore msg.obj.
			case BASE_MSG_NETWORK_ERROR:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
				hideProgressDialog();
				break;
			case BASE_MSG_TIMEOUT_ERROR:
				hideProgressDialog();
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
				break;
			default: break;
			}
		}
	};
	//====================================================================================
	
		/**
		 * handleResult
		 * 接口返回的result都走此方法
		 */
	protected void handleResult(Map<String, Object> result,int what,String mesKey,Handler mHandler) {
			
			// A null result, or one without a "result" key, is reported as network_error. A result
			// other than "1" hides the progress dialog and toasts the server's "msg" value, if it
			// has one.
			if (result != null) {
				// The result value is compared through toString, so a String "1" and an Integer 1
				// both count as success. For example, with mesKey "list" and the result
				// {result:"1", data:{list:{…}}}, mes.obj becomes the inner list map; with an empty
				// mesKey it becomes the whole data map.
				if (result.get(KEY_RESULT) != null && result.get(KEY_RESULT).toString().equals(VALUE_SUCCESS)) {
					Message mes = new Message();
					mes.what = what;
					try {
						Object objMap;
						if (mesKey != null && !mesKey.equals(""))
							objMap = (Map<String, Object>) ((Map<String, Object>) result.get(KEY_DATA))
									.get(mesKey);
						else
							objMap = (Map<String, Object>) result.get(KEY_DATA);
						mes.obj = objMap;
					} catch (Exception e) {
						// If a cast or lookup fails, mes.obj stays null and the message is still
						// sent, so the caller's handler must handle a null obj.
						Log.e("handleResult", "onError" + e.getMessage());
					}
					// mHandler is the caller's handler, not mBaseHandler; it gets the caller's
					// what code and is responsible for hiding the progress dialog itself.
					mHandler.sendMessage(mes);
					Log.i("handleResult","mHandler msg sended");
				}else if(result.get(KEY_RESULT) != null){
					Message mes = new Message();
					mes.what = BASE_HIDE_PROGRESS_DIALOG;
					mes.obj = result.get(MSG) != null ? result.get(MSG).toString() : null;
					mBaseHandler.sendMessage(mes);
				}else {
					Message mes = new Message();
					mes.what = BASE_HIDE_PROGRESS_DIALOG;
					mes.obj = getResources().getString(R.string.network_error);
					mBaseHandler.sendMessage(mes);
					Log.i("handleResult","mBaseHandler msg sended");
				}
			} else {
				// A null result takes the same route as a result with no result key: the dialog is
				// hidden and the network_error text is toasted.
				Log.w("handleResult", "result = null");
				Message mes = new Message();
				mes.what = BASE_HIDE_PROGRESS_DIALOG;
				mes.obj = getResources().getString(R.string.network_error);
				mBaseHandler.sendMessage(mes);
			}
		}
}
