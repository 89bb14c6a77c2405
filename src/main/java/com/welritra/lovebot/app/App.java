/*
 * Sets up app-wide state when the process starts and decides, from foreground and background
 * changes, when to preload or show the splash ad. onCreate stores the Application and its context
 * in static fields, runs InitApp.initApp, then registers listeners with AppLifecycleManager. Going
 * to the background preloads a splash ad if none is cached, and returning to the foreground opens
 * ShowSplashActivity with the cached ad. Both paths first ask loadAd whether the current activity
 * allows an ad and skip while ShowSplashActivity.isOperation is set. The static block installs the
 * default pull-to-refresh header for every SmartRefreshLayout.
 */
package com.welritra.lovebot.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.ad.splash.AdSplashUtil;
import com.welritra.lovebot.ad.splash.ShowSplashActivity;
import com.welritra.lovebot.base.SplashActivity;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.index.OpenKeyboardActivity;
import com.welritra.lovebot.navigation.MoreSettingFragment;
import com.welritra.lovebot.wxapi.WXPayEntryActivity;
import com.melveria.instantreply.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public class App extends Application {

    /**
     * Set in onCreate before anything else runs; InitApp reads App.application, so it is null
     * until the Application has been created.
     */
    public static Application application;
    /**
     * Application context, also set in onCreate; InitApp passes it to TTAdSdk.init.
     */
    public static Context context;

    static {
        //使用自定义类 来实现全局的刷新视图以及加载视图的 创建
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //设置主题颜色 Primary
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                return new ClassicsHeader(context);
            }
        });

    }

    private static void showAd(Activity activity) {
        // No cached splash ad means nothing to show; this method never starts a load itself.
        if (AdSplashUtil.getInstance().mYcsjSplashAd == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Passes false here, while the launch path in SplashFragment passes true.
        ShowSplashActivity.newInstens(activity, false);
    }

    /**
     * 去加载广告
     */
    private static void goLoadAd() {
        // Loads only when no ad is cached, so repeated trips to the background do not request a
        // second ad while one is held; the null listener means no caller is told the result.
        if (AdSplashUtil.getInstance().mYcsjSplashAd == null) {
            Log.i("520it", "去加载广告");
            AdSplashUtil.getInstance().loadSplashAd(ConstantTag.kaiping, null);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before InitApp.initApp, which reads App.application and App.context.
        application = this;

        context = this.getApplicationContext();
        // Does nothing until the user has accepted the first-run prompt stored under
        // ConstantTag.isOne; SplashFragment calls it again once that happens.
        InitApp.initApp();
        registerActivity();
    }

    private void registerActivity() {
        AppLifecycleManager.registerLifecycleCallbacks(this, new AppLifecycleManager.LifecycleCallbacks() {
            @Override
            public void onColdLauncher(Activity activity) {
                //冷启动
                Log.i("520it", "处理冷启动逻辑");
            }

            @Override
            public void onBackground(Activity activity) {
                Log.i("520it", "准备进入到后台去请求");
                // Preloading on the way out lets onHotLauncher find a ready ad when the user
                // returns.
                boolean load = loadAd(activity);
                if (!load) {
                    return;
                }
                if (ShowSplashActivity.isOperation) {
                    return;
                }
                Log.i("520it", "准备进入到后台去请求没有阻挡==========================");
                App.goLoadAd();
            }

            @Override
            public void onHotLauncher(Activity activity) {
                //热启动
                Log.i("520it", "准备去显示广告");
                //不是广告位 或者 不是广告就不会走后面 来显示广告
                boolean load = loadAd(activity);
                if (!load) {
                    return;
                }
                if (ShowSplashActivity.isOperation) {
                    return;
                }
                // Shows only an ad that was already preloaded; if none was cached, showAd returns
                // and nothing is shown.
                App.showAd(activity);
            }
        });
    }

    /**
     * 判断是否能加载广告
     */
    private boolean loadAd(Activity activity) {
        // SplashActivity never allows an ad, the keyboard, payment-result and main screens follow
        // their own static isAd flags, and any other activity allows one. Example: returning into
        // WXPayEntryActivity with isAd false gives false, so no ad covers the payment result.
        if (activity == null) {
            return false;
        }

        // SplashActivity runs its own ad flow on launch.
        if (activity instanceof SplashActivity) {
            return false;
        }

        if (activity instanceof OpenKeyboardActivity) {
            if (OpenKeyboardActivity.isAd) {
                return OpenKeyboardActivity.isAd;
            } else {
                return false;
            }
        }

        if (activity instanceof WXPayEntryActivity) {
            if (WXPayEntryActivity.isAd) {
                return WXPayEntryActivity.isAd;
            } else {
                return false;
            }
        }

        // More settings lives in MainActivity; its flag is cleared while the system permission page is open.
        if (activity instanceof MainActivity) {
            return MoreSettingFragment.isAd;
        }

        return true;
    }
}
