/* Stand-in for the Weibo SDK (not the real one): called members only. A request sent through
 * IWeiboShareAPI.sendRequest is recorded in WeiboShareSDK.SENT and answered ERR_OK through the activity's own
 * IWeiboHandler.Response, by way of handleWeiboResponse. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
