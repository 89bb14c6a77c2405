/*
 * Hosts the bottom-tab fragment as the root screen and makes sure a login token exists. fastLogin
 * runs on creation and again on each EventSignin; it posts a signed JSON body to the fast-login
 * endpoint only when no token is stored. A launch or new intent carrying an int under
 * "top—position" switches the bottom fragment back to its index tab. OpenKeyEvent opens the pay or
 * keyboard-management screen.
 */
package com.welritra.lovebot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.eventbus.BackToIndexEvent;
import com.welritra.lovebot.eventbus.EventSignin;
import com.welritra.lovebot.eventbus.OpenKeyEvent;
import com.welritra.lovebot.index.AppInit;
import com.welritra.lovebot.keyboard.KeyboardManageActivity;
import com.welritra.lovebot.my.PayActivity;
import com.welritra.lovebot.my.UserInfo;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.welritra.lovebot.rxhttp.entity.ErrorInfo;
import com.welritra.lovebot.view.bottom.EcBottomFragment;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.RxHttp;

public class MainActivity extends ProxyActivity {

    private EcBottomFragment bottomFragment;

    /**
     * onResume and onNewIntent dereference bottomFragment, so it must have been set here before
     * they run.
     */
    @Override
    public LatteFragment setRootFragment() {
        bottomFragment = new EcBottomFragment();
        return bottomFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("520it", "包名是=" + getPackageName());
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        //先用户快速登录
        fastLogin();

        // Registration comes after the first fastLogin call and is what lets eventSignin and
        // openKeyEvent receive posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Stores the package name under the "package" key through SPStaticUtils for code that
        // reads it later.
        SPStaticUtils.put("package", getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();

        // Any value other than the default -1 counts, e.g. 0 or 3 both lead to
        // BackToIndexEvent(1); the value itself is not used.
        if (intent != null && intent.getIntExtra("top—position", -1) != -1) {
            bottomFragment.backToIndexEvent(new BackToIndexEvent(1));
            //每次执行之后记得清空，因为重新进此页面依然会包含此数据，且比较难消除
            intent.putExtra("top—position", -1);
        }

    }


    //登录成功后重新组装数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSignin(EventSignin  eventSignin){

        //快速登录
        fastLogin();

        //重新调用app 初始化接口
        AppInit appInit = new AppInit(this);
        appInit.init(null);
    }


    //快捷跳转购买或键盘管理界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openKeyEvent(OpenKeyEvent  openKeyEvent){
        // Types other than 1 and 2 are ignored.
        if(openKeyEvent==null)return;
        if(openKeyEvent.type==1){
            Intent  intent  =new Intent(this,PayActivity.class);
            startActivity(intent);
        }else  if(openKeyEvent.type==2){
            Intent  intent  =new Intent(this, KeyboardManageActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not call setIntent, so getIntent in onResume still returns the earlier
        // intent; the new one is therefore handled here directly.
        if (intent != null && intent.getIntExtra("top—position", -1) != -1) {
            bottomFragment.backToIndexEvent(new BackToIndexEvent(1));
            //每次执行之后记得清空，因为重新进此页面依然会包含此数据，且比较难消除
            intent.putExtra("top—position", -1);
        }
    }

    //快速登录
    private void fastLogin(){
        //先判断本地有没有token ，如果有，则不登录  如果没有，先快捷激活
        String  token  = SPStaticUtils.getString("token");
        // Any non-empty stored token skips the request, so the fast login repeats on each call
        // until a token is saved; a missing or empty token continues.
        if(!StringUtils.isEmpty(token)){
            return;
        }
        //构建  登录的  body
        BodyBean    bodyBean  = BodyBeanUtil.getHeadBean();
        bodyBean.body  = new BodyBean.Body();
        bodyBean.body.thirdFlag = "oaid";
        bodyBean.body.thirdOpenId = BodyBeanUtil.getOaid();

        // The signature below is computed over this same string that addAll sends as the body.
        String    jsonStr = new Gson().toJson(bodyBean);
        Log.i("520it", "jsonStr=="+jsonStr);
        //添加签名
        String  nostr           = BodyBeanUtil.getMyUUID();
        // The nonce and request time are computed once and used both for the signature and as
        // headers, so the headers carry exactly the values that were signed.
        String  long_time       =  String.valueOf(System.currentTimeMillis());//请求时间
        String authorization = AddHeaderUtil.getAuthorization(nostr,long_time,jsonStr);

         RxHttp.postJson("/api/auth/v1/fast_login")
                .addAll(jsonStr)
                 .addHeader("Content-Type", "application/json; charset=UTF-8")
                 .addHeader("nonce-str", nostr)
                 .addHeader("request-time", long_time)
                 .addHeader("Authorization", authorization)//请求内容签名编码
                .toObservable(APPInitBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(s -> {
                    Log.i("520it", "游客");
                    // Stores 5 under "shiyong" on every successful fast login.
                    SPStaticUtils.put("shiyong", 5);
                    UserInfo.setInfo(s, this, 1);
                }, new OnError() {
                    @Override
                    public void onError(ErrorInfo error) {
                        Log.i("520it", "APP初始化（激活）="+error.errorCode+"  "+error.errorMsg+error.throwable.getLocalizedMessage());
                    }
                });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only those this activity posted.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
