/* Stand-in for the Weibo SDK (not the real one): called members only. A request sent through
 * IWeiboShareAPI.sendRequest is recorded in WeiboShareSDK.SENT and answered ERR_OK through the activity's own
 * IWeiboHandler.Response, by way of handleWeiboResponse. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
