/*
 * Registration screen. One button sends the entered phone to GzwUtils.getCode. Another gathers the
 * phone, code and two passwords into form params and hands them, with the register endpoint, to
 * GzwUtils.setPort. A close button hides the register_rl panel, and key presses and click handling
 * are passed straight to GzwLoginBaseActivity.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.base.GzwLoginBaseActivity;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
public class GzwRegisterActivity extends GzwLoginBaseActivity{
	/**
	 * register_et1 to register_et4 hold the phone, verification code, password and repeated
	 * password, in that order, as the submit handler reads them.
	 */
	private EditText register_et1;
	private EditText register_et2;
	private EditText register_et3;
	private EditText register_et4;
	/**
	 * gain requests the code and is itself handed to getCode along with the phone.
	 */
	private Button gain;
	private Button submit;
	private Button register_close;
	private RelativeLayout register_rl;
	private String phone;
	private String auth;
	private String r_password;
	private String rr_password;
	/**
	 * Rebuilt on each submit press.
	 */
	private Map<String, String> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_register);
		
		//初始化，获取相关组件ID
		register_et1=(EditText) findViewById(R.id.register_et1);
		register_et2=(EditText) findViewById(R.id.register_et2);
		register_et3=(EditText) findViewById(R.id.register_et3);
		register_et4=(EditText) findViewById(R.id.register_et4);
		gain=(Button) findViewById(R.id.register_but1);
		submit=(Button) findViewById(R.id.register_but2);
		register_close=(Button) findViewById(R.id.register_close);
		
		register_rl=(RelativeLayout) findViewById(R.id.register_rl);
		
		//获取验证码
		gain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取用户输入手机号
				phone=register_et1.getText().toString();
				//获取验证码
				GzwUtils.getCode(phone,GzwRegisterActivity.this,gain);
			}
		});
		
		//注册
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取用户输入的手机号、验证码和密码
				phone=register_et1.getText().toString();
				auth=register_et2.getText().toString();
				// Both passwords go to the server as shop_pass and shop_pass2; this screen does
				// not compare them, and the raw values are also passed to setPort separately.
				r_password=register_et3.getText().toString();
				rr_password=register_et4.getText().toString();
				
				//初始化Map集合，并将数据添加到集合中
				params=new HashMap<String, String>();
				params.put("data[shop_phone]", phone);
				params.put("data[shop_pass]", r_password);
				params.put("data[shop_pass2]", rr_password);
				params.put("code", auth);	
				params.put("submit", "1");	
				
				//传入Map集合，注册接口地址，Context。开始注册
				GzwUtils.setPort(phone, auth, r_password, 
						rr_password, params, GzwRegisterActivity.this,
						"https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=register");		
			}
		});
		
		//关闭提示界面
		register_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GONE also frees the panel's layout space, which INVISIBLE would keep.
				register_rl.setVisibility(View.GONE);
			}
		});
		
	}
	//监听键盘点击
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both overrides only delegate, so behaviour is that of the base class.
		return super.onKeyDown(keyCode, event);
	}
	//点击事件交给父类处理
	@Override
	public void click(View view) {
		super.click(view);
	}
	
	
}
