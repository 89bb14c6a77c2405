package com.welritra.lovebot.util;

import android.os.SystemClock;

public class CommonUtilsTime {

    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_DELAY_TIME;

    /**
     * True when the tap may go on: false if the last accepted tap was less than a second ago.
     */
    public static boolean isCenterFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
