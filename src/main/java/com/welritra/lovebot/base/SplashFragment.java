/*
 * Runs the launch flow, showing the first-run consent popup if the user has not accepted yet and
 * otherwise going straight to app initialisation. After AppInit finishes, AdUtil supplies the
 * splash ad position. The fragment then either loads an ad and hands over to ShowSplashActivity,
 * or falls back to MainActivity through close. Every exit from the ad step finishes the hosting
 * activity with no transition animation. A code from the server replaces ConstantTag.kaiping,
 * which App later uses to preload ads for hot starts.
 */
package com.welritra.lovebot.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixtezo.core.base.LatteFragment;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.ad.splash.AdSplashUtil;
import com.welritra.lovebot.ad.splash.AdUtil;
import com.welritra.lovebot.ad.splash.ShowSplashActivity;
import com.welritra.lovebot.app.InitApp;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.index.AppInit;
import com.welritra.lovebot.pop.WarmPromptPop;
import com.lxj.xpopup.XPopup;

public class SplashFragment extends LatteFragment {


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Same first-run flag InitApp checks; false when never stored.
        if(!SPStaticUtils.getBoolean(ConstantTag.isOne)) {
            isOnePop();
        }else{
            openMain();
        }
    }

    @Override
    public Object setLayout() {
        // An empty container; the screen only drives navigation and draws nothing itself.
        FrameLayout frameLayout = new FrameLayout(_mActivity);
        return frameLayout;
    }

    private void isOnePop() {
        WarmPromptPop warmPromptPop = new WarmPromptPop(getActivity());
        warmPromptPop.setOnGeneralPopListener(new WarmPromptPop.onGeneralPopListener() {
            @Override
            public void leftButton() {
                //退出应用
                System.exit(0);
            }

            @Override
            public void rightButton(String msg) {
                Log.i("520it", "关闭");
                //同意后去打开主页
                SPStaticUtils.put(ConstantTag.isOne, true);
                // initApp returns at once unless isOne is true, so the flag must be stored first;
                // this starts the SDKs that App.onCreate skipped on the first run.
                InitApp.initApp();
                warmPromptPop.postDelayed(new Runnable() {  //为了弹窗退出 展示效果 延迟500毫秒再执行
                    @Override
                    public void run() {
                        openMain();
                    }
                }, 500);
            }
        });
        new XPopup.Builder(getContext())
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)//点击其他位置不关闭
                .hasShadowBg(true)//是否显示背景阴影
                .hasStatusBarShadow(false)//状态栏是否是阴影
                .hasNavigationBar(false)//是否显示导航栏
                .dismissOnBackPressed(true)//点击返回键关闭
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isDarkTheme(false)
                .asCustom(warmPromptPop)
                .show();
    }

    /**
     * 打开主页面
     */
    private void openMain() {
        //应用必要参数初始化
        AppInit appInit = new AppInit(_mActivity);
        // isSucceed is not checked, so the ad step follows whether or not initialisation
        // succeeded.
        appInit.init(new AppInit.onAppInitListener() {
            @Override
            public void doFinally(boolean isSucceed) {
                AdUtil.getAdPosition(new AdUtil.OnListMinListener() {
                    @Override
                    public void min(APPInitBean.AdParamsBean.AdSplashBean bean) {
                        // Example: display true with an empty code shows the ad at the stored
                        // kaiping position, display false goes straight to MainActivity, and a
                        // null bean still tries kaiping if one is stored.
                        if (bean != null) {
                            if (!StringUtils.isEmpty(bean.code)) {
                                // Stored so App.goLoadAd uses the same position for hot-start ads.
                                ConstantTag.kaiping = bean.code;
                            }
                            if (bean.display) {
                                if (!StringUtils.isEmpty(bean.code)) {
                                    adShow(bean.code);
                                } else {
                                    adShow(ConstantTag.kaiping);
                                }
                            } else {
                                close();
                            }
                        } else {
                            //第一次 拿不到广告ID 没办法去加载广告了 走本地的
                            if(!StringUtils.isEmpty(ConstantTag.kaiping)){
                                Log.i("520it", "第一次请求本地的广告位置加载");
                                adShow(ConstantTag.kaiping);
                            }else{
                                close();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 穿山甲广告需要广告位ID
     */
    private void adShow(String codeId) {
        Log.i("520it", "openMain==" + InitApp.sInit + "  " + TTAdSdk.isSdkReady());
        // sInit is set only by the start callback; if it or the SDK is not ready yet, the launch
        // continues to MainActivity without an ad.
        if (!InitApp.sInit || !TTAdSdk.isSdkReady()) {
            Log.i("520it", "广告还没有初始化好");
            close();
        } else {
            goAd(codeId);
        }

    }

    private void goAd(String codeId) {
        Log.i("520it", "进来ad");
        AdSplashUtil.getInstance().loadSplashAd(codeId, new AdSplashUtil.OnAdUtilAdSplash() {
            @Override
            public void onadLoadSuccess(CSJSplashAd mYcsjSplashAd) {
                Log.i("520it", "去显示广告");
                // true marks a display from the launch screen, while App.showAd passes false.
                ShowSplashActivity.newInstens(getActivity(), true);
                // A zero transition keeps the splash screen from visibly animating away.
                _mActivity.overridePendingTransition(0, 0);
                //finish掉当前的开屏页
                _mActivity.finish();
            }

            @Override
            public void onLoadFail() {
                close();
            }
        });
        Log.i("520it", "end进来ad");
    }

    private void close() {
        // Fallback whenever there is no ad to show; finishing removes the splash screen from the
        // back stack.
        startActivity(new Intent(_mActivity, MainActivity.class));
        _mActivity.overridePendingTransition(0, 0);
        _mActivity.finish();
    }

}
