/*
 * Static helpers over three SPStaticUtils strings: "appParams" holds the full roles JSON,
 * "newJson" only the roles whose display is true, and "viptype" a JSON list of VIP services.
 * toJsonStr builds "newJson", and AppInit writes "appParams" just before calling it; the two
 * getters parse these back with Gson. isVip and isReturnFigure convert each service's expired
 * value with Utils.date2Time and compare it with the current time.
 */
package com.welritra.lovebot.index;

import android.util.Log;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class KeyUtil {
    /*
        获取到后台隐藏的key
     */
    public static List<APPInitBean.RolesBean> getAllReveal(){
        String appParams = SPStaticUtils.getString("appParams");
        // When nothing is stored the string is empty and Gson returns null, so callers must handle
        // a null list.
        return new Gson().fromJson(appParams, new TypeToken<List<APPInitBean.RolesBean>>() {}.getType());
    }


    /*
        customChatBots    角色信息  将控制显示隐藏的key   显示的保存起来
     */
    public static void  toJsonStr( List<APPInitBean.RolesBean> customChatBots ){

        // A null or empty input still writes "newJson", as "[]", replacing any earlier subset.
        List<APPInitBean.RolesBean>  newBean  = new ArrayList<>();
        if (customChatBots != null && customChatBots.size()>0){
            for (int i=0;i<customChatBots.size();i++ ){
                // Keeps only roles with display true, in their original order; for example, flags
                // true, false, true keep the first and third roles.
                if (customChatBots.get(i).display){
                    newBean.add(customChatBots.get(i));
                }
            }
        }
        Log.i("520it","==="+(customChatBots == null ? 0 : customChatBots.size()));
        String newJson   = new Gson().toJson(newBean);
        SPStaticUtils.put("newJson",newJson);
    }

    /*
        获取到显示的集合
     */
    public static  List<APPInitBean.RolesBean>  getListNewJsonStr(){
        String newJson  =  SPStaticUtils.getString("newJson");
        // Same as getAllReveal: an empty stored string yields null rather than an empty list.
        return new Gson().fromJson(newJson, new TypeToken<List<APPInitBean.RolesBean>>() {}.getType());
    }
    /*
        判断会员类型   true就是会员
     */
    public static boolean isVip(){
        // Returns true at the first service whose expiry is later than now; a missing string or a
        // null list gives false.
        String viptype  = SPStaticUtils.getString("viptype","");
        if (!StringUtils.isEmpty(viptype)){
            List<APPInitBean.VipServicesBean> vipServicesBeans = new Gson().fromJson(viptype, new TypeToken<List<APPInitBean.VipServicesBean>>() {}.getType());

            if (vipServicesBeans != null){
                for (int i =0;i<vipServicesBeans.size();i++){
                    long vip = Utils.date2Time(vipServicesBeans.get(i).expired);
                    long curr = System.currentTimeMillis();
                    Log.i("520it","vip"+vip+"  curr"+curr+"  "+vipServicesBeans.get(i).name);
                    // Strictly later: an expiry equal to the current millisecond counts as
                    // expired.
                    if (vip > curr){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /*
        返回状态吗   0  未开通    -1开通过，但过期了     1是开通中
     */
    public static int  isReturnFigure(){
        // Starts at 0 for a missing string, drops to -1 once any string is stored, and rises to 1
        // on the first unexpired service; for example, a stored "[]" returns -1.
        int  figure  = 0;
        String viptype  = SPStaticUtils.getString("viptype","");
        if (!StringUtils.isEmpty(viptype)){ //开通过
            figure  = -1;
            List<APPInitBean.VipServicesBean> vipServicesBeans = new Gson().fromJson(viptype, new TypeToken<List<APPInitBean.VipServicesBean>>() {}.getType());
            if (vipServicesBeans != null){
                for (int i =0;i<vipServicesBeans.size();i++){
                    long vip = Utils.date2Time(vipServicesBeans.get(i).expired);
                    long curr = System.currentTimeMillis();
                    Log.i("520it","vip"+vip+"  curr"+curr+"  "+vipServicesBeans.get(i).name);
                    if (vip > curr){
                        figure = 1;
                        break;
                    }
                }
            }
        }
        return figure;

    }



}
