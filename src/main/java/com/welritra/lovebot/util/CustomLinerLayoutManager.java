package com.welritra.lovebot.util;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition can be slowed down (setSpeedSlow), e.g. for a
 * slowly creeping ticker.
 */
public class CustomLinerLayoutManager extends LinearLayoutManager {

    /**
     * Time to scroll one inch; LinearSmoothScroller's own speed is 25 ms.
     */
    private float millisPerInch = 25f;

    public CustomLinerLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        millisPerInch = 3000f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
