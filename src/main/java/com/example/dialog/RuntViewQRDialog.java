package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.mystore.R;
import com.example.testpic.RuntFileUtils;
import com.example.tool.ImageLoader;
import com.example.tool.RuntToolBitmap;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RuntViewQRDialog extends Dialog implements View.OnClickListener{

	/**
	 * Kept from the constructor for the dialog's own use.
	 */
	private Context context;
	private Button btnClose;

	private ImageLoader mImageLoader = null;
	/**
	 * The shop image address, normalized in onCreate.
	 */
	private String imgUrl;
	/**
	 * The URL encoded in the QR code. It must be non-null, because indexOf is called on it.
	 */
	private String storeUrl;
	private ImageView imgQR;
	
	public RuntViewQRDialog(Context context, int theme, ImageLoader mImageLoader, String shop_img, String collect_url){
		super(context,theme);
		this.context = context;
		this.mImageLoader = mImageLoader;
		this.imgUrl = shop_img;
		this.storeUrl = collect_url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runt_dialog_view_qr_layout);
		
		btnClose = (Button) findViewById(R.id.btn_dialog_close);
		imgQR = (ImageView)findViewById(R.id.img_qr);
		
		//逻辑部分
		if(imgUrl.indexOf("http://") == -1 && imgUrl.indexOf("https://") == -1){
			imgUrl = "http://" + imgUrl;
		}

		imgUrl = imgUrl + "/"; 
		
	new AsyncTask<Void, Void, Bitmap>(){

			@Override
			protected Bitmap doInBackground(Void... params) {
				Log.i("saveInfo", "doInBackground:" + 1); 
				try {
					String path = RuntFileUtils.SDPATH + "qr_img.png";
					
				    Bitmap bitmap = null;  
			            //绑定要请求的地址  
			            HttpGet httpRequest = new HttpGet(imgUrl);  
			            //发送请求  
			            HttpClient httpclient = new DefaultHttpClient();  
			            try {  
			                HttpResponse httpResponse = httpclient.execute(httpRequest);  
			                //取回响应结果  
			                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
			                    HttpEntity httpEntity = httpResponse.getEntity();  
			                    InputStream is = httpEntity.getContent();  
			                    System.out.println(is.available());
			                    System.out.println("Get, Yes!");  
			                    bitmap = BitmapFactory.decodeStream(is);  
			                    is.close();  
			                }  
			            } catch (ClientProtocolException e) {  
			                e.printStackTrace();  
			            } catch (IOException e) {  
			                e.printStackTrace();  
			            }  

					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {

				System.out.println("onPostExecute result:" + result);
				
				if(result != null){
					imgQR.setImageBitmap(result);
				}
			}
		};

		if(storeUrl.indexOf("http") == -1){
			storeUrl = "http://" + storeUrl;
		}
		
		// The QR bitmap is built on the main thread from the normalized store URL and shown right
		// away.
		imgQR.setImageBitmap(RuntToolBitmap.createQR(storeUrl));
		
		new Thread(){

			@Override
			public void run() {

				RuntToolBitmap.getBitmapFromUrl(imgUrl);
			}
			
		}.start();
		

		// The close button is handled by onClick below, which dismisses the dialog.
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_dialog_close:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
