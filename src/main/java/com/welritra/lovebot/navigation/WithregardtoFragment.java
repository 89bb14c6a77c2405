/*
 * About screen showing version, channel, support contact and filing number, with an
 * account-cancellation button visible only for loginType 2 or 3. Confirming cancellation calls
 * signOUT, which posts a signed close_user request carrying the stored uid and token. On success
 * it clears the session, posts RefreshInfo so the settings tab redraws as logged out, and pops
 * this page.
 */
package com.welritra.lovebot.navigation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ixtezo.core.abs.OnTitleBarClickListener;
import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.pop.CommonPop;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.eventbus.RefreshInfo;
import com.welritra.lovebot.my.UserInfo;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;
import com.lxj.xpopup.XPopup;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.eventbus.EventBus;

import rxhttp.RxHttp;

/**
 * 关于
 */
public class WithregardtoFragment extends LatteFragment {

    @Override
    public Object setLayout() {
        return R.layout.view_activity_withregardto;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // Shifts the title bar below the status bar.
        titleBar.setPadding(0, Utils.getStatusBarHeight(), 0, 0);
        titleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });
        TextView tv_head_banben = findViewById(R.id.tv_head_banben);
        tv_head_banben.setText("v"+ AppUtils.getAppVersionName());

        TextView tv_banben = findViewById(R.id.tv_banben);
        TextView tv_banbenhao = findViewById(R.id.tv_banbenhao);
        // Shows the channel id and version name together; tv_banbenhao gets the bare version name.
        tv_banben.setText(BodyBeanUtil.getChannelId(App.application)+"  v"+ AppUtils.getAppVersionName());
        tv_banbenhao.setText(AppUtils.getAppVersionName());

        TextView tv_supporter = findViewById(R.id.tv_supporter);
        TextView tv_beianNo = findViewById(R.id.tv_beianNo);
        // Falls back to built-in defaults when the "supporter" or "beianNo" preference was never
        // stored.
        tv_supporter.setText(SPStaticUtils.getString("supporter", "support@mail.example"));
        tv_beianNo.setText(SPStaticUtils.getString("beianNo", "0000000000"));
        RTextView tv_zhuaixao = findViewById(R.id.tv_zhuaixao);
        tv_zhuaixao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new confirmation popup is built on each tap; only its right button goes on to
                // signOUT.
                new XPopup.Builder(_mActivity)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .hasShadowBg(true)
                        .asCustom(new CommonPop(_mActivity, "是否要注销账号?", "否", "是").setOnGeneralPopListener(new CommonPop.onGeneralPopListener() {
                            @Override
                            public void leftButton() {
                                Log.i("520it", "leftButton");
                            }

                            @Override
                            public void rightButton(String content) {
                                signOUT();
                            }
                        }))
                        .show();
            }
        });
        int loginType = SPStaticUtils.getInt("loginType", -1);
        // Only 2 and 3 reveal the cancellation button; -1, 1 and any other value hide it.
        switch (loginType) {
            case 2:
                tv_zhuaixao.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_zhuaixao.setVisibility(View.VISIBLE);
                break;
            case -1:
            case 1:
            default:
                tv_zhuaixao.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts the account-cancellation request for the stored uid.
     */
    private void signOUT(){
        String token = SPStaticUtils.getString("token");
        // Without a stored token nothing is sent and the user gets no feedback.
        if (StringUtils.isEmpty(token)) return;
        BodyBean head = BodyBeanUtil.getHeadBean();
        // The shared header bean gets a body carrying the uid to be cancelled.
        head.body = new BodyBean.Body();
        head.body.uid = SPStaticUtils.getString("uid");
        String json = new Gson().toJson(head);
        String nonceStr = BodyBeanUtil.getMyUUID();
        String reqTime = String.valueOf(System.currentTimeMillis());
        // The signature covers this exact JSON string, which is also sent as the body, so the two
        // must not diverge.
        String getAuthorization = AddHeaderUtil.getAuthorization(nonceStr, reqTime, json);
        RxHttp.postJson("/api/auth/v1/close_user")
                .addAll(json)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", nonceStr)
                .addHeader("request-time", reqTime)
                .addHeader("Authorization", getAuthorization)
                .addHeader("user-token", token)
                .toObservable(APPInitBean.class)
                .as(RxLife.asOnMain(this))  //感知生命周期,并在主线程回调
                .subscribe(o -> {
                    if (o != null && o.head != null) {
                        // On success the order matters: the session is cleared before RefreshInfo
                        // is posted, so the settings tab's refreshInfo reads the empty values; the
                        // page is then popped.
                        if (o.head.code.equals("0000")) {
                            Log.i("520it", "注销成功");
                            UsetSp.spClear();
                            EventBus.getDefault().post(new RefreshInfo());
                            pop();
                        } else {
                            // Any other code is handed to UserInfo.tokenIs0002 with the response
                            // and activity, and the stored session is left as it was here.
                            UserInfo.tokenIs0002(o,_mActivity,false);
                        }
                    }
                }, (OnError) errorInfo -> {
                    // Network failures are only logged; the session stays stored and the page
                    // stays open.
                    Log.i("520it", "注销账号=" + errorInfo.errorCode + "  " + errorInfo.errorMsg);
                });
    }
}
