/* Stand-in for the WeChat SDK (not the real one): called members only. A request is recorded in
 * WXAPIFactory.SENT and answered through the app's own wxapi.WXEntryActivity; a share answers ERR_OK, a pay
 * request answers unpaid (ERR_COMM). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** Every request sent, in order. */
    public static final List<BaseReq> SENT = new ArrayList<BaseReq>();
    static final String ERR_CODE = "stub_wx_err_code", ERR_STR = "stub_wx_err_str", TRANSACTION = "stub_wx_transaction";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                // Only checks for a non-empty id, whereas the real call registers with the
                // installed WeChat.
                return id != null && !id.isEmpty();
            }

            public int getWXAppSupportAPI() {
                // Fixed here, whereas the real SDK reports the installed WeChat's level.
                return 0x22000001;
            }

            public boolean sendReq(BaseReq req) {
                synchronized (SENT) {
                    SENT.add(req);
                }
                boolean pay = req instanceof PayReq;
                final Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, pay ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK)
                        .putExtra(ERR_STR, pay ? "未支付" : "")
                        .putExtra(TRANSACTION, req.transaction);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        context.startActivity(answer);
                    }
                });
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                // Always a plain BaseResp, unlike the real SDK's typed responses such as PayResp.
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(ERR_STR);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
