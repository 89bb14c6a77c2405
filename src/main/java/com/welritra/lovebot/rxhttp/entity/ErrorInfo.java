/*
 * Turns a failed request's Throwable into a user-facing error message, plus an optional numeric
 * code, and shows it as an error toast. The constructor does all the work. It checks the exception
 * type in a fixed order, so the first matching branch sets errorMsg. The show overloads pick
 * between that message and a fallback.
 */
package com.welritra.lovebot.rxhttp.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonSyntaxException;
import com.welritra.lovebot.app.App;

import es.dmoral.toasty.Toasty;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import kotlinx.coroutines.TimeoutCancellationException;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

public class ErrorInfo {

    public Throwable throwable;
    public String errorMsg;
    public int errorCode;

    /**
     * Returns false when there is no active network or the active network is not available.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public ErrorInfo(final Throwable e) {
        StringBuilder s = new StringBuilder();
        // A null localized message becomes "" so the switch and the final fallback never see null.
        String msgError = e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage();
        switch (msgError) {
            case "201":
                break;
            case "20005":

                break;

        }

        // An unknown host counts as offline only when the device has no available network;
        // otherwise it is treated as the server being unreachable.
        if (e instanceof UnknownHostException) {
            if (!isNetworkConnected(App.context))
                s.append("当前无网络，请检查你的网络设置");
            else //无法访问服务器 "网络连接不可用，请稍后重试！"
                s.append("网络连接不可用，请稍后重试！");
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException || e instanceof TimeoutCancellationException) {
            s.append("连接超时,请稍后再试");
        } else if (e instanceof ConnectException) {
            s.append("网络不给力，请稍候重试！");
        } else if (e instanceof HttpStatusCodeException) {
            s.append("Http状态码异常").append(e.getMessage());
        } else if (e instanceof JsonSyntaxException) { //解析异常
            s.append("数据解析失败,请检查数据是否正确");
        } else if (e instanceof ParseException) {//自定义Parser异常
            // For ParseException, a non-empty message becomes the text. Otherwise errorMsg stays
            // empty and the localized message is read as an integer errorCode. This is the only
            // branch that sets errorCode, which stays 0 in every other case.
            if (!StringUtils.isEmpty(e.getMessage())) {
                s.append(e.getMessage());
            } else {
                String localizedMessage = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(localizedMessage)) {
                    errorCode = Integer.parseInt(localizedMessage);
                }
            }

        } else {
            // Any other exception replaces the builder, so errorMsg is just the localized message,
            // or "" if it was null.
            s = new StringBuilder(msgError);
        }

        errorMsg = s.toString();
        throwable = e;

    }

    /**
     * Falls back to the throwable's raw message when errorMsg is empty. Each overload always
     * returns true.
     */
    public boolean show(Context context) {
        Toasty.error(context, TextUtils.isEmpty(errorMsg) ? throwable.getMessage() : errorMsg).show();
        return true;
    }

    public boolean show(Context context, String string) {
        Toasty.error(context, !TextUtils.isEmpty(errorMsg) ? errorMsg : string).show();
        return true;
    }

    public boolean show(Context context, int errorRes) {
        Toasty.error(context, TextUtils.isEmpty(errorMsg) ? StringUtils.getString(errorRes) : errorMsg).show();
        return true;
    }


}
