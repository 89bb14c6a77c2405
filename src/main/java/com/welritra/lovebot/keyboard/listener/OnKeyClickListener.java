/*
 * Receives the Constant codes three and four sent by VipViev.
 */
package com.welritra.lovebot.keyboard.listener;

public interface OnKeyClickListener {
    /**
     * 按键点击
     */
    void onClick(int keyCode);

}
