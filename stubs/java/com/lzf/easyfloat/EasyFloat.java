// Stand-in for the EasyFloat library (com.lzf.easyfloat): EasyFloat.with(ctx)...setLayout(id, cb).show()
// inflates the layout and adds it through WindowManager as an overlay window, kept by tag;
// EasyFloat.Companion.isShow(tag) / dismiss(tag). Without the overlay permission, show() opens the
// system page that grants it and shows the window when the app comes back with it granted.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {

    public static final Companion Companion = new Companion();

    private static final Map<String, View> SHOWN = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Companion {

        public boolean isShow(String tag) {
            return SHOWN.containsKey(tag);
        }

        public void dismiss(String tag) {
            View view = SHOWN.remove(tag);
            if (view != null) {
                WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(view);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private ShowPattern showPattern = ShowPattern.ALL_TIME;
        /**
         * Neither the side pattern nor the show pattern is read by show(), and the added window
         * has no touch handling; in EasyFloat the window can be dragged, and RESULT_SIDE makes it
         * settle on the nearer side when a drag ends.
         */
        private SidePattern sidePattern = SidePattern.RESULT_SIDE;
        private boolean immersionStatusBar;
        private String tag = "default";
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private int layoutId;
        private OnInvokeView invokeView;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setImmersionStatusBar(boolean immersionStatusBar) {
            this.immersionStatusBar = immersionStatusBar;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The gravity places the window (top / start when a direction is not given); the offsets
         * then move it in screen coordinates, x to the right and y down.
         */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public void show() {
            if (SHOWN.containsKey(tag)) {
                return;
            }
            if (!Settings.canDrawOverlays(context)) {
                requestOverlayThenShow();
                return;
            }
            FrameLayout root = new FrameLayout(context);
            LayoutInflater.from(context).inflate(layoutId, root, true);
            if (invokeView != null) {
                invokeView.invoke(root.getChildAt(0));
            }
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            if (immersionStatusBar) {
                lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
            lp.gravity = gravity;
            // WindowManager measures x from the right edge under right gravity, y from the bottom
            // under bottom gravity, growing inwards.
            int absolute = Gravity.getAbsoluteGravity(gravity, context.getResources().getConfiguration().getLayoutDirection());
            lp.x = (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? -offsetX : offsetX;
            lp.y = (absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -offsetY : offsetY;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(root, lp);
            SHOWN.put(tag, root);
        }

        /**
         * Opens the overlay permission page; the next time an activity of the app resumes, the
         * window is shown if the permission was granted.
         */
        private void requestOverlayThenShow() {
            Application app = (Application) context;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    if (Settings.canDrawOverlays(context)) {
                        show();
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
