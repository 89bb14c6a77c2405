/*
 * Initialises the third-party SDKs, but only after the user has accepted the first-run prompt
 * stored under ConstantTag.isOne. initApp registers device identification, crash reporting, the ad
 * SDK, screen units, the video player, the HTTP layer and the default title bar style. It is
 * called from App.onCreate and again from SplashFragment after acceptance. On the first run it
 * therefore takes effect during the splash screen, and on later launches during onCreate. adInit
 * records in sInit whether the ad SDK started, and SplashFragment checks it before requesting an
 * ad.
 */
package com.welritra.lovebot.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.hjq.bar.TitleBar;
import com.hjq.bar.style.CommonBarStyle;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.rxhttp.RxHttpManager;
import com.melveria.instantreply.R;
import com.tencent.bugly.crashreport.CrashReport;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class InitApp {
    /**
     * False until TTAdSdk.start reports success; stays false if start fails or initApp returned
     * early.
     */
    public static boolean sInit;//穿山甲广告是否初始化

    public static void initApp(){
        Log.i("520it", "进来"+ SPStaticUtils.getBoolean(ConstantTag.isOne));
        // SPStaticUtils.getBoolean gives false for a key never written, so a fresh install skips
        // everything below.
        if(!SPStaticUtils.getBoolean(ConstantTag.isOne)){
            return;
        }

        // Relies on App.application already being set by App.onCreate.
        DeviceIdentifier.register(App.application);
        //bugly
        CrashReport.initCrashReport(App.application, "YOUR_BUGLY_APP_ID", false);
        //穿山甲广告初始化
        adInit();

        // AutoSize is switched from dp and sp to millimetre subunits for layout scaling.
        AutoSizeConfig.getInstance().getUnitsManager().setSupportDP(false).setSupportSP(false).setSupportSubunits(Subunits.MM);
        //单例模式全局设置，使用AndroidMediaPlayer
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(AndroidMediaPlayerFactory.create()).build());

        //统一请求服务器自己封装的
        RxHttpManager.init(App.application);

        //设置 导航栏返回按钮
        TitleBar.setDefaultStyle(new CommonBarStyle()
        {
            @Override
            public Drawable createBackIcon(Context context) {
                return context.getDrawable(R.mipmap.icon_black);
            }

            @Override
            public Drawable createBackgroundDrawable(Context context) {
                return null;
            }

        });
    }

    /**
     * 穿山甲广告初始化，start 成功后记录初始化状态
     */
    private static void adInit() {
        // init must come before start; sInit is set only when the start callback reports back.
        TTAdSdk.init(App.context, buildConfig());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                sInit = true;
            }

            @Override
            public void fail(int code, String msg) {
                sInit=false;
            }
        });
    }

    /**
     * 穿山甲广告 SDK 的基础配置
     */
    private static TTAdConfig buildConfig() {
        Log.i("520it","AppUtils.isAppDebug()="+ AppUtils.isAppDebug());
        // Debug logging follows whether the installed app is a debug build; the app id comes from
        // ConstantTag.adAppid.
        return new TTAdConfig.Builder()
                .appId(ConstantTag.adAppid)
                .allowShowNotify(true)
                .debug(AppUtils.isAppDebug())
                .supportMultiProcess(true)
                .build();
    }


}
