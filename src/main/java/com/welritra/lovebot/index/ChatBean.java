/*
 * One chat row holding message text, an avatar drawable id, the isOne flag and a type; getItemType
 * returns type, which picks ChatAdapter's layout (1 left, 2 right).
 */
package com.welritra.lovebot.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatBean implements MultiItemEntity {
    public Integer avatar;
    public int type;
    public String message;
    public boolean isOne;
    public ChatBean(String message, Integer avatar, boolean isOne, int type) {
        this.message = message;
        this.avatar = avatar;
        this.isOne = isOne;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

}
