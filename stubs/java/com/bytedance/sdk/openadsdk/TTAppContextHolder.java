// Stand-in for the ad service SDK (com.bytedance.sdk.openadsdk): holds the context given to
// TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context context) {
        TTAppContextHolder.context = context;
    }
}
