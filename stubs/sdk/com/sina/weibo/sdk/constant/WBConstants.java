/* Stand-in for the Weibo SDK (not the real one): called members only. A request sent through
 * IWeiboShareAPI.sendRequest is recorded in WeiboShareSDK.SENT and answered ERR_OK through the activity's own
 * IWeiboHandler.Response, by way of handleWeiboResponse. */
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
