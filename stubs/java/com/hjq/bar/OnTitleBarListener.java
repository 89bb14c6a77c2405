// Stand-in for the TitleBar library (com.hjq.bar): taps on the title bar's parts.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    /** Tap on the left (back) part; by default passes the bar on to onLeftClick(View). */
    default void onLeftClick(TitleBar titleBar) {
        onLeftClick((View) titleBar);
    }

    default void onLeftClick(View view) {
    }
}
