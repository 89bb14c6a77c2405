// Stand-in for the TitleBar library (com.hjq.bar): the look a TitleBar takes; subclasses override the parts.
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class CommonBarStyle {

    /** The left (back) icon; none by default. */
    public Drawable createBackIcon(Context context) {
        return null;
    }

    /** The bar's background; null leaves it transparent. */
    public Drawable createBackgroundDrawable(Context context) {
        return new ColorDrawable(Color.WHITE);
    }
}
