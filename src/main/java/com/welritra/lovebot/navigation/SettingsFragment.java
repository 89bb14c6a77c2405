/*
 * Settings tab that mirrors the stored user session. refreshInfo reads loginType, uid, nickname,
 * avatar, token and membership state from shared preferences, then sets which of the login, name
 * and logout views show and what the member button says. The fragment is registered with EventBus
 * from onCreate to onDestroy: RefreshInfo redraws the header, EventBusloginWay clears the session
 * and opens login, and RefreshXf re-checks the overlay permission. A switch persisted under
 * "XUANFU" shows or dismisses the floating window tagged "xuanfuchuang". On bind it also fetches
 * the VIP service list and caches it as JSON under "vipjson".
 */
package com.welritra.lovebot.navigation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.ixtezo.core.pop.CommonPop;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.bean.VipServicesBean;
import com.welritra.lovebot.eventbus.EventBusloginWay;
import com.welritra.lovebot.eventbus.EventSignin;
import com.welritra.lovebot.eventbus.RefreshInfo;
import com.welritra.lovebot.eventbus.RefreshXf;
import com.welritra.lovebot.index.KeyUtil;
import com.welritra.lovebot.keyboard.FloatingWindowPop;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.my.PayActivity;
import com.welritra.lovebot.pop.DialogLoader;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.welritra.lovebot.util.CommonUtilsTime;
import com.welritra.lovebot.util.Utils;
import com.welritra.lovebot.view.bottom.BottomItemFragment;
import com.melveria.instantreply.R;
import com.lxj.xpopup.XPopup;
import com.lzf.easyfloat.EasyFloat;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.RxHttp;

/*
 * 描述：设置
 */
