/*
 * Sends a signed JSON POST to /api/auth/v1/init and caches the returned configuration as
 * SPStaticUtils strings. The body is the JSON of BodyBeanUtil.getHeadBean(), and a nonce plus a
 * millisecond timestamp feed AddHeaderUtil.getAuthorization. On head code "0000" it stores the
 * WeChat settings, the roles list (first time only), the sharing and ICP strings and the splash ad
 * JSON. Other outcomes show a Toasty error. RxLife ties the subscription to the activity, and the
 * listener's doFinally is told when the stream ends.
 */
package com.welritra.lovebot.index;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.eventbus.RefreshKeyboard;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.rxjava.rxlife.RxLife;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

import rxhttp.RxHttp;

/**
 * app激活
 */
public class AppInit {

    /**
     * Context for every Toasty message and the lifecycle owner that RxLife binds the request to,
     * so the subscription ends with this activity.
     */
    private AppCompatActivity myActivity;

    public AppInit(AppCompatActivity myActivity) {
        this.myActivity = myActivity;
    }

    /*
        初始化获取appParams    key是要隐藏还是显示从里面获取
     */
    @SuppressLint("CheckResult")
    public void init(onAppInitListener onAppInitListener) {
        // The same JSON string feeds both getAuthorization and addAll, so the signed content
        // equals the body that is sent.
        String appInitStr = new Gson().toJson(BodyBeanUtil.getHeadBean());
        Log.i("520it", "jsonStr==" + appInitStr);
        // The nonce and timestamp are generated once and reused in the signature and in the
        // nonce-str and request-time headers, so all three agree.
        String strNonce = BodyBeanUtil.getMyUUID();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String generateSign = AddHeaderUtil.getAuthorization(strNonce, timestamp, appInitStr);
        RxHttp.postJson("/api/auth/v1/init")
                .addAll(appInitStr)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", strNonce)
                .addHeader("request-time", timestamp)
                .addHeader("Authorization", generateSign)
                .toObservable(APPInitBean.class)
                .doFinally(() -> {
                    // Runs after success, error or disposal and always passes true, so the
                    // listener learns only that the request ended, not how.
                    Log.i("520it", "initdoFinally");
                    if (onAppInitListener != null) {
                        onAppInitListener.doFinally(true);
                    }

                })
                .as(RxLife.asOnMain(myActivity))
                .subscribe(appInitBean -> {
                    // A null response or a null head falls through with no toast and no stored
                    // values; only doFinally signals the end.
                    if (appInitBean != null) {
                        if (appInitBean.head != null) {
                            // Only head code "0000" counts as success; any other code shows
                            // head.msg in an error toast.
                            if (appInitBean.head.code.equals("0000")) { //成功
                                if (appInitBean.body != null) {
                                    // Both WeChat values are stored on every successful response
                                    // that has a body, before appParams is examined.
                                    SPStaticUtils.put("wxOpenAppid", appInitBean.body.wxOpenAppid); //微信对应的appid
                                    SPStaticUtils.put("wxPayType", appInitBean.body.wxPayType); //微信支付方式
                                    if (appInitBean.body.appParams != null) { //隐藏key集合
                                        if (appInitBean.body.appParams.roles != null && appInitBean.body.appParams.roles.size() > 0) {
                                            // Roles are written only while the stored "appParams"
                                            // string is empty. On the first successful init the
                                            // list is saved, filtered into "newJson", and both
                                            // RefreshKeyboard events fire. Later inits leave the
                                            // saved roles untouched, even if the server sends a
                                            // different list.
                                            if (StringUtils.isEmpty(SPStaticUtils.getString("appParams")) ){
                                                SPStaticUtils.put("appParams", new Gson().toJson(appInitBean.body.appParams.roles)); //隐藏key集合
                                                KeyUtil.toJsonStr(appInitBean.body.appParams.roles); //保存显示集合
                                                // Two events are posted in order, 0 then 1, so
                                                // subscribers see both values.
                                                EventBus.getDefault().post(new RefreshKeyboard(0)); //刷新键盘
                                                EventBus.getDefault().post(new RefreshKeyboard(1)); //刷新键盘
                                            }
                                        } else {
                                            // A null or empty roles list only shows a toast; the
                                            // remaining appParams fields below are still stored.
                                            Toasty.error(myActivity, "获取角色roles失败").show();
                                        }
                                        // These four values are overwritten on every response that
                                        // has appParams, independent of the roles branch.
                                        SPStaticUtils.put("supporter", appInitBean.body.appParams.supporter);
                                        SPStaticUtils.put("beianNo", appInitBean.body.appParams.beianNo); //ICP备案信息
                                        SPStaticUtils.put("thirdSharedUrl", appInitBean.body.appParams.thirdSharedUrl); //分享的网址
                                        SPStaticUtils.put("collectedUrl", appInitBean.body.appParams.collectedUrl);

                                    } else {
                                        Toasty.error(myActivity, "获取appParams失败").show();
                                    }
                                    // Every successful body rewrites "adSplash": a non-empty
                                    // adSplash list is stored as JSON, otherwise an empty string
                                    // is stored. An earlier value therefore never survives a
                                    // response without ads.
                                    if (appInitBean.body.adParams != null){
                                        if (appInitBean.body.adParams.adSplash != null && appInitBean.body.adParams.adSplash.size() >0){
                                            SPStaticUtils.put("adSplash", new Gson().toJson(appInitBean.body.adParams.adSplash)); //开屏广告
                                        }else {
                                            SPStaticUtils.put("adSplash", ""); //开屏广告
                                        }
                                    }else {
                                        SPStaticUtils.put("adSplash", ""); //开屏广告
                                    }
                                } else {
                                    Toasty.error(myActivity, "获取body数据失败").show();
                                }
                            } else {
                                Toasty.error(myActivity, "出错" + appInitBean.head.msg).show();
                            }
                            Log.i("520it", "赋值");
                        }
                    }
                }, (OnError) error -> {
                    // Request or parsing failures reach this OnError handler, which toasts and
                    // logs errorMsg and errorCode; doFinally also runs for this path.
                    Toasty.error(myActivity, "error" + error.errorMsg + "   " + error.errorCode).show();
                    Log.i("520it", "APP初始化（激活）=" + error.errorCode + "  " + error.errorMsg);
                });
    }



    /**
     * Callback for the end of init; its single method receives true in every case.
     */
    public interface onAppInitListener {
        void doFinally(boolean isFinally);
    }
}
