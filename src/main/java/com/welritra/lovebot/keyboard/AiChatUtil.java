/*
 * Sends one chat request for a role and reports the outcome through an OnAiChatListener, and
 * offers two Base64 string helpers. chat reads the saved token, uid and aisex values from
 * SPStaticUtils. It builds a BodyBean from BodyBeanUtil's header and serializes it once to JSON.
 * It signs that exact JSON with a fresh nonce and timestamp through AddHeaderUtil, then posts it.
 * Callbacks run on the Android main thread, and httpEnd runs after either the success or the error
 * callback. The Base64 helpers use java.util.Base64, which exists only from API 26.
 */
package com.welritra.lovebot.keyboard;

import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.keyboard.listener.OnAiChatListener;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;

public class AiChatUtil {
    public static void chat(List<BodyBean.ContentBean> content, String roleId, OnAiChatListener listener){
        String token = SPStaticUtils.getString("token");
        // With no saved token the method returns before any request, so the listener gets no
        // callback, not even httpEnd.
        if (StringUtils.isEmpty(token)){
            return;
        }
        BodyBean ordinary = BodyBeanUtil.getHeadBean();
        ordinary.body = new BodyBean.Body();
        ordinary.body.uid = SPStaticUtils.getString("uid");
        ordinary.body.roleId = roleId;
        // When no gender is saved, "1" is sent.
        String gender = SPStaticUtils.getString("aisex", "1");
        ordinary.body.sex = gender;
        ordinary.body.content = content;
        String s = new Gson().toJson(ordinary);
        String nonceStr = BodyBeanUtil.getMyUUID();
        String requestTime = String.valueOf(System.currentTimeMillis());
        // The signature covers the same string s that addAll sends, and the same nonceStr and
        // requestTime that go out as headers, so all four must stay in step.
        String authorization = AddHeaderUtil.getAuthorization(nonceStr, requestTime, s);
        RxHttp.postJson("/api/notify/v1/chat")
                .addAll(s)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", nonceStr)
                .addHeader("request-time", requestTime)
                .addHeader("Authorization", authorization)
                .addHeader("user-token", token)
                .toObservable(APPInitBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally fires after the success or the error path, so callers can end a
                    // loading state here in either case.
                    if (listener != null){
                        listener.httpEnd();
                    }
                })
                .subscribe(appInitBean -> {
                    // A response with a null head produces no result or elesMsg call; only httpEnd
                    // follows.
                    if (appInitBean != null && appInitBean.head != null){
                        if (listener == null) return;
                        if (appInitBean.head.code.equals("0000")){
                            if (appInitBean.body != null){
                                // An empty or null reply is logged but not passed to result.
                                if (!StringUtils.isEmpty(appInitBean.body.reply)){
                                    listener.result(appInitBean.body.reply);
                                }
                                Log.i("520it", "结果是=="+appInitBean.body.reply);
                            }
                        }else {
                            // Any head code other than "0000" is handed on with the server
                            // message.
                            listener.elesMsg(appInitBean.head.code, appInitBean.head.msg);
                            Log.i("520it", "token过期");
                        }
                    }
                }, (OnError) error -> {
                    Log.i("520it", "文本聊天话术="+error.errorCode +"  "+error.errorMsg);
                    // The error text is the message, two spaces, then the code.
                    if (listener != null)
                    listener.error(error.errorMsg + "  " + error.errorCode);
                });
    }


    /**
     * 字符串转Base64
     */
    public static String strToBase64(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        String strBase64 = "";
        // Below API 26 no encoding is done and the empty string is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            strBase64 = Base64.getEncoder().encodeToString(bytes);
        }
        return strBase64;
    }

    /**
     * Base64转字符串
     */
    public static String base64ToStr(String strBase64) {
        Base64.Decoder decoder = null;
        byte[] bytes = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decoder = Base64.getDecoder();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bytes =  decoder.decode(strBase64);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

}
