// Stand-in for the ad service SDK (com.bytedance.sdk.openadsdk): the mediation manager of a splash
// ad; destroy releases the ad.
package com.bytedance.sdk.openadsdk;

public class MediationSplashManager {
    private final CSJSplashAd ad;

    MediationSplashManager(CSJSplashAd ad) {
        this.ad = ad;
    }

    public void destroy() {
        ad.release();
    }
}
