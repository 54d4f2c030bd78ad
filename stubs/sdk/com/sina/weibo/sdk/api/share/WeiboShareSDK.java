/* Stand-in for the Weibo SDK (not the real one): called members only. A request sent through
 * IWeiboShareAPI.sendRequest is recorded in WeiboShareSDK.SENT and answered ERR_OK through the activity's own
 * IWeiboHandler.Response, by way of handleWeiboResponse. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {
    /** Every request sent, in order. */
    public static final List<SendMultiMessageToWeiboRequest> SENT = new ArrayList<SendMultiMessageToWeiboRequest>();
    static final String ERR_CODE = "stub_wb_err_code", TRANSACTION = "stub_wb_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return appKey != null && !appKey.isEmpty();
            }

            public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
                synchronized (SENT) {
                    SENT.add(request);
                }
                final Intent answer = new Intent().putExtra(ERR_CODE, WBConstants.ErrorCode.ERR_OK)
                        .putExtra(TRANSACTION, request.transaction);
                // The answer is posted to the main looper, so it arrives after sendRequest has
                // returned true, and is dropped without notice when the activity does not
                // implement IWeiboHandler.Response.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (activity instanceof IWeiboHandler.Response) {
                            handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
                        }
                    }
                });
                return true;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                // Only intents carrying this stub's own extra keys, which sendRequest builds, are
                // recognized.
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                response.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
