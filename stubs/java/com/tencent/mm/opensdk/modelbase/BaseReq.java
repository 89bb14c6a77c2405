// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): base of a request sent with
// IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** One of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
