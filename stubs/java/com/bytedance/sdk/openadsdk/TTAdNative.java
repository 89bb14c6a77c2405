// Stand-in for the ad service SDK (com.bytedance.sdk.openadsdk): loads ads; results are posted to
// the main looper.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    /** timeout in milliseconds (kept for the real service; the stand-in answers at once). */
    void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout);

    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
