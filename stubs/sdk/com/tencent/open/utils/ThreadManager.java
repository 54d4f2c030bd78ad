/* Stand-in for the QQ SDK (not the real one): called members only. A share is recorded in Tencent.SHARED and
 * answered on the main thread through the caller's IUiListener (onComplete). */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
