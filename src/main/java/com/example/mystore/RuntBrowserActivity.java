/*
 * Opens the URL from the intent extra "url" in a JavaScript-enabled WebView. The WebView's own
 * history is not used: it keeps its own URL stack, urlList. Intercepted link clicks load in the
 * same view and trim or extend that stack. The back key and the left title button pop it,
 * finishing the activity at the last entry. A progress dialog is requested before the first load
 * and hidden when a resource loads, the page finishes or an error occurs.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RuntBrowserActivity extends BaseActivity implements View.OnClickListener{
	private WebView browser;
	private String url;
	/**
	 * Navigation stack: index 0 is the start page and the last entry is the current page.
	 */
	private List<String> urlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.runt_browser);
		
		// The extra must be present, because a missing one fails at toString.
		url = getIntent().getSerializableExtra("url").toString();
		if (url.toString().indexOf("http://") == -1 && url.toString().indexOf("https://") == -1) {
			url = "http://"+url.toString();
		}
		initCompent();
	}
	private void initCompent(){
		setTitleBar(SHOW_CLOSE);
		browser = (WebView)this.findViewById(R.id.browser);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Log.i("Runt", "正在跳转页面"+url);
		urlList.add(url);
		Message msg = new Message();
		msg.what = BASE_SHOW_PROGRESS_DIALOG;
		msg.obj = mContext.getResources().getString(R.string.loading_data);
		mBaseHandler.sendMessage(msg);
		browser.loadUrl(url);
		browser.setWebViewClient(new myWebViewClient());  
		browser.setWebChromeClient(new WebChromeClient());
		browser.getSettings().setSavePassword(false);
		
		String Scale = String.valueOf(browser.getScale());
		Log.i("Runt", "--Scale:--"+Scale);
		int screenDensity =getResources().getDisplayMetrics().densityDpi; 
		Log.i("Runt", "--screenDensity:--"+String.valueOf(screenDensity));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			lastUrl();
			break;
		case R.id.txt_close:
			finish();
			break;
		default:
			break;
		}
	}
	private class myWebViewClient extends  WebViewClient{
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return false;// 按键交给网页
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// This fires for every subresource, so the dialog usually closes at the first
			// resource, before the page has finished.
			mBaseHandler.sendEmptyMessage(BASE_HIDE_PROGRESS_DIALOG);
			Log.i("WebView", "onLoadResource "+url);
		}

		@Override
		public  void onPageFinished(WebView view, String url) {
			mBaseHandler.sendEmptyMessage(BASE_HIDE_PROGRESS_DIALOG);
			Log.i("WebView", "onPageFinished "+url);
		}

		@Override
		public  boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("UrlLoading", "UrlLoading 正在跳转页面"+url);
			// URLs without this substring are loaded here and recorded; URLs containing it are
			// neither loaded nor recorded, since true is still returned.
			if (url.indexOf("baidu.com") == -1) {				
				boolean flag = false;
				
				// 已访问过的链接：删除其后的记录
				for (int i = 0; i < urlList.size(); i++) {
					if (urlList.get(i).equals(url)) {
						flag = true;
					}else if(flag){
						urlList.remove(i);
						i--;
					}
				}
				if (!flag) {
					urlList.add(url);
				}
				view.loadUrl(url);
			}else {
				int index;
				WebBackForwardList w = view.copyBackForwardList();
				// 从后向前跳过为空的历史记录，结果未被使用
				for(index=w.getCurrentIndex();index>0 && w.getItemAtIndex(index)==null;--index){
				}
			}
			// Returning true stops the WebView's own navigation; loading happens only through the
			// loadUrl above.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mBaseHandler.sendEmptyMessage(BASE_HIDE_PROGRESS_DIALOG);
			Toast.makeText(mContext, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}
	private void lastUrl() {
		// [A,B] loads A and leaves [A]; with [A] alone the activity finishes.
		if (urlList.size() > 1) {
			browser.loadUrl(urlList.get(urlList.size()-2));
			urlList.remove(urlList.size()-1);
		}else {
			finish();
		}
	}
	/* 
	 * 监听back键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			lastUrl();
		}        
		// Back events are consumed on both down and up so the base class never handles them, while
		// lastUrl runs only on up, once per press.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}
}
