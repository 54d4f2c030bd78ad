/*
 * Shows the guarantee-trading agreement and a switch for turning it on. If the intent extra "flag"
 * is true, the switch is drawn on and disabled. Otherwise tapping it shows a progress dialog and
 * posts a UTF-8 multipart form of the switch field plus token, uid and submit on a background
 * AsyncTask. The JSON reply is parsed on the UI thread. A "result" of "1" locks the switch on and
 * sets an activity result, and every outcome hides the progress dialog.
 */
package com.example.mystore;

import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.RuntHTTPApi;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 担保交易
 */
public class RuntAgreementAcitivity extends BaseActivity {

	/**
	 * Toggle image; it is clickable only while guarantee trading is still off.
	 */
	private ImageView imgBtn;
	private TextView txtContent,txtType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.runt_agreement_layout);
		setTitleBar(HIDE_RIGHT);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtType = (TextView) findViewById(R.id.txt_agreement_type);
		imgBtn = (ImageView) findViewById(R.id.img_btn);
		// A missing extra defaults to false, so the switch starts in the off, clickable state.
		boolean flag = getIntent().getBooleanExtra("flag", false);
		if (flag) {
			imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn_on));
			imgBtn.clearFocus();
			imgBtn.setFocusable(false);
			imgBtn.setEnabled(false);
			txtType.setText(getResources().getString(R.string.danbao_stred));
		}else {
			// The listener is attached only in the off state, so onClick's img_btn case can only
			// be reached from here.
			imgBtn.setOnClickListener(this);
			txtType.setText(getResources().getString(R.string.danbao_str));;
		}

		txtContent
		.setText(
				"1、担保交易是替买卖双方暂时保管货款的安全交易服务，不对交易商品的品质、质量或服务等负责；\n\n"
				+ "2、我的商店不对卖方发布的商品信息做任何保证或承诺，包括但不限于商品来源的合法性、商品权利瑕疵、商品质量瑕疵、卖家对商品描述的真实性等问题；\n\n"
				+ "3、我的商店不负责审核卖方发布的商品信息中的图片、文字、Logo等是否基于合法权益，如该类信息涉及侵犯第三方知识产权等相关权益，我的商店不承担任何责任；\n\n"
				+ "4、我的商店为买卖双方提供的担保交易，仅为确保买方能够确实收到交易中约定的商品，而不对商品质量、品质、真实性等负责。任何与商品质量、品质以及其他有关的交易纠纷，请买卖双方自行协商解决；\n\n"
				+ "5、买卖双方在担保交易中，均应提供真实有效的联系方式，任意一方提供的联系方式不实或无效，即视为放弃担保交易的保护；\n\n"
				+ "6、买卖双方通过担保交易方式达成交易后，交易款将进入卖方账号并处于暂时冻结状态，卖方不可使用或提取。直至买方进行确认收货操作，或在约定的期限内未进行处理，系统自动确认收货后，交易款解除冻结状态，交易款自动结算至卖方我的商店账户\n\n"
				+ "7、买方进行确认收货操作后，担保交易服务结束。不再受理买卖双方针对该笔交易的任何纠纷和争议。买方付款后，确认收货之前三个自然日为投诉期限，因该笔交易的任何纠纷和争议买方应在该期限内提出；\n\n"
				+ "8、买方未进行确认收货操作的，且在约定的期限内，双方不提出任何争议，则担保交易服务截止。该笔交易不再受到担保交易的保护，不再受理买卖双方针对该笔交易的任何纠纷和争议；\n\n"
				+ "9、买方付款后三个自然日内未收到商品的，在与卖方沟通无果的情况下，在付款三个自然日后可向我的商店提出争议，由我的商店帮助买方与卖方进行沟通协调或进行相应的处理；\n\n"
				+ "10、至担保交易服务截止前，买方不提出任何争议，则担保交易服务截止时，认定为买方已确认收货并同意付款，交易款自动结算至卖方我的商店账户；\n\n"
				+ "11、如买卖双方对收发货的确认发生纠纷，应尽量协商解决。如协商不成，应在担保交易服务截止前向我的商店提出争议；\n\n"
				+ "12、双方对交易提出争议后，我的商店有权要求双方出示相关证据，并根据国家相关法规协调双方解决。仍不能解决的，买卖双方可提请仲裁机构或法律解决；\n\n"
				+ "13、担保交易约定的期限为：卖方发货后的7个自然日内。卖方发货时间以卖方提供的发货快递单时间为准，无快递单或经买卖双方协商一致现场交易的，则以双方在我的商店确认的交易时间为准。\n\n");
		// These views share the activity as listener, but onClick has no case for their ids, so
		// their clicks reach only the base handler.
		txtContent.setOnClickListener(this);
		txtType.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base handler runs first for every click; this switch handles only the toggle image.
		switch (v.getId()) {
		case R.id.img_btn:
			Map<String, String> params = new HashMap<String, String>();
			// The form field and its value are sent exactly as written; saveInfo adds the session
			// fields later.
			params.put("data[assure]", "2");
			// The dialog opened here is closed either by the BASE_HIDE_PROGRESS_DIALOG message or
			// by hideProgressDialog when the request fails.
			showProgressDialog(getResources().getString(R.string.saving_info));
			saveInfo(params);
			break;
		default:
			break;
		}

	}
	
	private void saveInfo(Map<String, String> params) {
				if(params == null){
					return;
				}
				new AsyncTask<Void, Void, HttpResponse>(){
			         
					@Override
					protected HttpResponse doInBackground(Void... arg0) {
						Log.i("saveInfo", "doInBackground:"+"1");
						try{
							// These put calls mutate the caller's map; an existing key with the
							// same name is overwritten.
							params.put("token", token);
							params.put("id", uid);
							params.put("submit", "1");
							String url = "https://www.mystore.example/weshop/index.php?g=AppInterface&m=Shop&a=updateShopInfo";
							HttpPost request = new HttpPost(url);
							Log.i("saveInfo", "doInBackground  url:"+url);
							// Multipart with a UTF-8 charset, so that non-ASCII text values are
							// encoded correctly.
							MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"));
				            Log.i("saveInfo", "doInBackground:"+"3");
				            // Each map entry becomes one text part whose name is the key.
				            for(String key : params.keySet()){
				            	entity.addPart(key, new StringBody(params.get(key),Charset.forName("UTF-8")));
				            	Log.i("saveInfo", "doInBackground params key:"+key);
				            }
				            Log.i("saveInfo", "doInBackground params:"+params.keySet().toString());
				            HttpClient client = new DefaultHttpClient();
				            Log.i("doInBackground", "client:"+client);
				            request.setEntity(entity);
				            HttpResponse response = client.execute(request);
				            response.setEntity(new BufferedHttpEntity(response.getEntity()));// 在此读完回复，onPostExecute不再联网
				            // Closing connections here is fine because the body was already
				            // buffered into memory on the line above.
				            client.getConnectionManager().shutdown();
				            Log.i("doInBackground", "response:"+response);
				            return response;
				        }catch(Exception e){
				            e.printStackTrace();
				            return null;
				        }
				    }

					@Override
					protected void onPostExecute(HttpResponse result){
						if(result != null){
							try {
								// EntityUtils uses the response charset, or ISO-8859-1 when none
								// is given.
								String resultStr = EntityUtils.toString(result.getEntity()).toString();
								Log.i("Runt", "resultStr "+RuntHTTPApi.parseJson(resultStr).toString());
								Message mes = new Message();
								// The same message both hides the dialog and carries the text in
								// obj for the base handler.
								mes.what = BASE_HIDE_PROGRESS_DIALOG;
								if(result != null){
									try {
										Map<String, Object> temp = RuntHTTPApi.parseJson(resultStr);
										// Compares string forms, so a numeric 1 and a string "1"
										// both count as success. A reply without "result" throws
										// NullPointerException, and the catch below turns it into
										// network_error.
										if (temp.get("result").toString().equals("1")) {
											mes.obj = " 开通担保交易成功 ";
											imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn_on));
											imgBtn.clearFocus();
											imgBtn.setFocusable(false);
											imgBtn.setEnabled(false);
											txtType.setText(getResources().getString(R.string.danbao_stred));;
											Intent intent = new Intent();
											intent.putExtra("result", true);
											// -1 equals Activity.RESULT_OK; the caller can read
											// the "result" extra as true.
											setResult(-1, intent);
										}else {
											// On any other result the server's own msg text is
											// passed along.
											mes.obj = temp.get("msg").toString();
										}
									} catch (Exception e) {
										e.printStackTrace();
										mes.obj = getResources().getString(R.string.network_error);
									}
								}else{
									mes.obj = getResources().getString(R.string.network_error);
								}
								mBaseHandler.sendMessage(mes);
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else{
							// No message is sent on this path, so the dialog is hidden directly.
							hideProgressDialog();
							Toast.makeText(mContext, "异常啊异常。。。", Toast.LENGTH_SHORT).show();
						}
				    }      
				}.execute(new Void[0]);  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
