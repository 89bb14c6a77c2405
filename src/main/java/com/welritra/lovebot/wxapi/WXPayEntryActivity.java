package com.welritra.lovebot.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtezo.core.app.LatteToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.eventbus.EventbusWxPay;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers the answer to a pay request here. Every pay answer posts EventbusWxPay, on
 * which PayFragment asks the server for the order's state; then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Whether coming back to the app through this screen may show the splash ad. PayFragment
     * clears it before a payment.
     */
    public static boolean isAd = true;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantTag.appid, false);
        // Opened without an answer: nothing to do here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                LatteToast.showError(this, "付款失败");
            }
            // Whatever WeChat answers, the order's state is the server's to tell.
            EventBus.getDefault().post(new EventbusWxPay());
        }
        finish();
    }
}
