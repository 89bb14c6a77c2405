package com.welritra.lovebot.bean;

import java.util.List;

/**
 * Answer of vip_services: the VIP plans on sale. days "-1" is the one-time (lifetime) plan.
 * isSelect and isFavorable are set on the phone.
 */
public class VipServicesBean {

    public APPInitBean.HeadBean head;
    public List<BodyBean> body;

    public static class BodyBean {
        public String id;
        public String name;
        public String price;
        public String oriPrice;
        public String dayPrice;
        public String days;
        public boolean isSelect;
        public boolean isFavorable;
    }
}
