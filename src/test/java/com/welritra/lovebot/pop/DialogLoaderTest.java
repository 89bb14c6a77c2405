/*
 * Checks DialogLoader's static loading dialogs: showLoading with an activity shows a dialog with a
 * label, showLoading with a null activity shows nothing, and stopLoading dismisses every dialog
 * still showing. With three dialogs open, the first, shown with a style, is cancelable on touch
 * outside and closes on back, while the two from showLoadingCancel are not cancelable that way and
 * stay open on back.
 */
package com.welritra.lovebot.pop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritra.lovebot.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogLoaderTest extends AppTestBase {

    @Test
    public void loaderShowsUntilStopped() {
        DialogLoader.showLoading(Robolectric.buildActivity(Activity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first child of the content view is the loader layout; its second child holds the
        // label.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("加载中", ((TextView) box.getChildAt(1)).getText().toString());

        DialogLoader.stopLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyTheCancelableLoaderGivesWayAndStopClosesTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLoader.showLoading(null);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        DialogLoader.showLoading(activity, LoaderStyle.Wave);
        DialogLoader.showLoadingCancel(activity);
        DialogLoader.showLoadingCancel(activity);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // getShownDialogs keeps the dialogs in the order they were shown.
        assertEquals(3, shown.size());
        assertTrue(shadowOf(shown.get(0)).isCancelableOnTouchOutside());
        assertFalse(shadowOf(shown.get(1)).isCancelableOnTouchOutside());
        // Runs work posted while showing so back presses reach fully shown dialogs.
        shadowOf(Looper.getMainLooper()).idle();

        pressBack(shown.get(0));
        pressBack(shown.get(1));
        assertFalse(shown.get(0).isShowing());
        assertTrue(shown.get(1).isShowing());

        DialogLoader.stopLoading();
        assertFalse(shown.get(1).isShowing() || shown.get(2).isShowing());
    }

    private static void pressBack(Dialog dialog) {
        // Dialog acts on back only for a tracked press, so a down event is sent before the up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
