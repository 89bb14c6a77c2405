// Stand-in for the XPopup library (com.lxj.xpopup): the popup view. show() puts it in a Dialog with a
// transparent full-screen window; Back and touches outside close it as the options say.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        // Taps on the popup itself never reach the outside container.
        setClickable(true);
    }

    protected abstract int getImplLayoutId();

    /** How the popup sits in the full-screen container. */
    protected abstract FrameLayout.LayoutParams createPopupLayoutParams();

    /** Called once, after the impl layout has been inflated into this view. */
    protected void onCreate() {
    }

    /** Returning true consumes Back; false lets dismissOnBackPressed decide. */
    public boolean onBackPressed() {
        return false;
    }

    public BasePopupView show() {
        if (dialog != null) {
            return this;
        }
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            ((FrameLayout.LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.CENTER;
            created = true;
            onCreate();
        }
        FrameLayout container = new FrameLayout(getContext());
        if (popupInfo.hasShadowBg) {
            container.setBackgroundColor(Color.parseColor("#80000000"));
        }
        container.setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, createPopupLayoutParams());

        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                if (!BasePopupView.this.onBackPressed() && popupInfo.dismissOnBackPressed) {
                    BasePopupView.this.dismiss();
                }
            }
        };
        dialog.setCancelable(false);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        Dialog showing = dialog;
        dialog = null;
        ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.isDestroyOnDismiss) {
            // Destroyed: a later show() inflates the layout and runs onCreate again.
            removeAllViews();
            created = false;
        }
        showing.dismiss();
    }
}
