/*
 * Reads the splash ad slot list stored as JSON under "adSplash" and passes to the listener the
 * entry with the smallest index. It passes null when nothing usable is stored. The listener is
 * called synchronously, before getAdPosition returns.
 */
package com.welritra.lovebot.ad.splash;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritra.lovebot.bean.APPInitBean;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/*
 * 开屏广告位  工具类
 * */
public class AdUtil {


    /*
    * 获取list  最小的值
    * */
    public static  void  getAdPosition(OnListMinListener  onListMinListener){
            String json = SPStaticUtils.getString("adSplash","");
            Gson gson = new Gson();
            // TypeToken keeps the generic element type, so Gson builds AdSplashBean objects rather
            // than maps.
            Type type = new TypeToken<List<APPInitBean.AdParamsBean.AdSplashBean>>(){}.getType();
            if(StringUtils.isEmpty(json)){//如果为空 则返回null
                if(onListMinListener!=null){
                    onListMinListener.min(null);
                }
                return;
            }
            List<APPInitBean.AdParamsBean.AdSplashBean> list = gson.fromJson(json,type);
            // A single entry is passed on directly without reading its index.
            if(list!=null &&list.size()==1){//只有个数1的时候，默认就是 这个值
                if(onListMinListener!=null){
                    onListMinListener.min(list.get(0));
                }
            }else  if(list!=null &&list.size()>1){//获取哪个值是最小的
                // For entries with indexes 3, 1 and 2, the one with index 1 is passed on; the list
                // is non-empty here, so ifPresent always fires.
                list.stream().min(Comparator.comparingInt(APPInitBean.AdParamsBean.AdSplashBean::getIndex)).ifPresent(new Consumer<APPInitBean.AdParamsBean.AdSplashBean>() {
                    @Override
                    public void accept(APPInitBean.AdParamsBean.AdSplashBean bean) {
                        if(onListMinListener!=null){
                            onListMinListener.min(bean);
                        }
                    }
                });

            }else{//返回null
                // Reached for an empty list or when Gson returns null, e.g. for a stored JSON
                // null.
                if(onListMinListener!=null){
                    onListMinListener.min(null);
                }
            }

    }


    public interface  OnListMinListener{
        void   min(APPInitBean.AdParamsBean.AdSplashBean bean);
    }
}
