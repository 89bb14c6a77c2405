package com.welritra.lovebot.bean;

import java.util.List;

/**
 * Request sent to the backend: head describes the app and device (filled by
 * BodyBeanUtil.getHeadBean), body holds what the route needs. Field names are the JSON names;
 * fields left null are not sent.
 */
public class BodyBean {

    public HeadBean head;
    public Body body;

    public static class HeadBean {
        public String appVersion;
        public String channel;
        public String deviceId;
        public String os;
    }

    public static class Body {
        public String thirdFlag;
        public String thirdOpenId;
        public String uid;
        public String code;
        public String roleId;
        public String sex;
        public String imgUrl;
        public String orderId;
        public String vipServiceId;
        public List<ContentBean> content;
        public ExtraData extraData;
    }

    /**
     * One question and its answer, both Base64; a question still waiting has no answer.
     */
    public static class ContentBean {
        public String q;
        public String a;
    }

    public static class RolesBean {
        public int id;
        public String name;
        public boolean display;
    }

    public static class ExtraData {
        public List<RolesBean> roles;
    }
}
