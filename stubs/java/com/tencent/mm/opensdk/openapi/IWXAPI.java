// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the sign-in and payment service.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Sends a SendAuth.Req or a PayReq; the answer arrives at the app's wxapi.WXEntryActivity /
     * wxapi.WXPayEntryActivity. False for any other request.
     */
    boolean sendReq(BaseReq req);

    /** Reads an answer from the intent and gives it to handler.onResp; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();
}
