/* Stand-in for the Weibo SDK (not the real one): called members only. A request sent through
 * IWeiboShareAPI.sendRequest is recorded in WeiboShareSDK.SENT and answered ERR_OK through the activity's own
 * IWeiboHandler.Response, by way of handleWeiboResponse. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