public class SettingsFragment extends BottomItemFragment implements   View.OnClickListener {
    private RTextView tv_login;
    private RTextView tv_vip;
    /**
     * Logout button; refreshInfo shows it only when loginType is 2.
     */
    private RTextView tv_tuichu;
    private ImageView tv_head;
    private TextView tv_name, tv_id;
    private Switch recy_sz;//开启
    /**
     * Result of the last overlay-permission check; only refreshXf writes it.
     */
    private boolean isGranted;
    /**
     * Built once in onBindView and reused by every tap on the logout button.
     */
    private CommonPop commonPop;
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        findViewById(R.id.framelayout).setPadding(0, Utils.getStatusBarHeight(), 0, 0);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_vip = findViewById(R.id.tv_vip);
        tv_vip.setOnClickListener(this);
        findViewById(R.id.linear_yszc).setOnClickListener(this);
        findViewById(R.id.rlinear_yhxy).setOnClickListener(this);
        findViewById(R.id.rlinear_gywm).setOnClickListener(this);
        findViewById(R.id.rlinear_gdsz).setOnClickListener(this);
        tv_tuichu = findViewById(R.id.tv_tuichu);
        tv_name = findViewById(R.id.tv_name);
        tv_tuichu.setOnClickListener(this);
        tv_head = findViewById(R.id.tv_head);
        tv_id = findViewById(R.id.tv_id);
        recy_sz = findViewById(R.id.recy_sz);
        // Runs after recy_sz is assigned, because initXuanfu reads and sets that switch.
        initXuanfu();
        commonPop = new CommonPop(getActivity(), "是否要退出登录?", "否", "是").setOnGeneralPopListener(new CommonPop.onGeneralPopListener() {
            @Override
            public void leftButton() {
                Log.i("520it", "leftButton");
            }

            @Override
            public void rightButton(String content) {
                // The session is cleared before refreshInfo runs, so refreshInfo reads loginType
                // -1 and an empty token. It then shows the login button with "点击登录" and hides the
                // name and logout views.
                UsetSp.spClear();
                refreshInfo();
                EventBus.getDefault().post(new EventSignin());
            }
        });
        getServicesList();
    }
    private void initXuanfu() {
        // The switch starts from the stored "XUANFU" value, which defaults to false.
        boolean xuanfu = SPStaticUtils.getBoolean("XUANFU", false);
        recy_sz.setChecked(xuanfu);
        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not fire it. Later setChecked calls, such as those from refreshXf, do fire it when the
        // state changes.
        recy_sz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.i("520it", "点击悬浮窗" + b);
                if (b){
                    xuanfuchuang();
                }else {
                    EasyFloat.Companion.dismiss("xuanfuchuang");
                }
                // The preference is written whether or not the overlay could actually be shown.
                SPStaticUtils.put("XUANFU", b);
                // Disables the switch for one second so rapid toggles cannot start and dismiss the
                // window repeatedly.
                fangChuongFu(recy_sz);
            }
        });
        // Re-shows the window on bind when it was left enabled; xuanfuchuang skips the show if the
        // tagged window is already visible.
        if (xuanfu) {
            xuanfuchuang();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshXf(RefreshXf refresh) {
        refreshXf();
    }
        @Override
    public void onResume() {
        super.onResume();
        // The permission is re-checked only when the switch was stored as on, so returning from
        // the system screen can turn it off but never turns it on.
        if (SPStaticUtils.getBoolean("XUANFU")) {
            refreshXf();
        }

        DialogLoader.stopLoading();

    }

    private void refreshXf() {
        isGranted = XXPermissions.isGranted(getContext(), "android.permission.SYSTEM_ALERT_WINDOW");
        // Because the change listener is attached, a change here also runs it. For example, true
        // becoming false dismisses the window, stores false again and locks the switch for one
        // second.
        recy_sz.setChecked(isGranted);
        SPStaticUtils.put("XUANFU", isGranted);
        Log.i("520it", "isGranted==" + isGranted + "    ==" + recy_sz.isChecked());
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // With no stored token, the login screen is opened at once; the header is still drawn
        // right after with the logged-out state.
        String token = SPStaticUtils.getString("token", "");
        if (StringUtils.isEmpty(token)) {
            loginWay();
        }
        refreshInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscriber methods
        // receiving events for the fragment's whole life, not just while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshInfo info) {
        refreshInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusloginWay(EventBusloginWay info) {
        // Clears the session, sends the user to login and redraws the header in logged-out form,
        // in that order.
        UsetSp.spClear();
        loginWay();
        refreshInfo();
    }

    private void refreshInfo() {
        Log.i("520it", "发消息过来");
        String img_url = SPStaticUtils.getString("avatarUrl");
        // -1 is both the default when nothing is stored and the value spClear writes.
        int loginType = SPStaticUtils.getInt("loginType", -1);
        Log.i("520it", "loginType==" + loginType);
        // -1 and 1 show the login button and hide the name and logout views. 2 shows the name and
        // logout button. 3 shows the name only. Any other value leaves visibility unchanged.
        switch (loginType) {
            case -1:
            case 1:
                tv_name.setVisibility(View.GONE);
                tv_login.setVisibility(View.VISIBLE);
                tv_tuichu.setVisibility(View.GONE);
                break;
            case 2:
                tv_login.setVisibility(View.GONE);
                tv_tuichu.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_tuichu.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.GONE);
                break;
        }
        tv_id.setText("ID:" + SPStaticUtils.getString("uid"));
        tv_name.setText(SPStaticUtils.getString("nickName"));
        // After spClear the avatar URL is an empty string, which Glide is given as is.
        Glide.with(getContext()).load(img_url).into(tv_head);

        Log.i("520it", "KeyUtil.isReturnFigure()==" + KeyUtil.isReturnFigure());
        // -1 shows an expired-membership label, 0 an unlock prompt, and 1 a disabled "already a
        // member" label in yellow; other values leave the button as it was.
        switch (KeyUtil.isReturnFigure()) {
            case -1:
                tv_vip.setText("会员已经过期");
                tv_vip.setEnabled(true);
                tv_vip.setTextColor(Color.parseColor("#FFFFFF"));
                break;//会员已经过期
            case 0:
                tv_vip.setText("立即解锁");
                tv_vip.setEnabled(true);
                tv_vip.setTextColor(Color.parseColor("#FFFFFF"));
                break;//还没会员 点击立即办理
            case 1:
                tv_vip.setText("您已经是会员");
                tv_vip.setEnabled(false);
                tv_vip.setTextColor(Color.parseColor("#FFE256"));
                break;////已经是会员
        }
        // The label depends on the token, not on loginType. For example, loginType 1 with a stored
        // token shows the login button reading "点击绑定".
        if (StringUtils.isEmpty(SPStaticUtils.getString("token", ""))) {
            tv_login.setText("点击登录");
        } else {
            tv_login.setText("点击绑定");
        }
    }
    @Override
    public Object setLayout() {
        return R.layout.view_activity_settings;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch runs only when CommonUtilsTime.isCenterFastClick() returns true; otherwise
        // the tap is ignored.
        if (CommonUtilsTime.isCenterFastClick()) {
            if (id == R.id.tv_login) {
                loginWay();
            } else if (id == R.id.tv_vip) {
                startActivity(new Intent(getContext(), PayActivity.class));
            } else if (id == R.id.linear_yszc) {
                startH5("https://app.example/doc/lb_privacy.html", "隐私政策");
            } else if (id == R.id.rlinear_yhxy) {
                startH5("https://app.example/doc/lb_member.html", "用户协议");
            } else if (id == R.id.rlinear_gywm) { //启动Fragment写法
                // Both rows push a new fragment onto the host activity's fragment stack through
                // its support delegate instead of starting an activity.
                getCurrentActivity().getSupportDelegate().start(new WithregardtoFragment());
            } else if (id == R.id.rlinear_gdsz) {
                getCurrentActivity().getSupportDelegate().start(new MoreSettingFragment());
            } else if (id == R.id.tv_tuichu) {
                // Shows the prebuilt logout confirmation; only its right button clears the
                // session.
                new XPopup.Builder(getContext())
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .hasShadowBg(true)
                        .asCustom(commonPop).show();
            }
        }
    }

    private void loginWay() {
        startActivity(new Intent(_mActivity, LoginActivity.class));
    }

    private void startH5(String url, String title) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        startActivity(intent);
    }

    /**
     * Disables the view, then re-enables it when a 1000 ms timer finishes; the 500 ms ticks only
     * log. A null view is skipped, but the timer still runs.
     */
    public static void fangChuongFu(View view) {
        if (view != null) {
            view.setEnabled(false);
        }

        new CountDownTimer(1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("520it", "===========");
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }.start(); //此处调用了start才行
    }

    /**
     * Uses the same tag that the switch listener dismisses, so show and dismiss act on one window.
     */
    private void xuanfuchuang() {
        boolean xuanfu = EasyFloat.Companion.isShow("xuanfuchuang");
        Log.i("520it", "是不是显示===" + xuanfu);
        if (!xuanfu) {
            FloatingWindowPop.showWindow(getContext());
        }
    }
    /**
     * Signs and posts the VIP services request. The Authorization header is computed from the same
     * JSON string sent as the body, together with the nonce and request time sent in their own
     * headers.
     */
    private void getServicesList() {
        BodyBean headBean = BodyBeanUtil.getHeadBean();
        String jsonStr = new Gson().toJson(headBean);
        Log.i("520it", "jsonStr==" + jsonStr);
        String noneStr = BodyBeanUtil.getMyUUID();
        String reqTime = String.valueOf(System.currentTimeMillis());
        String myAuthorityStr = AddHeaderUtil.getAuthorization(noneStr, reqTime, jsonStr);
        RxHttp.postJson("/api/auth/v1/vip_services")
                .addAll(jsonStr)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", noneStr)
                .addHeader("request-time", reqTime)
                .addHeader("Authorization", myAuthorityStr)
                .toObservable(VipServicesBean.class)
                .as(RxLife.asOnMain(getActivity()))
                .subscribe(o -> {
                    if (o != null && o.head != null) {
                        // Code "0000" means success; any other code shows the server's message in
                        // an error toast.
                        if (o.head.code.equals("0000")) {
                            if (o.body != null) {
                                // Marks only the first entry whose days equals "-1" as selected
                                // and favorable, then stops. If none matches, the list is cached
                                // unchanged.
                                for (int i = 0; i < o.body.size(); i++) {
                                    if (o.body.get(i).days.equals("-1")){
                                        o.body.get(i).isSelect=true;
                                        o.body.get(i).isFavorable=true;
                                        break;
                                    }
                                }
                                // The whole list is cached, so an empty body is stored as "[]".
                                String json = new Gson().toJson(o.body);
                                SPStaticUtils.put("vipjson", json);
                                Log.i("520it", "json==" + json);
                            }
                        } else {
                            Toasty.error(getContext(), o.head.msg).show();
                        }
                    }
                }, (OnError) errorInfo -> {
                    // Network failures are only logged, so "vipjson" keeps whatever it held
                    // before.
                    Log.i("520it", "拉取App服务套餐列表失败=" + errorInfo.errorCode + "  " + errorInfo.errorMsg);
                });
    }
}
