// Stand-in for the ad service SDK (com.bytedance.sdk.openadsdk): a splash ad rendered as a plain
// view naming its code id, with a "跳过" (skip) button that closes it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the SDK's splash ad, this one has no countdown, so onSplashAdClose never comes on its
 * own: only the skip button closes it. Its view is built on the first getSplashView call and
 * reused until release drops it.
 */
public class CSJSplashAd {
    /** closeType given to onSplashAdClose when the skip button is tapped. */
    public static final int CLOSE_TYPE_CLICK_SKIP = 1;

    private final Context context;
    private final AdSlot adSlot;
    private final MediationSplashManager mediationManager = new MediationSplashManager(this);
    private FrameLayout splashView;
    private SplashAdListener listener;

    CSJSplashAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new FrameLayout(context);
            splashView.setBackgroundColor(Color.WHITE);
            splashView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView title = new TextView(context);
            title.setText("广告 " + adSlot.getCodeId());
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(v -> {
                if (listener != null) listener.onSplashAdClick(this);
            });
            splashView.addView(title, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            Button skip = new Button(context);
            skip.setText("跳过");
            skip.setOnClickListener(v -> {
                if (listener != null) listener.onSplashAdClose(this, CLOSE_TYPE_CLICK_SKIP);
            });
            splashView.addView(skip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));

            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return splashView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public MediationSplashManager getMediationManager() {
        return mediationManager;
    }

    /** Detaches the view and drops the listener (the mediation manager's destroy). */
    void release() {
        listener = null;
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
