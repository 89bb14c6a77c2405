package com.ixtezo.core.abs;

import android.view.View;

import com.hjq.bar.OnTitleBarListener;

/**
 * Title bar listener with an empty left-click, so a caller overrides only what it handles.
 */
public abstract class OnTitleBarClickListener implements OnTitleBarListener {

    @Override
    public void onLeftClick(View v) {
    }
}
