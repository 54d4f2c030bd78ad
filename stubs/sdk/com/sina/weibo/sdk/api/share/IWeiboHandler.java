/* Stand-in for the Weibo SDK (not the real one): called members only. A request sent through
 * IWeiboShareAPI.sendRequest is recorded in WeiboShareSDK.SENT and answered ERR_OK through the activity's own
 * IWeiboHandler.Response, by way of handleWeiboResponse. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
