/* Stand-in for the QQ SDK (not the real one): called members only. A share is recorded in Tencent.SHARED and
 * answered on the main thread through the caller's IUiListener (onComplete). */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
