/*
 * Loads one full-screen splash ad through the TTAdSdk ad manager and later shows it in a given
 * container. loadSplashAd saves the caller's callback and starts a load sized to the screen. The
 * listener from initListeners stores the ad in the static mYcsjSplashAd only after rendering
 * succeeds, and clears it on load or render failure. showSplashAd puts that ad's view in the
 * container; on close it optionally starts MainActivity and finishes the activity. The callback
 * lives on a lazily created single instance.
 */
package com.welritra.lovebot.ad.splash;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.app.App;

/*
 * 开屏广告 工具类
 * */
public class AdSplashUtil {

    private  static AdSplashUtil    instance;

    private AdSplashUtil(){}

    /**
     * Created on the first call and reused afterwards, so the stored callback persists across
     * screens.
     */
    public static AdSplashUtil getInstance(){
        if(instance==null){
            instance  = new AdSplashUtil();
        }
        return  instance;
    }

    //平台开屏广告
    public  static    CSJSplashAd  mYcsjSplashAd;

    /**
     * Rebuilt on every load, so each request gets a fresh listener object.
     */
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;

    public   OnAdUtilAdSplash  onAdUtilAdSplash;

    //拉取开屏广告
    public   void    loadSplashAd(String code_id, OnAdUtilAdSplash onAdUtilAdSplash){
        // Only the latest callback is kept; a second load before the first finishes sends both
        // results to the newer callback.
        this.onAdUtilAdSplash  =onAdUtilAdSplash;
        load(code_id);
    }

    /*
     * 拉取开屏广告
     * */
    private void load(String code_id) {
        // Uses the application context, so the loader does not reference an activity.
        TTAdNative adNativeLoader  = TTAdSdk.getAdManager().createAdNative(App.context);

        int  mImageWidth   =   UIUtils.getScreenWidthInPx(App.context);
        int  mImageHeight  =   UIUtils.getScreenHeight(App.context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code_id)
                .setImageAcceptedSize(mImageWidth, mImageHeight)
                .build();
        //初始化广告监听
        initListeners();
        // The last argument is the load timeout in milliseconds, here 3000, i.e. three seconds.
        adNativeLoader.loadSplashAd(adSlot, mCSJSplashAdListener, 3000);
    }

    //监听
    private void   initListeners(){
        //获取原生模板渲染的开屏广告
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Load success alone neither stores the ad nor notifies the caller; that happens
                // only in onSplashRenderSuccess.
                Log.i("520it", "加载广告成功");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.i("520it", "onSplashLoadFail"+csjAdError.getCode());
                // Clearing the shared ad makes showSplashAd and ShowSplashActivity.newInstens
                // treat it as absent.
                mYcsjSplashAd  =null;
                if(onAdUtilAdSplash!=null){
                    onAdUtilAdSplash.onLoadFail();
                }
            }
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.i("520it", "onSplashLoadSuccess");
                mYcsjSplashAd  = csjSplashAd;
                if(onAdUtilAdSplash!=null){
                    onAdUtilAdSplash.onadLoadSuccess(csjSplashAd);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.i("520it", "渲染失败onSplashRenderFail"+csjAdError.getCode());
                mYcsjSplashAd  =null;
                if(onAdUtilAdSplash!=null){
                    onAdUtilAdSplash.onLoadFail();
                }

            }

        };
    }

    /*
    * 开始展示开屏广告
    * act :上下文
    * fl_ad : 广告容器
    * isMain : 是否是app主页面
    * */
    public   void    showSplashAd(Activity act, ViewGroup fl_ad, boolean isMain){
        // Without a rendered ad (gone with an earlier ad screen) the screen closes as on the ad's close.
        if(mYcsjSplashAd!=null){
            //设置SplashView的交互监听器
            mYcsjSplashAd.setSplashAdListener(new AbsCSJSplash() {
                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    super.onSplashAdClose(csjSplashAd, i);
                    if(isMain){
                        Intent intent = new Intent(act, MainActivity.class);
                        act.startActivity(intent);
                    }
                    finishActivity(act);
                }
            });
            // The view is detached from any earlier parent and the container emptied first, since
            // a View can have only one parent and addView would otherwise throw.
            View    view  = mYcsjSplashAd.getSplashView();
            UIUtils.removeFromParent(view);
            fl_ad.removeAllViews();
            fl_ad.addView(view);

        } else {
            if(isMain){
                act.startActivity(new Intent(act, MainActivity.class));
            }
            finishActivity(act);
        }
    }

    //销毁当前act
    public  void  finishActivity(Activity act){
        // Passing 0 for both animations finishes the activity with no transition.
        act.overridePendingTransition(0, 0);
        act.finish();
    }

    /**
     * onadLoadSuccess fires after rendering succeeds; onLoadFail fires after either a load or a
     * render failure.
     */
    public interface  OnAdUtilAdSplash{
         void       onadLoadSuccess(CSJSplashAd csjSplashAd);

          void      onLoadFail();
    }
}
