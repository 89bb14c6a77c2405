/*
 * Covers the flow for enabling and choosing this app's input method. It checks how the home button
 * routes, OpenKeyboardActivity's list of installed methods, ToggleBoardActivity's mark on the
 * default method, and the floating view shown through EasyFloat under the tag "xuanfuchuang".
 * imes() fakes the installed, enabled and default methods through the InputMethodManager shadow
 * and secure settings, and ShadowSettings toggles overlay permission. next() reports which
 * activity or settings action each step started, and closeFloat dismisses the floating view after
 * each test so it does not carry over.
 */
package com.welritra.lovebot.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.lzf.easyfloat.EasyFloat;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeyboardSetupTest extends AppTestBase {

    /**
     * The app's own package. Listing it among the enabled ones marks this app's keyboard enabled,
     * and listing it first also makes it the default.
     */
    private static final String ME = "com.welritra.lovebot";

    @After
    public void closeFloat() {
        EasyFloat.Companion.dismiss("xuanfuchuang");
    }

    /** Installs the packages' input methods, enables some, and makes the first of them the default. */
    private static void imes(String[] installed, String... enabled) {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> all = new ArrayList<>();
        List<InputMethodInfo> on = new ArrayList<>();
        for (String pkg : installed) {
            // Each fake method's id is built from pkg and pkg + ".Ime", and its label is a fixed
            // prefix plus the package, which the list test reads back.
            InputMethodInfo info = new InputMethodInfo(pkg, pkg + ".Ime", "键盘 " + pkg, null);
            all.add(info);
            if (Arrays.asList(enabled).contains(pkg)) {
                on.add(info);
            }
        }
        shadowOf(imm).setInputMethodInfoList(all);
        shadowOf(imm).setEnabledInputMethodInfoList(on);
        // The default is the first enabled package, found by its index in installed, and with no
        // enabled packages the setting is null. For example, installed {com.a, ME} with enabled
        // (ME, com.a) makes ME the default, while (com.a, ME) enables both but makes com.a the
        // default.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, enabled.length == 0 ? null : all.get(Arrays.asList(installed).indexOf(enabled[0])).getId());
    }

    private static void tap(View root, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, the action when the intent has no component, as
        // for settings screens, and otherwise the short class name.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Laying out at 400x800 binds enough rows for getChildAt on every item these tests read.
        list.layout(0, 0, 400, 800);
        return list;
    }

    @Test
    public void useKeyboardByDefaultAndOverlay() {
        // This app's keyboard is both enabled and the default, so the button opens ChatActivity
        // directly.
        imes(new String[]{"com.a", ME}, ME, "com.a");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View home = main.get().findViewById(R.id.img_shiyong_keyboard).getRootView();
        tap(home, R.id.img_shiyong_keyboard);
        assertEquals(".index.ChatActivity", next());

        // Enabled but not the default, with overlay permission, so OpenKeyboardActivity is
        // started.
        imes(new String[]{"com.a", ME}, "com.a", ME);
        ShadowSettings.setCanDrawOverlays(true);
        tap(home, R.id.img_shiyong_keyboard);
        assertEquals(".index.OpenKeyboardActivity", next());

        // Without overlay permission the button asks for it and shows no floating view yet. Once
        // permission is granted, pause and resume show the floating view, start
        // OpenKeyboardActivity and store true under "XUANFU".
        ShadowSettings.setCanDrawOverlays(false);
        tap(home, R.id.img_shiyong_keyboard);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next());
        assertFalse(EasyFloat.Companion.isShow("xuanfuchuang"));
        ShadowSettings.setCanDrawOverlays(true);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EasyFloat.Companion.isShow("xuanfuchuang"));
        assertEquals(".index.OpenKeyboardActivity", next());
        assertTrue(SPStaticUtils.getBoolean("XUANFU"));

        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View floating = null;
        // The floating view is picked out of the window manager's views as the one that holds a
        // rect view.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.rect) != null) floating = v;
        }
        // placed 20 px in from the right edge, so the bubble shows whole
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floating.getLayoutParams();
        assertEquals(Gravity.END | Gravity.TOP, lp.gravity);
        assertEquals(20, lp.x);
        // not the default keyboard: the app first, then the picker
        tap(floating, R.id.rect);
        assertEquals(".MainActivity", next());
        // spin_kit shows after the tap and is hidden again once 1.5 s of clock time has passed.
        View spin = floating.findViewById(R.id.spin_kit);
        assertEquals(View.VISIBLE, spin.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, spin.getVisibility());

        // Once this app's method is the default, a tap starts nothing and leaves spin_kit hidden.
        imes(new String[]{"com.a", ME}, ME);
        tap(floating, R.id.rect); // the picker at once
        assertNull(next());
        assertEquals(View.GONE, spin.getVisibility());
    }

    @Test
    public void openKeyboardListsAndMovesOnWhenEnabled() {
        // Three methods are installed with only com.b enabled. All three are listed, and each
        // row's switch mirrors the enabled state, so this app's row at index 1 is off and com.b's
        // at index 2 is on.
        imes(new String[]{"com.a", ME, "com.b"}, "com.b");
        ActivityController<OpenKeyboardActivity> c = Robolectric.buildActivity(OpenKeyboardActivity.class).setup();
        RecyclerView list = list(c.get());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("键盘 com.a", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());
        assertFalse(((Switch) list.getChildAt(1).findViewById(R.id.recy_sz)).isChecked());
        assertTrue(((Switch) list.getChildAt(2).findViewById(R.id.recy_sz)).isChecked());
        View button = c.get().findViewById(R.id.tv_openjianpan);
        assertEquals(View.VISIBLE, button.getVisibility());
        // While this app's method is not enabled, the button opens the system input method
        // settings and isAd stays false.
        tap(button.getRootView(), R.id.tv_openjianpan);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next());
        assertFalse(OpenKeyboardActivity.isAd);

        // After this app's method is enabled, resuming sets isAd, starts ToggleBoardActivity and
        // finishes this activity.
        imes(new String[]{"com.a", ME, "com.b"}, "com.b", ME);
        c.pause().resume();
        assertTrue(OpenKeyboardActivity.isAd);
        assertEquals(".index.ToggleBoardActivity", next());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void toggleBoardMarksDefaultAndClosesOnceMine() {
        // Only the two enabled methods are listed, in installed order. The filled oval marks the
        // default, com.a, and the hollow oval marks the other.
        imes(new String[]{"com.a", ME, "com.b"}, "com.a", ME);
        ActivityController<ToggleBoardActivity> c = Robolectric.buildActivity(ToggleBoardActivity.class).setup();
        RecyclerView list = list(c.get());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(R.drawable.drawable_shape_oval, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.view)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.drawable_shape_oval_kong, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.view)).getDrawable()).getCreatedFromResId());
        tap(c.get().getWindow().getDecorView(), R.id.tv_xuanzhong);

        // An input method change broadcast while com.a is still the default leaves the activity
        // open. Once this app's method is the default, the same broadcast refreshes the marks so
        // its row at index 1 is filled, and it finishes the activity.
        c.get().sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.get().isFinishing());
        imes(new String[]{"com.a", ME, "com.b"}, ME, "com.a");
        c.get().sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        list = list(c.get());
        assertEquals(R.drawable.drawable_shape_oval, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.view)).getDrawable()).getCreatedFromResId());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void returnWithoutOverlayPermissionShowsNothingOnce() {
        imes(new String[]{"com.a", ME}, "com.a");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get().getWindow().getDecorView(), R.id.img_shiyong_keyboard);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next());
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EasyFloat.Companion.isShow("xuanfuchuang"));
        assertNull(next());
        ShadowSettings.setCanDrawOverlays(true);
        main.pause().resume();
        assertNull(next());
    }
}
