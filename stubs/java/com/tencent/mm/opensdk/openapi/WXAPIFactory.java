// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The stand-in service answers at once:
// a SendAuth.Req with a SendAuth.Resp (errCode 0, a fresh auth code "<openid>.<nonce>" for the one
// WeChat account on this device, whose openid is made once and kept) delivered to the activity
// <package>.wxapi.WXEntryActivity; a PayReq with a PayResp whose errCode is payErrCode (default
// -2, cancelled: unpaid) delivered to <package>.wxapi.WXPayEntryActivity. The answer is in the
// intent extras (BaseResp.toBundle); the activity reads it with IWXAPI.handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    /** errCode of every pay answer. Only tests set it, to ERR_OK (0), to have orders paid. */
    public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private static final String PREFS = "wechat_account";
    private static final String KEY_OPENID = "openid";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = auth.transaction;
                resp.code = openId() + "." + UUID.randomUUID().toString().replace("-", "");
                resp.state = auth.state;
                resp.url = appId + "://oauth?code=" + resp.code + "&state=" + auth.state;
                deliver(resp, "WXEntryActivity");
                return true;
            }
            if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                PayResp resp = new PayResp();
                resp.errCode = payErrCode;
                resp.transaction = pay.transaction;
                resp.prepayId = pay.prepayId;
                resp.extData = pay.extData;
                deliver(resp, "WXPayEntryActivity");
                return true;
            }
            return false;
        }

        /** The openid of the WeChat account signed in on this device. */
        private String openId() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String openId = prefs.getString(KEY_OPENID, null);
            if (openId == null) {
                openId = "o" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_OPENID, openId).apply();
            }
            return openId;
        }

        private void deliver(BaseResp resp, String activity) {
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi." + activity);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(BaseResp.KEY_COMMAND_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }
    }
}
