/*
 * Holds one boolean flag, isxfc, set by the constructor and publicly mutable.
 */
package com.welritra.lovebot.eventbus;

public class EventBusXFC {
    public boolean isxfc;

    public EventBusXFC(boolean isxfc) {
        this.isxfc = isxfc;
    }
}
