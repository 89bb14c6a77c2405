/*
 * Signs a user in with WeChat, or binds WeChat to an account that is already signed in, and saves
 * the result to shared preferences. onBindView reads the stored token once to pick the mode and
 * registers for EventBus. Once the agreement view is activated, the WeChat button shows a loading
 * dialog and sends a SendAuth request. The returned authorization code arrives as an
 * EventBusWxLogin event, and onReceiveMsg forwards it to wxLogin or bind_wx, which post a signed
 * JSON request. On a "0000" reply the profile, token, VIP list and roles are stored, RefreshInfo
 * and RefreshKeyboard events are posted, and the host activity finishes.
 */
package com.welritra.lovebot.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ixtezo.core.base.LatteFragment;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.eventbus.EventBusWxLogin;
import com.welritra.lovebot.eventbus.RefreshInfo;
import com.welritra.lovebot.eventbus.RefreshKeyboard;
import com.welritra.lovebot.index.KeyUtil;
import com.welritra.lovebot.pop.DialogLoader;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.welritra.lovebot.util.CommonUtilsTime;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.RxHttp;

public class LoginFragment extends LatteFragment implements View.OnClickListener {

    private IWXAPI api;
    private ImageView img_confirm_agreement;
    private boolean isAgree = false;
    /**
     * Token cached at bind time; onReceiveMsg uses this copy, so a token stored later in this
     * fragment's life does not switch the mode.
     */
    private String token;

