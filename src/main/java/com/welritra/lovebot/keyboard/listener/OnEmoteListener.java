/*
 * Receives a chosen role bean together with a message string.
 */
package com.welritra.lovebot.keyboard.listener;

import com.welritra.lovebot.bean.APPInitBean;

public interface OnEmoteListener {
    void emoteClick(APPInitBean.RolesBean bean, String msg);
}
