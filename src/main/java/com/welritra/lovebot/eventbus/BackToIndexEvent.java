/*
 * Holds one int position, set by the constructor and publicly mutable.
 */
package com.welritra.lovebot.eventbus;

public class BackToIndexEvent {
    public int position;

    public BackToIndexEvent(int position) {
        this.position = position;
    }
}
