/*
 * Lets a supplier switch automatic supply verification on or off with one button whose background
 * mirrors the server's setting. onCreate starts getPort, which posts the token from a worker
 * thread. On result 1 it hands the returned supplyAuto value to the main-thread handler, which
 * stores it in status_code and picks the on or off drawable. A click sends the opposite of
 * status_code through setAuditPort, and a successful change runs getPort again so the button is
 * redrawn from the server's answer.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供货商 供货设置
 */
public class GzwSupplierSetActivity extends BaseActivity {
    private Button sup_set_but;
    private String status_code;
    /**
     * Created with the activity on the main thread, so runnables posted to it from worker threads
     * run where the views may be touched.
     */
    private String supplyAuto;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_sup_set);
        setTitleBar(HIDE_RIGHT);


        sup_set_but = (Button) findViewById(R.id.sup_set_but);
        getPort();
        sup_set_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Until the first fetch returns, status_code is null and the else branch runs,
                // requesting "1"; once the server reports "1", a click requests "0".
                if ("1".equals(status_code)) {

                    supplyAuto = "0";
                    Log.i("设置不自动", "访问到了");
                    setAuditPort();
                } else {

                    supplyAuto = "1";
                    Log.i("设置自动", "访问到了");
                    setAuditPort();

                }

            }
        });

    }

    /**
     * 修改供货设置状态的网络请求
     */
    private void setAuditPort() {


        final Map<String, String> params = new HashMap<>();
        params.put("token", GzwUtils.getToken(mContext));
        // supplyAuto is set by the click handler just before this call and read here on the main
        // thread, before the worker starts.
        params.put("supplyAuto", supplyAuto);
        Log.i("传入参数的设置码", supplyAuto);


        new Thread() {
            public void run() {

                String dis_data = GzwHttpUtils.submitPostData("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=supply&a=setAutoVerify", params, "utf-8");
                // Toast.makeText on a thread other than the main one needs a Looper on that
                // thread, so one is prepared before any toast below.
                Looper.prepare();
                // Only a body starting with "{" is parsed as JSON; any other reply, including an
                // empty one, is reported as a connection problem.
                if (dis_data.startsWith("{")) {

                    final List<Map<String, Object>> data = GzwParse.parse(dis_data);
                    final int result = (Integer) data.get(0).get("result");
                    final String msg = (String) data.get(0).get("msg");
                    Log.i("msg", msg);
                    if (result == 1) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-reads the setting instead of trusting the requested value, so
                                // status_code and the button only change to what the server
                                // returns.
                                getPort();

                            }
                        });

                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();

                }
                // quit is called before loop, so loop returns instead of blocking and the worker
                // thread can end.
                Looper.myLooper().quit();
                Looper.loop();
            }

        }.start();


    }

    /**
     * 点击进入供货设置界面  获取当前的是否自动审核状态码的网络请求
     */
    private void getPort() {

        final Map<String, String> params = new HashMap<>();
        params.put("token", GzwUtils.getToken(mContext));


        new Thread() {
            public void run() {

                final String get_examine_data = GzwHttpUtils.submitPostData("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Supply&a=getAutoVerify", params, "utf-8");
                Log.i("get_examine_data", get_examine_data);
                Looper.prepare();
                if (get_examine_data.startsWith("{")) {

                    final List<Map<String, Object>> data = GzwParse.getExamineParse(get_examine_data);
                    final int result = (Integer) data.get(0).get("result");
                    String msg = (String) data.get(0).get("msg");
                    Log.i("msg", msg);
                    if (result == 1) {


                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // status_code is written only here, on the main thread, which is
                                // also where the click handler reads it.
                                status_code = (String) data.get(0).get("supplyAuto");
                                Log.i("返回审核状态码", status_code);
                                if (status_code.equals("1")) {

                                    sup_set_but.setBackgroundResource(R.drawable.sup_set_kaiqi);

                                } else {

                                    sup_set_but.setBackgroundResource(R.drawable.sup_set_guanbi);

                                }
                            }
                        });

                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();

                }

                Looper.myLooper().quit();
                Looper.loop();
            }

        }.start();

    }
}
