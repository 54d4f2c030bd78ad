/* Stand-in for the WeChat SDK (not the real one): called members only. A request is recorded in
 * WXAPIFactory.SENT and answered through the app's own wxapi.WXEntryActivity; a share answers ERR_OK, a pay
 * request answers unpaid (ERR_COMM). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;

        public int getType() {
            return 2;
        }
    }
}
