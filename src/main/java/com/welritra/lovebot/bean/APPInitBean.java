package com.welritra.lovebot.bean;

import java.util.List;

/**
 * Answer of the backend's routes: head carries the result code ("0000" is success) and message;
 * body holds whatever the route returns. Field names are the JSON names.
 */
public class APPInitBean {

    public HeadBean head;
    public BodyBean body;

    public static class HeadBean {
        public String code;
        public String msg;
    }

    public static class BodyBean {
        // fast_login, wx_login, bind_wx: the user and the session
        public String uid;
        public String nickName;
        public String sex;
        public String avatarUrl;
        public String token;
        public String firstReg;
        public List<VipServicesBean> vipServices;
        public ExtraDataBean extraData;

        // init
        public String wxOpenAppid;
        public String wxPayType;
        public AppParamsBean appParams;
        public AdParamsBean adParams;

        // chat, img_chat: the reply, Base64
        public String reply;

        // cos_key: temporary storage credentials
        public String tmpSecretId;
        public String tmpSecretKey;
        public String sessionToken;
        public String endPoint;
        public String bucket;

        // wxpay, alipay, order_query
        public String orderId;
        public String status;
        public String appid;
        public String mchid;
        public String prepayId;
        public String nonceStr;
        public String timestamp;
        public String sign;
        public String payParams;
    }

    /**
     * A VIP service the user holds; expired is "yyyy-MM-dd HH:mm:ss".
     */
    public static class VipServicesBean {
        public String name;
        public String expired;
    }

    public static class ExtraDataBean {
        public List<RolesBean> roles;
    }

    public static class AppParamsBean {
        public List<RolesBean> roles;
        public String supporter;
        public String beianNo;
        public String thirdSharedUrl;
        public String collectedUrl;
    }

    public static class AdParamsBean {
        public List<AdSplashBean> adSplash;

        /**
         * A splash ad slot: code id, whether it is shown, and its order (lowest index wins).
         */
        public static class AdSplashBean {
            public String code;
            public boolean display;
            public int index;

            public int getIndex() {
                return index;
            }
        }
    }

    /**
     * A reply style. display false hides it from the keyboard. isLoad marks the role whose reply
     * is being fetched; it is screen state only and not saved or sent.
     */
    public static class RolesBean {
        public int id;
        public String name;
        public boolean display;
        public transient boolean isLoad;
    }
}
