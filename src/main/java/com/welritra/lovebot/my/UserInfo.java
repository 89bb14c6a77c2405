/*
 * Static helpers that act on an APPInitBean server reply according to its head code. setInfo saves
 * the login fields and the login way through SPStaticUtils, stores the membership list as JSON
 * under "viptype", and posts RefreshInfo. tokenIs0002 either finishes the caller, posts
 * EventBusloginWay, or shows the server message, depending on the code.
 */
package com.welritra.lovebot.my;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.eventbus.EventBusloginWay;
import com.welritra.lovebot.eventbus.RefreshInfo;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class UserInfo {
    //1.登录成功后通用

    public static void setInfo(APPInitBean result, Activity activity, int loginWay) {

        // A null reply or head is ignored. A success code with a null body saves nothing and posts
        // no event.
        if (result == null || result.head == null) return;
        if (result.head.code.equals("0000")) {

            if (result.body!=null){
                Log.i("520it","0000");
                SPStaticUtils.put("uid", result.body.uid);
                SPStaticUtils.put("nickName", result.body.nickName);
                SPStaticUtils.put("sex", result.body.sex);
                SPStaticUtils.put("avatarUrl", result.body.avatarUrl);
                SPStaticUtils.put("token", result.body.token);
                SPStaticUtils.put("firstReg", result.body.firstReg);

                SPStaticUtils.put("loginType",loginWay);

                // On every successful login, viptype is overwritten with the JSON of vipServices,
                // or with an empty string when that list is null or empty, so an earlier
                // membership value never survives.
                if (result.body.vipServices!=null && result.body.vipServices.size()>0){
                    //存储viptype
                    String viptype=new Gson().toJson(result.body.vipServices);
                    SPStaticUtils.put("viptype", viptype);
                    Log.i("520it","是会员");
                }else {
                    SPStaticUtils.put("viptype", "");
                    Log.i("520it","不是会员");
                }
                EventBus.getDefault().post(new RefreshInfo());
            }

        } else {
            Toasty.error(activity, "出错"+result.head.msg).show();
        }
    }


    //    检查后台token是否过期
    public static void tokenIs0002(APPInitBean result, AppCompatActivity activity,boolean isFinish) {
        // Code "0002" only posts EventBusloginWay for subscribers to handle. On "0000", the
        // activity is finished only when isFinish is true; PayFragment passes false.
        if (result == null || result.head == null) return;
        if (result.head.code.equals("0000")) {
            if (isFinish)
            activity.finish();
        }else if(result.head.code.equals("0002")) {
            Log.i("520it", "token过期");
            EventBus.getDefault().post(new EventBusloginWay());
        } else {
            Toasty.error(activity, "出错" + result.head.msg).show();

        }
    }
}
