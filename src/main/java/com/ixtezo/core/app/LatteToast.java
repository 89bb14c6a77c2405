/*
 * Shows a short toast in the middle of the screen, built from view_toast_center. showSuccessful
 * and showError each pick an icon and pass it with the message to show, which inflates the layout,
 * fills its icon and text, and displays it.
 */
package com.ixtezo.core.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtezo.core.R;

/**
 * A short toast in the middle of the screen: an icon above the message (view_toast_center).
 */
public class LatteToast {

    public static void showSuccessful(Context context, String msg) {
        show(context, msg, R.mipmap.icon_toast_icon_success);
    }

    public static void showError(Context context, String msg) {
        show(context, msg, R.mipmap.icon_toast_icon_error);
    }

    private static void show(Context context, String msg, int iconRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_center, null);
        ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
        // A Toast built with new and given its own view through setView, rather than makeText, is
        // what lets the custom layout replace the plain text toast.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // CENTER with zero x and y offsets puts the toast in the middle of the screen instead of
        // its default place.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
