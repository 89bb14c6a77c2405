package com.welritra.lovebot.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the image reply list: type 1 is a message on the left, type 2 a reply on the right.
 */
public class ImgChatBean implements MultiItemEntity {

    public String msg;
    public int type;

    public ImgChatBean(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
