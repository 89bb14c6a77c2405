package com.welritra.lovebot;

import android.os.Looper;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.welritra.lovebot.ad.splash.AdSplashUtil;
import com.welritra.lovebot.ad.splash.ShowSplashActivity;
import com.welritra.lovebot.app.InitApp;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.rxhttp.Url;
import com.welritra.lovebot.util.CommonUtilsTime;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a fresh app whose Url.baseUrl points at a backend stand-in started in this
 * process, with the static state that outlives a Robolectric test (utilcode's cached
 * preferences and app, EventBus subscribers, the last tap time) reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        Url.baseUrl = "http://127.0.0.1:" + server.getPort();
        Utils.init(RuntimeEnvironment.getApplication());
        SPStaticUtils.clear();
        // The last tap time outlives a test, while each test's clock starts anew.
        Field lastTap = CommonUtilsTime.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, -1000);
    }

    @After
    public void unregisterSubscribers() throws Exception {
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The user has accepted the consent prompt. */
    protected static void consent() {
        SPStaticUtils.put(ConstantTag.isOne, true);
    }

    /** Consent given and the ad service started, with no splash ad loaded or showing. */
    protected static void adServiceReady() {
        consent();
        InitApp.initApp();
        waitFor(() -> InitApp.sInit);
        AdSplashUtil.mYcsjSplashAd = null;
        ShowSplashActivity.isOperation = false;
    }

    /** Runs the main looper until the condition holds, as replies from the backend arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
