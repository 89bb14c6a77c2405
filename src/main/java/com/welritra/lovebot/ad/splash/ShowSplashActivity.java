/*
 * Full-screen activity that shows the splash ad already loaded in AdSplashUtil, inside a container
 * it builds in code. newInstens opens it only when an ad is stored, passing whether MainActivity
 * should start when the ad closes. On destroy it releases the ad's mediation resources and clears
 * the stored ad, so each loaded ad is shown once. isOperation is true from onCreate until
 * onDestroy.
 */
package com.welritra.lovebot.ad.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

public class ShowSplashActivity  extends AppCompatActivity {

    public static  boolean   isOperation;
    //启动广告
    public static void      newInstens( Activity act, boolean isMain){//是否是主页的广告
        AdSplashUtil    adSplashUtil  =AdSplashUtil.getInstance();

        // Without a stored ad nothing happens, and the caller gets no signal of that.
        if(adSplashUtil.mYcsjSplashAd !=null){
            Intent   intent  =new Intent(act,ShowSplashActivity.class);
            intent.putExtra("isMain",isMain);
            act.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        isOperation  =true;
        boolean   isMain  = getIntent().getBooleanExtra("isMain",false);
        Log.i("520ittt", "进来广告这里");
        FrameLayout   fl_layout  =new FrameLayout(this);
        fl_layout .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(fl_layout);

        show(fl_layout,isMain);
    }

    //开始展示开屏广告
    private void   show(ViewGroup fl_ad,boolean isMain){
         AdSplashUtil adSplashUtil  =AdSplashUtil.getInstance();

        adSplashUtil.showSplashAd(this,fl_ad,isMain);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        Log.i("520it", "滑动了返回");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdSplashUtil adSplashUtil  =AdSplashUtil.getInstance();

        if(adSplashUtil.mYcsjSplashAd !=null && adSplashUtil.mYcsjSplashAd.getMediationManager()!=null){
            Log.i("520it", "清理");
            adSplashUtil.mYcsjSplashAd.getMediationManager().destroy();
        }
        // Cleared even when no mediation manager exists, so newInstens will not reopen this screen
        // until a new ad renders.
        adSplashUtil.mYcsjSplashAd  =null;
        Log.i("520it", "关闭了广告呵呵");
        isOperation  =false;
    }
}
