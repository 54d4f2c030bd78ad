/*
 * Wraps the store app's account and income requests: each entry point checks form input on the
 * calling thread, shows a progress dialog, posts a form to the shop API on a new worker thread
 * through GzwHttpUtils.submitPostData, parses the JSON reply with GzwParse and then shows a Toast,
 * fills views or starts and finishes activities. Login data and the token live in the private
 * "shared" preferences file, which getToken reads back for later requests. setPort and xiuGai
 * store their progress dialog in the static dialog field and then call setProcess, which dismisses
 * it; login does the same for setLogin. Most worker threads call Looper.prepare so Toast can be
 * used off the main thread.
 */
package com.example.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.RuntCustomProgressDialog;
import com.example.mystore.GzwAccountActivity;
import com.example.mystore.GzwApplySupActivity;
import com.example.mystore.GzwGRTixianActivity;
import com.example.mystore.GzwHomeSetActivity;
import com.example.mystore.GzwIncomeActivity;
import com.example.mystore.GzwLoginActivity;
import com.example.mystore.GzwSupplierActivity;
import com.example.mystore.MainActivity;
import com.example.mystore.RuntHisStoreActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GzwUtils {
	/**
	 * Shared by setPort, xiuGai, login, setLogin and setProcess; setProcess and setLogin dismiss
	 * whatever dialog was last stored here, so a second request started before the first reply
	 * replaces the one the first reply will dismiss.
	 */
	private static RuntCustomProgressDialog dialog;
	/**
	 * Last server message read by getCode, setLogin and setProcess; shared by all threads, so it
	 * holds whichever reply was parsed most recently.
	 */
	private static String msg ;
	//验证码
	/*
	 *1.得到输入框中手机号
	 *2.输入框判空
	 *3.正则表达式判断手机号是否合法
	 *4.参数封装成Map
	 *5.异步执行线程提交数据，并解析返回值，已获取验证码
	 * */
	public static void   getCode(final String phone,final Context context,Button gain){
		
		if(phone==null||phone.equals("")){//输入框判空
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		//正则表达式判断手机号是否合法
		if(isMobileNum(phone)){
			//4.参数封装成Map
			final Map<String, String> params =new HashMap<String, String>();
			params.put("phone", phone);
			params.put("submit","1");
			
			// The 60000 ms countdown with 1000 ms ticks starts before the request is sent, so it
			// runs whether or not the SMS request succeeds; context must be an Activity or this
			// cast throws.
			GzwTimeCountUtil   countUtil=new  GzwTimeCountUtil(((Activity)context), 60000, 1000, gain);
			countUtil.start();
			//5.异步执行线程提交数据，并解析返回值
			
			new  Thread(){
				public void  run(){
					// Only the phone number and the fixed "submit"=1 flag are sent.
					String code_data=GzwHttpUtils.submitPostData("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=sendSms", params, "utf-8");
					Log.i("验证码数据codedata_str", code_data);
					// Gives this worker thread a Looper so the Toast below can be created here
					// rather than on the main thread.
					Looper.prepare(); 
					//判断验证码是否成功,如果不成功，提示并显示msg
					List<Map<String, Object>> data=GzwParse.codeParse(code_data);
					// The reply is assumed to parse to at least one map holding an Integer
					// "result"; a missing entry throws on this worker thread.
					int result=(Integer) data.get(0).get("result");
					msg=(String) data.get(0).get("msg");
					Log.i("到这了么？2", "到了");
				// Only failures are reported; on success the running countdown is the only
				// feedback.
				if(result!=1){
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
					
				// quit is requested before loop, so loop returns instead of blocking, and the
				// thread can end.
				Looper.myLooper().quit();
				Looper.loop();
				}
			}.start();
			
	}else{
		Toast.makeText(context, "手机号码格式不正确，重新输入", Toast.LENGTH_SHORT).show();
	}
	
}
	/*
	 * 提交公共数据方法：注册和重置密码用，调用公共解析方法setProcess  
	 * 1.判空，参数为用户名，验证码，密码，重复密码
	 * 2.密码长度，两次密码一致与否
	 * 3.异步执行线程提交数据，并解析返回值
	 * */
	public static void setPort(String phone,String auth,
			String r_password,String rr_password,
			final Map<String, String> params,
			final Context context,final String path){
		// The four strings are only validated here; what is actually sent is the caller's params
		// map.
		if(phone==null||auth==null||r_password==null||rr_password==null
				||phone.equals("")||auth.equals("")
				||r_password.equals("")||rr_password.equals("")){
			//1.判空，参数为用户名，验证码，密码，重复密码
			Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(isMobileNum(phone)){
			// Length is checked on the first password only; the equality test then covers the
			// repeat, e.g. "123456" and "123456" pass, "12345" stops here.
			if(r_password.length()>=6){//判断密码位数
				if(r_password.equals(rr_password)){
					//2.密码长度，两次密码一致与否
					dialog = new RuntCustomProgressDialog(context);
					dialog.setMessage("正在保存中···");
					dialog.show();
					 new Thread(){
						 public void run(){
					String register_data=GzwHttpUtils.submitPostData(path, params, "utf-8");
					Looper.prepare(); 
					// A reply that does not start with "{" is treated as a network failure,
					// including an empty string.
					if(register_data.startsWith("{")){
					// The register and findPasswd paths map to setProcess tag 1 (go to login);
					// every other path maps to tag 2 (go to main screen and finish the income
					// screen).
					if(path.equals("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=register")){
						setProcess(context,register_data,1);//注册和忘记密码为1，其他为2
					}else if(path.equals("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd")){
						Log.i("忘记密码", "访问到了");
						setProcess(context,register_data,1);
					}else{
						setProcess(context,register_data,2);
					}
					
					
					}else{
						dialog.dismiss();
						Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
					}
					Looper.myLooper().quit();
					Looper.loop(); 
						 }
					 }.start();
				}else{
					Toast.makeText(context, "两次密码输入不同，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	/*
	 * 修改密码提交数据方法
	 * 1.判空
	 * 2.密码长度，两次密码一致与否
	 * 3.异步执行，并接收返回结果,是json再解析，如果未得到，提示检查网络
	 * 4.调用setProcess处理结果
	 * */
	public static void  xiuGai(String password,
			String r_password,String rr_password,final Map<String, String> params,
			Context context,final String path){
		if(password==null||r_password==null||rr_password==null
				||password.equals("")
				||r_password.equals("")||rr_password.equals("")){
			//1.判空，参数为原密码，新密码，重复密码
			Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
			return ;
		}
		// Unlike setPort there is no phone check; the old password is only tested for being
		// non-empty.
		if(r_password.length()>=6){//判断密码位数
			if(r_password.equals(rr_password)){
				//2.密码长度，两次密码一致与否
				dialog = new RuntCustomProgressDialog(context);
				dialog.setMessage("正在保存中···");
				dialog.show();

				 new Thread(){
					 public void run(){
				String change_data=GzwHttpUtils.submitPostData(path, params, "utf-8");
				Log.i("修改  data", change_data);
				//3.异步执行线程提交数据，并解析返回值
				Looper.prepare(); 
				if(change_data.startsWith("{")){//判断返回是否为json
					// Only these two paths reach setProcess: the withdrawal-password path uses tag
					// 2, the login-password path tag 3. Any other path gets no handling of a JSON
					// reply.
					if(path.equals("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd")){
						Log.i("修改提现密码", "访问到了");
						setProcess(context,change_data,2);
					}else if(path.equals("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd")){
						Log.i("修改登陆密码", "访问到了");
						setProcess(context,change_data,3);
					}
					
				}else{
					dialog.dismiss();
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
					
				Looper.myLooper().quit();
				Looper.loop();
					 }
				 }.start();
				
			}else{
				Toast.makeText(context, "两次密码输入不同，请重新输入", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT).show();
		}
		
		
		
	}
	/*
	 * 登陆方法
	 * 1.提交数据并解析返回数据
	 * 2.判断返回值是否是json(未接收到请检查网络链接)
	 * 3.token，result，msg的值(登陆失败显示msg中值;成功将用户等信息存储于xml中，跳入主页)
	 * 
	 * */
	public static void login(final Map<String, String> params,final Context context,final String password,final int tag){
		//1.提交数据并解析返回数据
		dialog = new RuntCustomProgressDialog(context);
		dialog.setMessage("正在登陆中···");
		// tag 1 shows the dialog; tag 0 runs the login without any visible progress, and setLogin
		// then sends failures to the login screen.
		if(tag==1){
			dialog.show();
		}
		
		 new Thread(){
			 public void run(){
		String login_data=GzwHttpUtils.submitPostData("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=login", params, "utf-8");
		Log.i("login_data", "received");
		Looper.prepare(); 
		// Parsing runs on the worker thread, so setLogin's Toasts, preferences writes and
		// startActivity all happen off the main thread.
		setLogin(context,login_data,password,tag);//解析数据
		Looper.myLooper().quit();
		Looper.loop(); 
				 }
		 }.start();
		
		
	}
	/**
	 * Reads a raw login reply; tag must match the one passed to login, because only tag 1
	 * dismisses the static dialog.
	 */
	public static void setLogin(Context context,String login_data,String password,int tag){
		//2.判断返回值是否是json(未接收到请检查网络链接)
		if(login_data.startsWith("{")){
			if(tag==1){
				dialog.dismiss();
			}
			
		List<Map<String, Object>> data=GzwParse.loginParse(login_data);
		Log.i("data", "result=" + data.get(0).get("result"));
		//3.判断result,如果不为1，显示msg，否则跳入主页
		int result=(Integer) data.get(0).get("result");
		msg=(String) data.get(0).get("msg");
		if(result==1){
			// Each field is read with toString, so any of these keys missing from the parsed map
			// throws a NullPointerException before anything is saved.
			String id=data.get(0).get("id").toString();
			String token=data.get(0).get("token").toString();
			String shop_phone=data.get(0).get("shop_phone").toString();
			String shop_name=data.get(0).get("shop_name").toString();
			String shop_service_phone=data.get(0).get("shop_service_phone").toString();
			String shop_qq=data.get(0).get("shop_qq").toString();
			String inform=data.get(0).get("inform").toString();
			String last_time=data.get(0).get("last_time").toString();
			String create_time=data.get(0).get("create_time").toString();
			String portrait_img=data.get(0).get("portrait_img").toString();
			String head_title=data.get(0).get("head_title").toString();
			String bg_img=data.get(0).get("bg_img").toString();
			String bg_title=data.get(0).get("bg_title").toString();
			String shop_url=data.get(0).get("shop_url").toString();
			//将值缓存，以便下次登陆更新数据
			SharedPreferences preferences=context.getSharedPreferences("shared", Context.MODE_PRIVATE);
			SharedPreferences.Editor  editor=preferences.edit();
			editor.putString("username", shop_phone);
			// The password saved is the one the caller passed in, not a value from the reply.
			editor.putString("password", password);
			editor.putBoolean("isLogin", true);
			editor.putString("portrait_img", portrait_img);
			editor.putString("bg_img", bg_img);
			editor.putString("id", id);
			editor.putString("token", token);
			editor.putString("shop_name", shop_name);
			editor.putString("shop_service_phone", shop_service_phone);
			editor.putString("shop_qq", shop_qq);
			editor.putString("inform", inform);
			editor.putString("last_time", last_time);
			editor.putString("create_time", create_time);
			editor.putString("head_title", head_title);
			editor.putString("bg_title", bg_title);
			editor.putString("shop_url", shop_url);
			Log.i("商店的链接", shop_url);
			// commit writes synchronously, so the values are on disk before MainActivity starts.
			editor.commit();
			Intent intent=new Intent(context, MainActivity.class);
			context.startActivity(intent);
			
		}else{
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			// With tag 0 a rejected login leads to the login screen; with tag 1 the user stays
			// where they are and only sees msg.
			if(tag==0){
				Intent intent=new Intent(context, GzwLoginActivity.class);
				context.startActivity(intent);
			}
		}
		
		
		}else{
			// On a non-JSON reply, tag 1 just closes the dialog; tag 0 opens the login screen
			// before the network Toast.
			if(tag==1){
				dialog.dismiss();
			}else{
				Intent intent=new Intent(context, GzwLoginActivity.class);
				context.startActivity(intent);
			}
			Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/* 提现完善
	 * 1.判空(姓名，银行，卡号，提现密码)
	 * 2.异步执行子线程，接收返回数据，并解析数据
	 * 3.成功后跳至收入页，销毁前面的页面（GzwGRTixianActivity或GzwAccountActivity，GzwIncomeActivity和当前页）
	 * */
	public static void setAccount(String name,String bank,String bank_NO,String password,
			final Map<String, String> params,final Context context,final String path,final String tag){
		//1.判空(姓名，银行，卡号，提现密码)
		if(name==null||bank==null||bank_NO==null||password==null
				||name.equals("")||bank.equals("")||bank_NO.equals("")||password.equals("")){
			Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
			return ;
		}
		// A local dialog, shadowing the static field, so setProcess is not involved here.
		final RuntCustomProgressDialog  dialog=new RuntCustomProgressDialog(context);
		dialog.setMessage("正在保存中···");
		dialog.show();
		 new Thread(){
			 public void run(){
		 
		String bank_data=GzwHttpUtils.submitPostData(path, params, "utf-8");
		Log.i("设置银行账户data", bank_data);
		//2.异步执行子线程，接收返回数据，并解析数据，判断result
		Looper.prepare(); 
		if(bank_data.startsWith("{")){
			dialog.dismiss();
			// The path is passed to the parser along with the reply.
			List<Map<String, Object>> data=GzwParse.setBankparse(bank_data,path);
			int result=(Integer) data.get(0).get("result");
			String msg=(String) data.get(0).get("msg");
			if(result==1){
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				//成功之后，跳入GzwIncomeActivity，并且关闭前面的页面
				Intent intent=new  Intent();
				intent.setClass(context, GzwIncomeActivity.class);
				intent.putExtra("title", "我的收入");
				context.startActivity(intent);
				
				// tag "0" finishes the GzwGRTixianActivity instance, any other tag the
				// GzwAccountActivity one; both and GzwIncomeActivity.instance must be non-null at
				// this point or this throws.
				if(tag.equals("0")){
					GzwGRTixianActivity.instance.finish();
				}else{
					GzwAccountActivity.instance.finish();
				}
				
				GzwIncomeActivity.instance.finish();
				((Activity)context).finish();
			}else{
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
			
		}else{
			dialog.dismiss();
			Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
		}
		Looper.myLooper().quit();
		Looper.loop(); 
			 }
		 }.start();
		
		
	}
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that first
	 * initialises this class; getBankInfor's view updates reach the main thread only if that
	 * thread was the main one.
	 */
	static Handler  handler=new Handler();
	/*
	 * 得到银行账户信息
	 * 1.组装token参数
	 * 2.异步执行线程
	 * 3.token值，result值
	 * 4.获取数据，为视图赋值
	 * 5.消失进度框
	 * */
	public static void  getBankInfor(final Context context,final TextView canDesText,final TextView bank_view,final TextView bankUser_view,final TextView bankCard_view){
		//1.组装token参数
		Map<String, String> params =new HashMap<String, String>();
		// getToken returns "" when no login has been saved, and that empty token is still sent.
		params.put("token", getToken(context));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(context);
		dialog.setMessage("正在加载数据···");
		dialog.show();	
		 new Thread(){
			 public void  run(){
		 String bankInfor=GzwHttpUtils.submitPostData("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo", params, "utf-8");
		Log.i("银行账户信息", bankInfor);
		//2.异步执行线程
		//3.token值，result值
		Looper.prepare(); 
		if(bankInfor.startsWith("{")){
			dialog.dismiss();
			final List<Map<String, Object>> data=GzwParse.getBankInforParse(bankInfor);
			int result=(Integer) data.get(0).get("result");
	        String msg=(String) data.get(0).get("msg");
	        if(result==1){
	        //4.获取数据，在主线程为视图赋值
	        	handler.post(new  Runnable(){

					@Override
					public void run() {
						canDesText.setText((String) data.get(0).get("totalWithdrawal"));
						bank_view.setText((String) data.get(0).get("bank"));
						bankUser_view.setText((String) data.get(0).get("bankUser"));
						bankCard_view.setText((String) data.get(0).get("bankCard"));
					}
	        		
	        	});
	        	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	        }else{
	        	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	        }
		}else{
			dialog.dismiss();
			Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
		}
		Looper.myLooper().quit();
		Looper.loop();
			 }
		 }.start();
		

	}
	/*
	 * 判断是否供货商申请或者是分销商申请
	 * 1.组装数据
	 * 2.异步执行线程（response_data），并解析返回数据
	 * 3.判断返回是否为json
	 * 4.判断result，msg，根据不同的按钮，跳入不同的activity
	 * */
	public static void  isSupplier(final Context  mContext,final String tag){
		//1.组装数据
		Map<String, String> params =new HashMap<String, String>();//判断商店是否是供货商或分销商
		params.put("token", getToken(mContext));
		//2.异步执行线程（response_data），并解析返回数据
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
	    dialog.show();	
		new Thread(){
			public void  run(){
				String isSup_data=GzwHttpUtils.submitPostData("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=supply&a=checkSupply", params,"utf-8");
				Log.i("isSup_data", isSup_data);
				Looper.prepare();
				//3.判断返回是否为json
				if(isSup_data.startsWith("{")){
					dialog.dismiss();
					List<Map<String, Object>> data=GzwParse.isSupParse(isSup_data);
					int result=(Integer) data.get(0).get("result");
					String msg=(String) data.get(0).get("msg");
					Log.i("msg", msg);
					Log.i("result", String.valueOf(result));
				//4.判断result，msg，根据不同的按钮，跳入不同的activity
					if(result==1){
						// status may be a number or a review-state string; the parse below decides
						// which branch runs.
						String  status=data.get(0).get("status").toString();
						if(tag.equals("1")){
							int  count=-1;
							try{
								// A numeric status, e.g. "0", gives count 0 and opens the supplier
								// application screen; a non-numeric status such as "审核通过" throws,
								// the empty catch leaves count at -1, and the string checks below
								// run instead.
								count=Integer.parseInt(status);
								if(count>-1){
									Intent intent=new Intent(mContext, GzwSupplierActivity.class);
									intent.putExtra("title", "申请成为老板");
									mContext.startActivity(intent);
								}
								 
							}catch(Exception e){
								
							}
							// status不是数字时按审核状态处理
							if(count==-1){
								// Reached also for a literal "-1", which matches neither string
								// and so does nothing.
								Log.i("msg", "catch count:" + count);
								
							if(status.equals("审核通过")){
								Intent intent=new Intent(mContext, GzwApplySupActivity.class);
								intent.putExtra("title", "我是老板");
								mContext.startActivity(intent);
							}else if 
							(status.equals("审核中")){
								Toast.makeText(mContext, "您已提交申请供应商资料，审核中···", Toast.LENGTH_SHORT).show();
							}
							}
							
						}else{
							int  count=-1;
							try{
								// Same numeric-versus-string split as tag "1", but a numeric
								// status only shows a hint instead of opening a screen.
								count=Integer.parseInt(status);
								if(count>-1){
									Toast.makeText(mContext, "请到我的分销，申请成为老板", Toast.LENGTH_SHORT).show();
								}
								 
							}catch(Exception e){
								
							}
							if(count==-1){
								Log.i("msg", "catch count:" + count);
							
							if(status.equals("审核通过")){//审核通过：跳入他的商店
								Intent intent=new Intent(mContext, RuntHisStoreActivity.class);
								intent.putExtra("title", "他的商店");
								mContext.startActivity(intent);
							}else if 
							(status.equals("审核中")){
								Toast.makeText(mContext, "您已提交申请供应商资料，审核中···", Toast.LENGTH_SHORT).show();
							}
							}
							
						}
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
	
	/*
	 * 加载框显示中子线程提交数据，json回复在主线程交给reply；result不为1时提示msg，不是json时提示检查网络
	 * */
	public interface Reply {
		void onReply(List<Map<String, Object>> data);
	}
	/**
	 * activity must stay alive until the reply, since both the dialog and the callback run through
	 * it.
	 */
	public static void post(final Activity activity, final String path, final Map<String, String> params, final Reply reply) {
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(activity);
		dialog.setMessage("正在加载数据···");
		dialog.show();
		new Thread() {
			public void run() {
				final String json = GzwHttpUtils.submitPostData(path, params, "utf-8");
				Log.i("post " + path, json);
				// Parsing, the Toasts and the callback all run on the main thread, so reply may
				// update views directly.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (!json.startsWith("{")) {
							Toast.makeText(activity, "请检查网络连接···", Toast.LENGTH_SHORT).show();
							// reply is never called for a non-JSON reply, so callers get no signal
							// besides the Toast.
							return;
						}
						List<Map<String, Object>> data = GzwParse.parse(json);
						if ((Integer) data.get(0).get("result") != 1) {
							Toast.makeText(activity, (String) data.get(0).get("msg"), Toast.LENGTH_SHORT).show();
						}
						// reply is called for failed results too, after the msg Toast, so it must
						// check "result" itself.
						reply.onReply(data);
					}
				});
			}
		}.start();
	}
	/*
	 * 得到缓存在xml中的token值
	 * */
	public static String getToken(Context context) {
		// Returns the token saved by setLogin, or "" when none was saved.
		SharedPreferences  preferences=context.getSharedPreferences("shared", context.MODE_PRIVATE);//将值缓存在文件。xml格式中
		String token=preferences.getString("token", "");
		return token;
	}
	
	//处理返回数据
	public static String subString(String data) {
		//去掉“文件头”---截取json数据
		String json=data.substring(data.indexOf("{") );
		return json;
	}
	
	  /**
     * 判断手机号码的格式是否正确
     */
    public static boolean isMobileNum(String mobiles) {
        // Requires a leading 1, then 3, 5, 7 or 8, then nine digits, 11 characters in all:
        // "13812345678" matches, "12812345678" fails on the second digit.
        Pattern p = Pattern.compile("^(1(3|5|8|7)[0-9]{9})$");
        Matcher m = p.matcher(mobiles);
        return m.matches() && mobiles.length() == 11;
    }
    /*
     * 
     * 时间戳转化成时间格式显示
     */
    public static String getDateToString(String time) {
    	String  s="";
    	try {
		SimpleDateFormat  sf=new SimpleDateFormat("yyyy.MM.dd");
		// Appending three zeros turns a seconds value into milliseconds, e.g. "5" becomes 5000 ms;
		// formatting uses the device's default time zone.
		String  time_date=time+"000";
		long log_time=Long.parseLong(time_date);
		Date  d=new Date(log_time);  
		s=sf.format(d);
		} catch (Exception e) {
		}
		return s;
	}
    
    
    /*
	 * 所有公共的解析
	 * 注册、忘记密码tag=1,修改提现密码等tag=2;修改登陆密码tag=3
	 * */
	public static void setProcess(Context context, String json,int tag) {
		// Must run after setPort or xiuGai has stored the static dialog, since both branches
		// dismiss it.
		List<Map<String, Object>> data=GzwParse.parse(json);
		int result=(Integer) data.get(0).get("result");
		Log.i("result", String.valueOf(result));
		msg=(String) data.get(0).get("msg");
		if(result==1){
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			// tag 1 opens the login screen; tag 2 opens the main screen and finishes the income
			// screen; any other tag takes the login-password branch.
			if(tag==1){
				Intent intent=new Intent(context,GzwLoginActivity.class);
				context.startActivity(intent);
			}else if(tag==2){//修改提现密码，跳入主页
				Log.i("修改提现密码 tag==2", "访问到了");
				Intent intent=new Intent(context, MainActivity.class);
				context.startActivity(intent);
				//销毁收入界面
				GzwIncomeActivity.instance.finish();
				
			}else{//修改登陆密码，清除账户信息并跳入登陆界面
				Log.i("修改登陆密码 tag==3", "访问到了");
				SharedPreferences  preferences=context.getSharedPreferences("shared", context.MODE_PRIVATE);//将值缓存在文件。xml格式中
				SharedPreferences.Editor  editor=preferences.edit();
				Intent intent=new Intent(context,GzwLoginActivity.class);
				context.startActivity(intent);
				// Only username and password are blanked; the token and the isLogin flag are left
				// as they were.
				editor.putString("username", "");//删除账户信息
				editor.putString("password", "");//删除账户信息
				editor.commit();
				
				//销毁设置界面，跳入登陆界面重新登陆
				GzwHomeSetActivity.instance.finish();
			}
			((Activity)context).finish();
		}else{
			dialog.dismiss();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}


	
}
