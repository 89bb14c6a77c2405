/*
 * Holds shared JSON converters and a plain OkHttp client. init, given an Application, configures
 * RxHttp globally.
 */
package com.welritra.lovebot.rxhttp;

import android.app.Application;

import com.welritra.lovebot.rxhttp.converter.RxGsonConverter;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.converter.FastJsonConverter;
import rxhttp.wrapper.cookie.CookieStore;

public class RxHttpManager {
    public static IConverter gsonConverter = RxGsonConverter.create();
    public static IConverter fastJsonConverter = FastJsonConverter.create();
    /**
     * Built with OkHttp defaults, so it has none of the cookie storage or timeouts set up in init.
     */
    public static OkHttpClient simpleClient = new OkHttpClient.Builder().build();


    /***
     * 初始化
     */
    public static void init(Application application) {
        //cookie本地存储
        File cookieFile = new File(application.getExternalCacheDir(), "RxHttpCookie");
        //自定义OKhttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        //缓存本地存储，请求失败后读取缓存
        File cacheFile = new File(application.getExternalCacheDir(), "RxHttpCache");

        // Installs the cookie-storing client with 10-second connect, read and write timeouts, and
        // makes Gson the default converter. It also sets up a 100,000-byte cache in the external
        // cache directory, which is read only when the network request fails. The "time" parameter
        // is left out of cache keys, so requests that differ only in it share one entry. The
        // parameter hook adds nothing.
        RxHttpPlugins.init(okHttpClient)
                //设置全局调试模式
                .setDebug(true, false, 2)
                .setConverter(gsonConverter)
                //设置全局缓存和缓存模式
                .setCache(cacheFile, 100 * 1000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                //生成缓存key时排除的参数
                .setExcludeCacheKeys("time")
                //设置公共参数
                .setOnParamAssembly(p -> {
                });
    }
}
