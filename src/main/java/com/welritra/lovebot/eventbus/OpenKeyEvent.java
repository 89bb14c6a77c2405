/*
 * Holds one int type value, set by the constructor and publicly mutable.
 */
package com.welritra.lovebot.eventbus;

public class OpenKeyEvent {
    public int type;

    public OpenKeyEvent(int type) {
        this.type = type;
    }
}
