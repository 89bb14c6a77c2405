package com.welritra.lovebot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that only scrolls by itself (a ticker): touches are ignored, so a finger cannot
 * stop or drag its smooth scroll.
 */
public class MyScrollRecyclerView extends RecyclerView {

    public MyScrollRecyclerView(Context context) {
        this(context, null);
    }

    public MyScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
