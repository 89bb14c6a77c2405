package com.welritra.lovebot.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.AppUtils;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.welritra.lovebot.app.App;

import java.util.UUID;

public class BodyBeanUtil {

    /**
     * A request with its head filled in and no body yet.
     */
    public static BodyBean getHeadBean() {
        BodyBean bean = new BodyBean();
        bean.head = new BodyBean.HeadBean();
        bean.head.appVersion = AppUtils.getAppVersionName();
        bean.head.channel = getChannelId(App.context);
        bean.head.deviceId = getOaid();
        bean.head.os = "android";
        return bean;
    }

    /**
     * A fresh random nonce: 32 hex characters.
     */
    public static String getMyUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getOaid() {
        return DeviceIdentifier.getOAID(App.context);
    }

    /**
     * The channel named by the manifest's application meta-data "CHANNEL", or "" if there is none.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
