/*
 * Carries an int isPosition; AppInit posts it on EventBus with 0, then with 1.
 */
package com.welritra.lovebot.eventbus;

/**
 * 刷新键盘
 */
public class RefreshKeyboard {
    public int isPosition;

    public RefreshKeyboard(int isPosition) {
        this.isPosition = isPosition;
    }
}
