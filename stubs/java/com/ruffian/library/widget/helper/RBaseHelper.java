// Stand-in for the RWidgetHelper library (com.ruffian.library.widget): sets a view's normal-state
// background. A shape background (e.g. rounded corners from the layout) keeps its shape and takes the colour.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RBaseHelper {

    protected final View view;

    public RBaseHelper(View view) {
        this.view = view;
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
            view.invalidate();
        } else {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public RBaseHelper setBackgroundDrawableNormal(Drawable drawable) {
        view.setBackground(drawable);
        return this;
    }
}
