/* Stand-in for the WeChat SDK (not the real one): called members only. A request is recorded in
 * WXAPIFactory.SENT and answered through the app's own wxapi.WXEntryActivity; a share answers ERR_OK, a pay
 * request answers unpaid (ERR_COMM). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, extData;

    public int getType() {
        return 5;
    }
}
