package com.welritra.lovebot.wxapi;

import com.ixtezo.core.app.LatteToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welritra.lovebot.eventbus.EventbusWxPay;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers the answer to a pay request here, as it does a login answer to
 * WXEntryActivity. Every pay answer posts EventbusWxPay, on which PayFragment asks the server for
 * the order's state; then this screen closes once started, so that the app's return is counted
 * against it and isAd applies.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    /**
     * Whether coming back to the app through this screen may show the splash ad. PayFragment
     * clears it before a payment.
     */
    public static boolean isAd = true;

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                LatteToast.showError(this, "付款失败");
            }
            // Whatever WeChat answers, the order's state is the server's to tell.
            EventBus.getDefault().post(new EventbusWxPay());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
