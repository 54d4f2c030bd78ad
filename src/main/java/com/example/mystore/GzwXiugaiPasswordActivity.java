/*
 * Serves three password flows from one layout, chosen by the integer "tag" extra: 1 changes the
 * withdrawal password, 2 changes the shop password, and any other value resets the withdrawal
 * password with a phone verification code. onCreate shows the code section for tag 3 and the
 * password section otherwise, and the code button passes the typed phone to GzwUtils.getCode. The
 * submit button reads the fields plus the stored token and username, builds the parameters for the
 * chosen flow, and hands them with the endpoint to GzwUtils.xiuGai or GzwUtils.setPort.
 */
package com.example.mystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class GzwXiugaiPasswordActivity extends BaseActivity {
    private int tag;
    private Button xg_but, xg_password_but;
    private String phone, auth, r_password, rr_password, password;
    private Map<String, String> params;
    private EditText xg_password_et1, xg_password_et2, xg_password_et3, xg_password_et4, xg_password_et5;
    private LinearLayout xg_phone_layout, xg_password_layout, xg_code_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_xiugai_password);
        setTitleBar(HIDE_RIGHT);


        // The extra must be present and hold an Integer: it is cast and unboxed, so a missing
        // value throws a NullPointerException here.
        tag = (Integer) getIntent().getSerializableExtra("tag");
        xg_password_et1 = (EditText) findViewById(R.id.xg_password_et1);
        xg_password_et2 = (EditText) findViewById(R.id.xg_password_et2);
        xg_password_et3 = (EditText) findViewById(R.id.xg_password_et3);
        xg_password_et4 = (EditText) findViewById(R.id.xg_password_et4);
        xg_password_et5 = (EditText) findViewById(R.id.xg_password_et5);


        xg_phone_layout = (LinearLayout) findViewById(R.id.xg_phone_layout);
        xg_password_layout = (LinearLayout) findViewById(R.id.xg_password_layout);
        xg_code_layout = (LinearLayout) findViewById(R.id.xg_code_layout);

        // Only tag 3 reveals the verification-code section; tags 1 and 2 instead show the password
        // section and hide the phone section.
        if (tag == 3) {

            xg_code_layout.setVisibility(View.VISIBLE);

        } else {

            xg_password_layout.setVisibility(View.VISIBLE);
            xg_phone_layout.setVisibility(View.GONE);

        }
        xg_but = (Button) findViewById(R.id.xg_but);
        xg_password_but = (Button) findViewById(R.id.xg_password_but);

        xg_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                phone = xg_password_et1.getText().toString();
                // The phone is read at click time, so the code goes to whatever number is typed
                // when the button is pressed.
                GzwUtils.getCode(phone, GzwXiugaiPasswordActivity.this, xg_but);


            }
        });
        xg_password_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phone = xg_password_et1.getText().toString();
                auth = xg_password_et2.getText().toString();
                r_password = xg_password_et3.getText().toString();
                rr_password = xg_password_et4.getText().toString();
                params = new HashMap<>();

                // Token and username are read from the private "shared" preferences on every
                // submit, defaulting to empty strings when absent.
                SharedPreferences sharedPreferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("token", "");
                String username = sharedPreferences.getString("username", "");


                if (tag == 1) {

                    Log.i("GzwXiugaiTixianActivity 修改提现密码", "访问到了");
                    // For tag 1 the fifth field is sent as bank_pass1 and the third and fourth
                    // fields as bank_pass2 and bank_pass3; the same three values also go to xiuGai
                    // as separate arguments.
                    password = xg_password_et5.getText().toString();

                    params.put("token", token);
                    params.put("submit", "1");
                    params.put("bank_pass1", password);
                    params.put("bank_pass2", r_password);
                    params.put("bank_pass3", rr_password);

                    GzwUtils.xiuGai(password, r_password, rr_password, params, GzwXiugaiPasswordActivity.this, "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd");

                } else if (tag == 2) {

                    password = xg_password_et5.getText().toString();
                    params.put("token", token);
                    params.put("submit", "1");
                    // The shop flow uses the same three fields but sends them under data[...]
                    // keys.
                    params.put("data[shop_pass1]", password);
                    params.put("data[shop_pass2]", r_password);
                    params.put("data[shop_pass3]", rr_password);
                    GzwUtils.xiuGai(password, r_password, rr_password, params, GzwXiugaiPasswordActivity.this, "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd");


                } else {

                    Log.i("GzwXiugaiTixianActivity 忘记提现密码", "访问到了");

                    // The reset sends only the third field as bank_pass; the fourth field reaches
                    // setPort as an argument but is not put in params.
                    params.put("phone", phone);
                    params.put("bank_pass", r_password);
                    params.put("code", auth);
                    params.put("submit", "1");
                    // The typed phone must match the stored username, so a reset only goes through
                    // for the account currently saved in preferences.
                    if (phone.equals(username)) {

                        GzwUtils.setPort(phone, auth, r_password, rr_password, params, GzwXiugaiPasswordActivity.this, "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd");
                    } else {

                        Toast.makeText(GzwXiugaiPasswordActivity.this, "只限修改当前账号的密码", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }


}
