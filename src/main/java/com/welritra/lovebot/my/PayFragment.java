/*
 * Shows a membership purchase screen. The screen has a looping muted clip, an endlessly scrolling
 * strip of fixed text lines, a vertical list of plans read from the cached "vipjson" preference, a
 * WeChat/Alipay toggle and an agreement checkbox. When the agreement is ticked, the buy button
 * sends the selected plan's id to the wxpay or alipay endpoint and keeps the returned orderId in a
 * field. The payment result arrives either as an EventbusWxPay event or as a Handler message from
 * the Alipay worker thread, and both paths call orderQuery with that orderId. A paid status stores
 * the new vip data, posts RefreshInfo and closes the activity.
 */
package com.welritra.lovebot.my;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtezo.core.app.LatteToast;
import com.ixtezo.core.base.LatteFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.bean.VipServicesBean;
import com.welritra.lovebot.eventbus.EventbusWxPay;
import com.welritra.lovebot.eventbus.RefreshInfo;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.welritra.lovebot.util.CommonUtilsTime;
import com.welritra.lovebot.util.CustomLinerLayoutManager;
import com.welritra.lovebot.util.Utils;
import com.welritra.lovebot.view.MyRecyclerView;
import com.welritra.lovebot.view.MyScrollRecyclerView;
import com.welritra.lovebot.wxapi.WXPayEntryActivity;
import com.welritra.lovebot.wxapi.WeChatService;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RRelativeLayout;
import com.rxjava.rxlife.RxLife;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.RxHttp;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class PayFragment extends LatteFragment implements View.OnClickListener {


    private MyScrollRecyclerView recyclerView_h;
    private ImageView img_wx;
    private ImageView img_zfb;
    private RRelativeLayout line_wx;
    private RRelativeLayout line_zfb;
    private VideoView videoView;
    private AssetFileDescriptor afd;
    private ImageView mImgConfirmAgreement;


    /**
     * Index in stringList of the plan row drawn as selected. It is seeded from the cached isSelect
     * flags in initRecyclerZ and moved only by row taps in that method's click listener.
     */
    private int currSelect = 0;//当前选择的内容
    /**
     * Plans parsed from the "vipjson" preference and then reversed. The buy branch of onClick pays
     * for the first entry whose isSelect is true, so the selection state lives in these beans, not
     * only in currSelect.
     */
    private List<VipServicesBean.BodyBean> stringList;
    /**
     * Channel id read from BodyBeanUtil at bind time; its only use here is choosing whether the
     * agreement box starts ticked.
     */
    private String qudao; //渠道

    /**
     * 1.微信，2=支付宝
     */
    private int isWxAlicurrent = 1;
    /**
     * Order id of the most recent create call. wxpay and alipay clear it to an empty string before
     * each request and set it only when the server returns a non-empty id; orderQuery sends
     * whatever value it holds.
     */
    private String orderId;

    @Override
    public Object setLayout() {
        return R.layout.view_activity_pay;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Pads the root down by the status bar height, so the back button and header are not drawn
        // under the status bar.
        findViewById(R.id.fragment).setPadding(0, Utils.getStatusBarHeight(), 0, 0);
        findViewById(R.id.rrback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });

        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);
        line_wx = (RRelativeLayout) findViewById(R.id.line_wx);
        line_zfb = (RRelativeLayout) findViewById(R.id.line_zfb);
        line_wx.setOnClickListener(this);
        line_zfb.setOnClickListener(this);

        mImgConfirmAgreement = (ImageView) findViewById(R.id.img_confirm_agreement);
        mImgConfirmAgreement.setOnClickListener(this);
        findViewById(R.id.tv_cleck).setOnClickListener(this);
        findViewById(R.id.tv_yhxy).setOnClickListener(this);
        findViewById(R.id.tv_yszc).setOnClickListener(this);


        qudao = BodyBeanUtil.getChannelId(App.application);
        // For one specific channel id the agreement starts unticked, so checkProtocol blocks the
        // first purchase until the user ticks it. Every other channel starts ticked.
        if (qudao.equals("huawei")) {
            //默认不选中
            mImgConfirmAgreement.setActivated(false);
        } else { //默认选中
            mImgConfirmAgreement.setActivated(true);
        }

        // Draws the indicator for the default channel (isWxAlicurrent starts at 1) before any tap
        // happens.
        setPayChannel(isWxAlicurrent);
        initVideoView(); //视频


        initRecyclerH();
        initRecyclerZ();
    }


    //初始化支付列表
    private void initRecyclerZ() {
        String vipjson = SPStaticUtils.getString("vipjson");
        Type type = new TypeToken<List<VipServicesBean.BodyBean>>() {
        }.getType();
        // Gson yields null for the empty string that getString returns when nothing is cached, and
        // that case falls into the empty-list branch below.
        stringList = new Gson().fromJson(vipjson, type);
        if (stringList != null && stringList.size() > 0) { //倒序列表
            // Reversing flips the stored order. For example, [A, B, C] with C flagged becomes [C,
            // B, A], and the loop then sets currSelect to 0.
            Collections.reverse(stringList);
            for (int i = 0; i < stringList.size(); i++) {
                // If several items are flagged, the last flagged index wins; if none is flagged,
                // currSelect keeps its initial 0.
                if (stringList.get(i).isSelect) currSelect = i;
            }
        } else {
            stringList = new ArrayList<>();
        }


        MyRecyclerView recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(layoutManager);

        PayAdapter payAdapter = new PayAdapter();
        recyclerView.setAdapter(payAdapter);

        payAdapter.setNewInstance(stringList);

        payAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // A tap on the row that is already selected changes nothing.
                if (currSelect == position) {
                    return;
                }

                //取消选择
                List<VipServicesBean.BodyBean> list = payAdapter.getData();
                if (list != null && list.size() > 0) {
                    // Clears the old row's flag and then redraws only the two positions that
                    // changed, instead of refreshing the whole list.
                    list.get(currSelect).isSelect = false;
                } else {
                    return;
                }

                payAdapter.notifyItemChanged(currSelect);

                currSelect = position;

                payAdapter.getData().get(position).isSelect = true; //设置选中
                payAdapter.notifyItemChanged(position);
            }
        });
    }


    //初始化横向滚动的开通记录
    private void initRecyclerH() {
        recyclerView_h = (MyScrollRecyclerView) findViewById(R.id.recyclerView_h);
        CustomLinerLayoutManager layoutManager2 = new CustomLinerLayoutManager(_mActivity);
        // Slowed scrolling is what turns the long smooth scroll at the end of this method into a
        // slow-moving ticker rather than a fast jump.
        layoutManager2.setSpeedSlow(); // 设置滚动速度

        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_h.setLayoutManager(layoutManager2);


        PayHorAdapter payHorAdapter = new PayHorAdapter();
        recyclerView_h.setAdapter(payHorAdapter);

        List<String> data = new ArrayList<>();
        data.add("用户我***娜 开通了永久会员");
        data.add("用户蘑***力 开通了年会员");
        data.add("用户八***福 开通了永久会员");
        data.add("用户别***鹊 开通了年会员");
        data.add("用户好***鱼 开通了月会员,");
        data.add("用户九***梦 开通了年会员");
        data.add("用户男***人 开通了月会员");
        data.add("用户欧***体 开通了永久会员");
        data.add("用户徐***年 开通了月会员");
        data.add("用户新***长 开通了永久会员");
        data.add("用户自***义 开通了月会员");
        data.add("用户Z***K 开通了年会员");

        payHorAdapter.setNewInstance(data);

        // Scrolls toward the middle of PayHorAdapter's Integer.MAX_VALUE item count. Because that
        // adapter maps every position back onto the twelve strings by modulo, the strip keeps
        // moving for a practically unlimited time.
        recyclerView_h.smoothScrollToPosition(Integer.MAX_VALUE / 2);
    }


    private void initVideoView() {
        //获取视频控件
        videoView = (VideoView) findViewById(R.id.player);

        //加载assets本地视频
        AssetManager am = getResources().getAssets();
        try {
            // If the asset cannot be opened, the exception is only logged and afd stays null; that
            // null is still passed to setAssetFileDescriptor on the next line.
            afd = am.openFd("SubjBuy.mp4");
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoView.setAssetFileDescriptor(afd);

        //循环播放
        videoView.setLooping(true);
        //静音播放
        videoView.setMute(true);

        //添加控制条并移除其全部组件
        StandardVideoController controller = new StandardVideoController(_mActivity);
        // Adds the default components and then immediately removes all of them, so the attached
        // controller shows no playback controls.
        controller.addDefaultControlComponent("", false);
        controller.removeAllControlComponent();
        //设置控制条
        videoView.setVideoController(controller);

        videoView.setPlayerBackgroundColor(Color.parseColor("#E9C5F1"));
        videoView.setScreenScaleType(3);
        videoView.setEnabled(false);

        //播放视频
        videoView.start();
    }


    @Override
    public void onPause() {
        // Pausing here and resuming in onResume means the clip plays only while the fragment is in
        // the foreground.
        super.onPause();
        //暂停播放
        videoView.pause();

    }

    @Override
    public void onResume() {
        super.onResume();
        //重新播放
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the player and drops the EventBus registration made in onCreate; these two calls
        // must stay paired. The clip's descriptor is closed last.
        videoView.release();
        EventBus.getDefault().unregister(this);
        try {
            if (afd != null) afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because registration lasts from here until onDestroy, an EventbusWxPay posted while the
        // screen is paused still reaches eventbusWxPay and triggers orderQuery.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. The event's payload is ignored; the query uses the orderId
     * field stored by wxpay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventbusWxPay(EventbusWxPay event) {
        orderQuery();
    }

    /**
     * Asks the server for the state of orderId. The body is the shared head bean plus uid and
     * orderId. nonce-str is a fresh id and request-time is the current millis. Authorization is
     * derived by AddHeaderUtil from those two values and the exact JSON string s, so s must be the
     * same string later passed to addAll. Unlike the create calls, this request also sends the
     * saved token as user-token.
     */
    private void orderQuery() {
        String token = SPStaticUtils.getString("token");
        String uid = SPStaticUtils.getString("uid");

        BodyBean headBean = BodyBeanUtil.getHeadBean();
        headBean.body = new BodyBean.Body();
        headBean.body.uid = uid;
        headBean.body.orderId= orderId;
        String s = new Gson().toJson(headBean);

        Log.i("520it", "jsonStr==" + s);


        String myUUID = BodyBeanUtil.getMyUUID();
        String requestTime = System.currentTimeMillis() + "";
        String authorization = AddHeaderUtil.getAuthorization(myUUID, requestTime, s);

        // RxLife binds the request to the activity's lifecycle and delivers results on the main
        // thread, which lets the callbacks show toasts and finish the activity.
        RxHttp.postJson("/api/auth/v1/order_query")
                .addAll(s)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", myUUID)
                .addHeader("request-time", requestTime)
                .addHeader("Authorization", authorization)
                .addHeader("user-token", token)
                .toObservable(APPInitBean.class)
                .as(RxLife.asOnMain(_mActivity))
                .subscribe(result -> {

                    if (result == null || result.head == null) return;

                    String code = result.head.code;
                    if (code.equals("0000")) {
                        if (result.body != null){
                            String status = result.body.status;
                            // Only status "2" is acted on. Any other status returns silently and
                            // leaves the screen open.
                            switch (status){
                                case "2":
                                    LatteToast.showSuccessful(_mActivity,"付款成功");

                                    // Stores the vipServices list as JSON under "viptype", or an
                                    // empty string when the list is missing or empty. This is the
                                    // same rule UserInfo.setInfo applies after login.
                                    if (result.body.vipServices!=null && result.body.vipServices.size()>0){
                                        //存储viptype
                                        String viptype=new Gson().toJson(result.body.vipServices);
                                        SPStaticUtils.put("viptype", viptype);
                                    }else {
                                        SPStaticUtils.put("viptype", "");
                                        Log.i("520it","返回的数据出现问题");
                                    }
                                    //刷新数据
                                    EventBus.getDefault().post(new RefreshInfo());

                                    // Finishing comes after RefreshInfo is posted, so subscribers
                                    // are notified before this screen goes away.
                                    _mActivity.finish();
                                    break;
                            }
                        }

                        
                    } else {
                        // Runs with isFinish false. Code "0002" posts EventBusloginWay, any other
                        // code shows the server message, and the screen stays open either way.
                        UserInfo.tokenIs0002(result, _mActivity,false);

                    }
                }, (OnError) error -> {


                    // Network or parse errors are only logged; the user sees nothing.
                    Log.i("520it", "订单查询" + error.errorCode + "  " + error.errorMsg);


                });

    }


    /**
     * The only what value the Handler below reacts to; aliPay's worker thread tags its result
     * message with it.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment.
     * aliPay's worker thread sends its result here to get back onto that thread before showing
     * toasts or calling orderQuery.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // Only resultStatus "9000" leads to orderQuery. Any other status shows a failure
                // toast without contacting the server.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    orderQuery();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    LatteToast.showError(_mActivity, "付款失败");

                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_wx) {
            isWxAlicurrent = 1;
            setPayChannel(isWxAlicurrent);
        } else if (id == R.id.line_zfb) {
            isWxAlicurrent = 2;
            setPayChannel(isWxAlicurrent);
        } else if (id == R.id.img_confirm_agreement) {
            mImgConfirmAgreement.setActivated(!mImgConfirmAgreement.isActivated());
        } else if (id == R.id.tv_cleck) {
            // The purchase proceeds only when isCenterFastClick returns true.
            if (CommonUtilsTime.isCenterFastClick()) {
                // checkProtocol has already shown the warning when it returns true, so this branch
                // just stops.
                if (checkProtocol()) {
                    return;
                }
                // Resets the static isAd flag on WXPayEntryActivity before a purchase starts.
                WXPayEntryActivity.isAd = false;
                if (stringList != null) {
                    // Pays for the first flagged plan and returns at once, so at most one order is
                    // created per tap. With no flagged plan, nothing is sent.
                    for (VipServicesBean.BodyBean item : stringList) {
                        if (item.isSelect) {
                            //根据支付渠道跳转到微信支付，或支付宝支付
                            switch (isWxAlicurrent) {
                                case 1: //微信
                                    wxpay(item.id);
                                    break;
                                case 2:  //支付宝
                                    alipay(item.id);
                                    break;
                            }

                            return;
                        }
                    }
                }
            }
        } else if (id == R.id.tv_yhxy) {
            startH5("https://docs.example/doc/lb_member.html", "用户协议");

        } else if (id == R.id.tv_yszc) {
            startH5("https://docs.example/doc/lb_privacy.html", "隐私政策");

        }

    }

    /**
     * WebActivity receives the page address under the extra key "URL" and the title under "TITLE".
     */
    private void startH5(String url, String type) {
        Intent intentNoti = new Intent(_mActivity, WebActivity.class);
        intentNoti.putExtra("URL", url);
        intentNoti.putExtra("TITLE", type);
        startActivity(intentNoti);
    }

    /**
     * Creates a WeChat order for the plan id, signing the request the same way orderQuery does but
     * without user-token. On "0000" with a non-empty orderId, it stores the id and passes the
     * returned app id, merchant id, prepay id, nonce, timestamp and sign to WeChatService to open
     * the payment. orderQuery then runs when an EventbusWxPay event arrives.
     */
    private void wxpay(String vipServiceId) {
        String uid = SPStaticUtils.getString("uid");
        BodyBean headBean = BodyBeanUtil.getHeadBean();
        headBean.body = new BodyBean.Body();
        headBean.body.uid = uid;
        headBean.body.vipServiceId = vipServiceId;
        String s = new Gson().toJson(headBean);

        Log.i("520it", "jsonStr==" + s);

        String myUUID = BodyBeanUtil.getMyUUID();
        String requestTime = System.currentTimeMillis() + "";
        String authorization = AddHeaderUtil.getAuthorization(myUUID, requestTime, s);
        // Cleared before the request, so a create call that fails leaves an empty id rather than
        // the previous order's id for a later query.
        orderId="";
        RxHttp.postJson("/api/auth/v1/wxpay")
                .addAll(s)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", myUUID)
                .addHeader("request-time", requestTime)
                .addHeader("Authorization", authorization)
                .toObservable(APPInitBean.class)
                .as(RxLife.asOnMain(_mActivity))
                .subscribe(result -> {

                    Log.i("520it", "8. 原生微信SDK支付-创建订单");

                    if (result == null || result.head == null) return;
                    if (result.head.code.equals("0000")) {
                        // A success code with an empty or missing orderId is dropped without any
                        // message.
                        if (result.body != null && !StringUtils.isEmpty(result.body.orderId)) {
                            orderId=result.body.orderId;
                            //微信拉起支付
                            WeChatService.GetInstance().openWeChatPay(result.body.appid, result.body.mchid, result.body.prepayId, result.body.nonceStr, result.body.timestamp, result.body.sign);

                        }
                    } else {
                        // Any non-success code only shows the server's message as an error toast.
                        Toasty.error(this.getContext(), result.head.msg).show();

                    }
                }, (OnError) error -> {
                    Log.i("520it", "8. 原生微信SDK支付-创建订单=" + error.errorCode + "  " + error.errorMsg);


                });
    }


    //支付宝
    private void alipay(String vipServiceId) {
        // Same body, headers and signing as wxpay, sent to the alipay endpoint. On success, the
        // returned payParams string goes to aliPay, whose result comes back through mHandler.
        String uid = SPStaticUtils.getString("uid");
        BodyBean headBean = BodyBeanUtil.getHeadBean();
        headBean.body = new BodyBean.Body();
        headBean.body.uid = uid;
        headBean.body.vipServiceId = vipServiceId;
        String s = new Gson().toJson(headBean);

        Log.i("520it", "jsonStr==" + s);

        String myUUID = BodyBeanUtil.getMyUUID();
        String requestTime = System.currentTimeMillis() + "";
        String authorization = AddHeaderUtil.getAuthorization(myUUID, requestTime, s);
       orderId="";
        RxHttp.postJson("/api/auth/v1/alipay")
                .addAll(s)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", myUUID)
                .addHeader("request-time", requestTime)
                .addHeader("Authorization", authorization)
                .toObservable(APPInitBean.class)
                .as(RxLife.asOnMain(_mActivity))
                .subscribe(result -> {

                    Log.i("520it", "8. 支付宝-创建订单");

                    if (result == null || result.head == null) return;
                    if (result.head.code.equals("0000")) {
                        if (result.body != null && !StringUtils.isEmpty(result.body.orderId)) {
                            orderId=result.body.orderId;
                            aliPay(result.body.payParams); //调起支付宝

                        }
                    } else {
                        Toasty.error(this.getContext(), result.head.msg).show();

                    }
                }, (OnError) error -> {
                    Log.i("520it", "8. 支付宝-创建订单=" + error.errorCode + "  " + error.errorMsg);


                });
    }

    //调起支付宝
    private void aliPay(String payParams) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // wrapped in a Message tagged SDK_PAY_FLAG and sent to mHandler. The true argument asks
        // the SDK to show its loading indicator.
        final String orderInfo = payParams; // 订单信息


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Returns true when the agreement box is not ticked, after showing a warning toast; the caller
     * aborts on true.
     */
    private boolean checkProtocol() { //检查协议
        if (!mImgConfirmAgreement.isActivated()) {
            Toasty.warning(_mActivity, "请同意《用户协议》《隐私政策》").show();
            return true;
        }

        return false;
    }

    /**
     * Swaps the two indicator images: the chosen channel gets icon_icon_yes and the other gets
     * icon_icon_on. Values other than 1 and 2 leave both images unchanged.
     */
    private void setPayChannel(int isWxAlicurrent) {
        line_wx.getHelper();
        line_zfb.getHelper();

        switch (isWxAlicurrent) {
            case 1:
                img_wx.setImageResource(R.mipmap.icon_icon_yes);
                img_zfb.setImageResource(R.mipmap.icon_icon_on);
                break;
            case 2:
                img_wx.setImageResource(R.mipmap.icon_icon_on);
                img_zfb.setImageResource(R.mipmap.icon_icon_yes);
                break;
        }

    }


}
