/* Stand-in for the WeChat SDK (not the real one): called members only. A request is recorded in
 * WXAPIFactory.SENT and answered through the app's own wxapi.WXEntryActivity; a share answers ERR_OK, a pay
 * request answers unpaid (ERR_COMM). */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }
}
