/* Stand-in for the QQ SDK (not the real one): called members only. A share is recorded in Tencent.SHARED and
 * answered on the main thread through the caller's IUiListener (onComplete). */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    /** Every share request's bundle, in order; "stub_target" says qq or qzone. */
    public static final List<Bundle> SHARED = new ArrayList<Bundle>();
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, final IUiListener listener) {
        final Bundle record = new Bundle(params);
        record.putString("stub_target", target);
        record.putString("stub_app_id", appId);
        synchronized (SHARED) {
            SHARED.add(record);
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (org.json.JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
