/*
 * Hands an order the server has created to the WeChat SDK as a pay request, through one instance
 * made on first use.
 */
package com.welritra.lovebot.wxapi;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welritra.lovebot.app.App;

/**
 * Starts WeChat Pay for an order the server has created; the answer comes to WXPayEntryActivity.
 */
public class WeChatService {

    private static WeChatService instance;

    public static WeChatService GetInstance() {
        if (instance == null) {
            instance = new WeChatService();
        }
        return instance;
    }

    public void openWeChatPay(String appid, String mchid, String prepayId, String nonceStr, String timestamp, String sign) {
        // A new API object is made and registered with appid on each call, before the request is
        // sent.
        IWXAPI api = WXAPIFactory.createWXAPI(App.context, appid);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = mchid;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        // A fixed value, unlike the other fields, which come from the order.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        api.sendReq(req);
    }
}
