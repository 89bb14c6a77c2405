/*
 * Receives the Constant codes sent by KeychildView and ObligatoryView.
 */
package com.welritra.lovebot.keyboard.listener;

public interface OnChinldListener {
    /**
     * 按键点击
     */
    void chinldClick(int keyCode);
}
