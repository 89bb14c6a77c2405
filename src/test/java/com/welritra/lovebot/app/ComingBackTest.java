/*
 * Checks when a return to the app from the background starts ShowSplashActivity with a preloaded
 * splash ad. It does for an ordinary screen. It does not for SplashActivity, for
 * OpenKeyboardActivity while its isAd is false, or on coming back from the app-details settings
 * opened from more settings. Each test starts from adServiceReady and has the ad in place while
 * the screen is stopped. The while (next() != null) loops drain the started-activity queue so
 * later checks see only new starts, and dropAd clears the static ad after each test.
 */
package com.welritra.lovebot.app;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPStaticUtils;

import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.ad.splash.AdSplashUtil;
import com.welritra.lovebot.ad.splash.ShowSplashActivity;
import com.welritra.lovebot.base.SplashActivity;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.eventbus.BackToIndexEvent;
import com.welritra.lovebot.index.OpenKeyboardActivity;
import com.welritra.lovebot.navigation.MoreSettingFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComingBackTest extends AppTestBase {

    /**
     * Takes the next started activity off the application's queue, so each start is seen by one
     * call only.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void comingBackShowsThePreloadedSplashAd() {
        adServiceReady();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class).setup();
        // The ad is awaited while the screen is stopped, then the screen is brought back.
        web.pause().stop();
        waitFor(() -> AdSplashUtil.mYcsjSplashAd != null);
        web.restart().resume();
        Intent ad = next();
        assertEquals(ShowSplashActivity.class.getName(), ad.getComponent().getClassName());
        // isMain is false, and after the close below nothing is started, so this ad screen does
        // not go on to MainActivity.
        assertFalse(ad.getBooleanExtra("isMain", true));
        ActivityController<ShowSplashActivity> show = Robolectric.buildActivity(ShowSplashActivity.class, ad).setup();
        assertTrue(ShowSplashActivity.isOperation);
        while (next() != null) ;
        ViewGroup content = show.get().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(show.get().isFinishing());
        assertNull(next());
        show.pause().stop().destroy();
        assertNull(AdSplashUtil.mYcsjSplashAd);
        assertFalse(ShowSplashActivity.isOperation);
        // Made again once the ad is gone, as after a rotation: the screen closes.
        assertTrue(Robolectric.buildActivity(ShowSplashActivity.class, ad).setup().get().isFinishing());
        assertNull(next());
    }

    @Test
    public void noSplashAdForSplashOrWhileAwayToSettings() {
        adServiceReady();
        // Consent is cleared before SplashActivity is set up, as on a first launch.
        SPStaticUtils.remove(ConstantTag.isOne);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Only built here; setup runs inside the list, after the splash screen's.
        ActivityController<OpenKeyboardActivity> open = Robolectric.buildActivity(OpenKeyboardActivity.class);
        for (ActivityController<?> controller : Arrays.asList(splash, open.setup())) {
            // Cleared on every pass and set back to true after the loop, since it is static and
            // outlives the test.
            OpenKeyboardActivity.isAd = false;
            controller.pause().stop();
            // The condition holds at once, so this only idles the main looper.
            waitFor(() -> true);
            assertNull(AdSplashUtil.mYcsjSplashAd);
            // The ad is loaded by hand while the screen is stopped, so a missing ad cannot explain
            // the empty queue at restart.
            AdSplashUtil.getInstance().loadSplashAd("887000000", null);
            waitFor(() -> AdSplashUtil.mYcsjSplashAd != null);
            while (next() != null) ;
            controller.restart();
            assertNull(next());
            AdSplashUtil.mYcsjSplashAd = null;
        }
        OpenKeyboardActivity.isAd = true;
    }

    @Test
    public void noSplashAdBackFromPermissionSettingsOfMoreSettings() {
        adServiceReady();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the settings tab, then the more-settings page and its permission entry, which
        // starts the app-details settings screen.
        EventBus.getDefault().post(new BackToIndexEvent(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.get().findViewById(R.id.rlinear_gdsz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.rect_quanxian).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());
        main.pause().stop();
        AdSplashUtil.getInstance().loadSplashAd("887000000", null);
        waitFor(() -> AdSplashUtil.mYcsjSplashAd != null);
        while (next() != null) ;
        main.restart().resume();
        assertNull(next());
        // isAd is back to true once the return has been handled.
        assertTrue(MoreSettingFragment.isAd);
    }

    @After
    public void dropAd() {
        AdSplashUtil.mYcsjSplashAd = null;
    }
}