    @Override
    public Object setLayout() {
        return R.layout.view_activity_login;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        ImmersionBar.with(this).init();
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        token = SPStaticUtils.getString("token", "");
        // Only whether a token exists is logged; the value itself is masked.
        Log.i("520it", "token==" + (StringUtils.isEmpty(token) ? "" : "***"));
        // An empty token labels the button for login ("微信登录"), otherwise for binding ("微信绑定");
        // onReceiveMsg makes the same choice.
        if (StringUtils.isEmpty(token)) {
            tv_login.setText("微信登录");
        } else {
            tv_login.setText("微信绑定");
        }
        // Top padding equal to the status bar height keeps the close button out of the immersive
        // status bar area set up above.
        findViewById(R.id.img_close).setPadding(0, Utils.getStatusBarHeight(), 0, 0);
        img_confirm_agreement = (ImageView) findViewById(R.id.img_confirm_agreement);
        // Starts unchecked; from here on the view's activated state, read by checkProtocol,
        // records the agreement.
        img_confirm_agreement.setActivated(isAgree);
        img_confirm_agreement.setOnClickListener(this);
        findViewById(R.id.tv_wx_login).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.tv_sytk).setOnClickListener(this);
        findViewById(R.id.tv_yszc).setOnClickListener(this);
        // Registration lets onReceiveMsg receive the WeChat code; onDestroy unregisters so no
        // event reaches a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, where the toasts and finish calls in the request handlers run.
     * A null event is ignored; otherwise the code goes to wxLogin when no token was cached and to
     * bind_wx when one was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventBusWxLogin eventBusWxLogin) {
        Log.i("520it", "唤起微信");
        if (eventBusWxLogin != null) {
            if (StringUtils.isEmpty(token)) {
                Log.i("520it", "微信登录");
                wxLogin(eventBusWxLogin.code);
            } else {
                Log.i("520it", "微信绑定");
                bind_wx(eventBusWxLogin.code);
            }
        }
    }

    /**
     * 微信登录
     */
    private void wxLogin(String code) {
        // The header template gets a body holding only the WeChat code; the JSON string is built
        // once because the same text is both sent and fed into the Authorization signature.
        BodyBean bodyBean = BodyBeanUtil.getHeadBean();
        bodyBean.body = new BodyBean.Body();
        bodyBean.body.code = code;
        String jsonStr = new Gson().toJson(bodyBean);
        // A fresh nonce and the current millisecond time go into both the signature and their own
        // headers, so each request carries matching values.
        String nonceStr = BodyBeanUtil.getMyUUID();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String authorization = AddHeaderUtil.getAuthorization(nonceStr, timeStamp, jsonStr);
        // doFinally closes the loading dialog opened in goLogin whether the request succeeds,
        // fails or is disposed; RxLife.asOnMain delivers results on the main thread and ties the
        // subscription to this fragment's lifecycle.
        RxHttp.postJson("/api/auth/v1/wx_login")
                .addAll(jsonStr)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", nonceStr)
                .addHeader("request-time", timeStamp)
                .addHeader("Authorization", authorization)
                .toObservable(APPInitBean.class)
                .doFinally(() -> DialogLoader.stopLoading())
                .as(RxLife.asOnMain(this))
                .subscribe((APPInitBean bean) -> {
                    DialogLoader.stopLoading();
                    if (bean != null && bean.head != null) {
                        // Only head code "0000" counts as success; any other code shows the
                        // server's message and leaves storage untouched.
                        if (bean.head.code.equals("0000")) {
                            if (bean.body != null) {
                                Log.i("520it", "0000");
                                // A successful login replaces all stored profile fields and the
                                // token; loginType is stored as 2 here, while the bind path stores
                                // 3.
                                SPStaticUtils.put("uid", bean.body.uid);
                                SPStaticUtils.put("nickName", bean.body.nickName);
                                SPStaticUtils.put("sex", bean.body.sex);
                                SPStaticUtils.put("avatarUrl", bean.body.avatarUrl);
                                SPStaticUtils.put("token", bean.body.token);
                                SPStaticUtils.put("firstReg", bean.body.firstReg);
                                SPStaticUtils.put("loginType", 2);
                                SPStaticUtils.put("gaibian", 1);
                                // The membership list is kept as JSON; a null or empty list writes
                                // an empty string so an earlier member's entry does not linger.
                                if (bean.body.vipServices != null && bean.body.vipServices.size() > 0) {
                                    SPStaticUtils.put("viptype", new Gson().toJson(bean.body.vipServices));
                                    Log.i("520it", "是会员");
                                } else {
                                    SPStaticUtils.put("viptype", "");
                                    Log.i("520it", "不是会员");
                                }
                                // Roles are saved before RefreshInfo is posted and the activity
                                // finishes, so listeners see the new data.
                                setSaveEmote(bean.body.extraData);
                                EventBus.getDefault().post(new RefreshInfo());
                                _mActivity.finish();
                            }
                        } else {
                            Toasty.error(_mActivity,bean.head.msg).show();
                        }
                    }
                }, (OnError) info -> {
                    // Request or parse failures show the error code and message in a toast.
                    DialogLoader.stopLoading();
                    Log.i("520it", "登录=" + info.errorCode + "  " + info.errorMsg);
                    Toasty.error(_mActivity,"登录="+info.errorCode + "  " + info.errorMsg).show();
                });
    }

    /***
     * 微信绑定
     ***/

    private void bind_wx(String code) {
        // Token and uid are read fresh from storage rather than from the cached field; if either
        // is empty the method returns without sending anything.
        String token = SPStaticUtils.getString("token", "");
        String uid = SPStaticUtils.getString("uid", "");
        if (StringUtils.isEmpty(token)) {
            return;
        }
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        BodyBean bodyBean = BodyBeanUtil.getHeadBean();
        bodyBean.body = new BodyBean.Body();
        // The body carries the current uid with the code so the server can link the WeChat account
        // to it.
        bodyBean.body.uid = uid;
        bodyBean.body.code = code;
        String jsonStr = new Gson().toJson(bodyBean);
        Log.i("520it", "jsonStr=======" + jsonStr.length());
        String nonceStr = BodyBeanUtil.getMyUUID();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String authorization = AddHeaderUtil.getAuthorization(nonceStr, timeStamp, jsonStr);
        // Signed like wxLogin, plus a user-token header carrying the current session token.
        RxHttp.postJson("/api/auth/v1/bind_wx")
                .addAll(jsonStr)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", nonceStr)
                .addHeader("request-time", timeStamp)
                .addHeader("Authorization", authorization)
                .addHeader("user-token", token)
                .toObservable(APPInitBean.class)
                .doFinally(() -> DialogLoader.stopLoading())
                .as(RxLife.asOnMain(this))
                .subscribe((APPInitBean bean) -> {
                    Log.i("520it", "微信绑定==");
                    // Reply handling lives in wxbd, which stores loginType 3 for this path; errors
                    // below are only logged, with no toast.
                    wxbd(bean, uid, 3);
                }, (OnError) info -> {
                    Log.i("520it", "微信绑定=" + info.errorCode + "  " + info.errorMsg);
                });
    }

    /**
     * Applies a bind reply: on "0000" with a body it stores i as loginType, then compares the
     * returned uid with the one sent. The same uid means WeChat was attached to the current user,
     * so only nickname, sex and avatar are refreshed and the token is kept. A different uid (for
     * example "a" sent and "b" returned) means the server answered with another account, so token,
     * firstReg, gaibian and the VIP list are replaced too. Both cases then save roles, post
     * RefreshInfo and finish.
     */
    private void wxbd(APPInitBean bean, String uid, int i) {
        if (bean != null && bean.head != null) {
            if (bean.head.code.equals("0000")) {
                if (bean.body != null) {
                    SPStaticUtils.put("loginType", i);
                    if (uid.equals(bean.body.uid)) {
                        Log.i("520it", "一样");
                        SPStaticUtils.put("uid", bean.body.uid);
                        SPStaticUtils.put("nickName", bean.body.nickName);
                        SPStaticUtils.put("sex", bean.body.sex);
                        SPStaticUtils.put("avatarUrl", bean.body.avatarUrl);
                    } else {
                        Log.i("520it", "不一样");
                        SPStaticUtils.put("uid", bean.body.uid);
                        SPStaticUtils.put("nickName", bean.body.nickName);
                        SPStaticUtils.put("sex", bean.body.sex);
                        SPStaticUtils.put("avatarUrl", bean.body.avatarUrl);
                        SPStaticUtils.put("token", bean.body.token);
                        SPStaticUtils.put("firstReg", bean.body.firstReg);
                        SPStaticUtils.put("gaibian", 1);
                        if (bean.body.vipServices != null && bean.body.vipServices.size() > 0) {
                            SPStaticUtils.put("viptype", new Gson().toJson(bean.body.vipServices));
                            Log.i("520it", "是会员");
                        } else {
                            SPStaticUtils.put("viptype", "");
                            Log.i("520it", "不是会员");
                        }
                    }
                    setSaveEmote(bean.body.extraData);
                    EventBus.getDefault().post(new RefreshInfo());
                    _mActivity.finish();
                }
            } else {
                Log.i("520it", "0004");
                Toasty.error(_mActivity,bean.head.msg).show();
            }
        }
    }

    /**
     * Acts only when extraData has a non-empty roles list: it stores the roles as JSON under
     * appParams, passes them to KeyUtil.toJsonStr and posts RefreshKeyboard for 0 and 1; otherwise
     * the roles stored earlier stay.
     */
    private void setSaveEmote(APPInitBean.ExtraDataBean extraData) {
        if (extraData != null) {
            Log.i("520it", "111");
            if (extraData.roles != null && extraData.roles.size() > 0) {
                SPStaticUtils.put("appParams", new Gson().toJson(extraData.roles));
                Log.i("520it", "222");
                KeyUtil.toJsonStr(extraData.roles);
                EventBus.getDefault().post(new RefreshKeyboard(0));
                EventBus.getDefault().post(new RefreshKeyboard(1));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_confirm_agreement) {
            // Toggling the activated state is what the agreement checkbox does; nothing else
            // stores the choice.
            img_confirm_agreement.setActivated(!img_confirm_agreement.isActivated());
        } else if (view.getId() == R.id.tv_wx_login) {
            // Continues only when isCenterFastClick returns true, then stops if the agreement is
            // not accepted.
            if (CommonUtilsTime.isCenterFastClick()) {
                if (checkProtocol()) return;
                goLogin(_mActivity);
            }
        } else if (view.getId() == R.id.tv_sytk) {
            startH5("https://docs.example/doc/member.html", "用户协议");
        } else if (view.getId() == R.id.tv_yszc) {
            startH5("https://docs.example/doc/privacy.html", "隐私政策");
        } else if (view.getId() == R.id.img_close) {
            _mActivity.finish();
        }
    }

    /**
     * 唤醒微信登录
     */
    private void goLogin(Context context) {
        // The loading dialog stays up until a login or bind request ends through doFinally.
        DialogLoader.showLoading(context);

        //向微信发送请求
        api = WXAPIFactory.createWXAPI(context, ConstantTag.appid, false);
        SendAuth.Req req = new SendAuth.Req();
        // The request asks for several scopes with a fixed state value; the resulting code comes
        // back later as an EventBusWxLogin event.
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        api.sendReq(req);
        Log.i("520it", "goLogin");
    }

    /**
     * Returns true, after a warning toast, when the agreement view is not activated, which tells
     * the caller to stop.
     */
    private boolean checkProtocol() {
        if (!img_confirm_agreement.isActivated()) {
            Toasty.warning(_mActivity,"请同意《使用条款》和《隐私政策》").show();
            return true;
        }
        return false;
    }

    private void startH5(String url, String title) {
        // WebActivity receives the page address and its title through the URL and TITLE extras.
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        startActivity(intent);
    }
}
