/*
 * No-op splash ad listener, so a subclass overrides only the callbacks it needs, such as
 * onSplashAdClose.
 */
package com.welritra.lovebot.ad.splash;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

public abstract class AbsCSJSplash implements CSJSplashAd.SplashAdListener {
    @Override
    public void onSplashAdShow(CSJSplashAd ad) {

    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {

    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {

    }
}
