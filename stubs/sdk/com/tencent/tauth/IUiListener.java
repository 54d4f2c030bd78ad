/* Stand-in for the QQ SDK (not the real one): called members only. A share is recorded in Tencent.SHARED and
 * answered on the main thread through the caller's IUiListener (onComplete). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
