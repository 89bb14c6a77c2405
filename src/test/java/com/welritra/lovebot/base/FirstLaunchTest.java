/*
 * Covers SplashActivity's first launch and its hand-over. The tests walk through the consent
 * prompt and its links, accepting or declining it, and what the init request stores into
 * preferences. They also check which screen follows, depending on the stored ad slots,
 * ConstantTag.kaiping and InitApp.sInit. launch() sets up a SplashActivity, waits until it starts
 * something and returns that intent for name() to read. freshStatics resets kaiping and the static
 * ad around every test, since both outlive it.
 */
package com.welritra.lovebot.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.ad.splash.AdSplashUtil;
import com.welritra.lovebot.ad.splash.ShowSplashActivity;
import com.welritra.lovebot.app.InitApp;
import com.welritra.lovebot.conctant.ConstantTag;
import com.welritra.lovebot.rxhttp.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstLaunchTest extends AppTestBase {

    /** The data file's ad slots, as an earlier launch stored them. */
    private static final String SLOTS = "[{\"code\":\"887000002\",\"display\":true,\"index\":2},"
            + "{\"code\":\"887000001\",\"display\":true,\"index\":1}]";

    /**
     * Runs both before and after each test because kaiping and the static ad outlive it.
     */
    @Before
    @After
    public void freshStatics() {
        ConstantTag.kaiping = "887000000";
        AdSplashUtil.mYcsjSplashAd = null;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches SplashActivity and returns the activity it hands over to. */
    private static Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peek leaves the intent queued, so next() below returns that same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void acceptingConsentInitialisesAndGoesOn() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_tishi);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Four clickable spans: the first opens a WebActivity titled 用户协议, the last one titled
        // 隐私政策, each title passed in the TITLE extra.
        assertEquals(4, links.length);
        links[0].onClick(text);
        Intent web = next();
        assertEquals(WebActivity.class.getName(), name(web));
        assertEquals("用户协议", web.getStringExtra("TITLE"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The page shows the title from the extra and loads the document's URL into its WebView.
        assertEquals("https://docs.example/doc/lb_member.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        links[3].onClick(text);
        assertEquals("隐私政策", next().getStringExtra("TITLE"));

        // Cleared so that its turning true proves that accepting ran the init.
        InitApp.sInit = false;
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(SPStaticUtils.getBoolean(ConstantTag.isOne));
        assertFalse(dialog.isShowing());
        // Accepting stores consent and closes the dialog, then starts ShowSplashActivity and
        // finishes the splash screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(InitApp.sInit);
        assertEquals(ShowSplashActivity.class.getName(), name(next()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningConsentEndsTheApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status; checkPermission allows
        // everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
            // Reached only if the click did not call System.exit.
            throw new AssertionError("app kept running");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Declining leaves no consent stored.
        assertFalse(SPStaticUtils.getBoolean(ConstantTag.isOne));
    }

    @Test
    public void initStoresWhatTheBackendAnswers() {
        consent();
        launch();
        // The wait ends once newJson has been stored.
        waitFor(() -> !SPStaticUtils.getString("newJson").isEmpty());
        assertEquals("1", SPStaticUtils.getString("wxPayType"));
        assertEquals("wx5a1c9e0d3b7f2468", SPStaticUtils.getString("wxOpenAppid"));
        // Counts items by their quoted id keys: six keys split the string into seven pieces, so
        // the length minus one is 6.
        assertEquals(6, SPStaticUtils.getString("appParams").split("\"id\"").length - 1);
        assertEquals(4, SPStaticUtils.getString("newJson").split("\"id\"").length - 1);
        assertEquals("support@mail.example", SPStaticUtils.getString("supporter"));
        assertEquals("ICP备00000000号-1A", SPStaticUtils.getString("beianNo"));
        assertTrue(SPStaticUtils.getString("thirdSharedUrl").endsWith("third_shared.html"));
        assertTrue(SPStaticUtils.getString("collectedUrl").endsWith("collected.html"));
        assertTrue(SPStaticUtils.getString("adSplash").contains("887000001"));
    }

    @Test
    public void initKeepsSavedRolesAndShowsErrors() {
        consent();
        // A role list saved before launch keeps its id 9 entry, and newJson stays empty, as the
        // asserts below check.
        SPStaticUtils.put("appParams", "[{\"id\":9,\"name\":\"x\",\"display\":true}]");
        launch();
        waitFor(() -> !SPStaticUtils.getString("supporter").isEmpty());
        assertTrue(SPStaticUtils.getString("appParams").contains("\"id\":9"));
        assertEquals("", SPStaticUtils.getString("newJson"));

        SPStaticUtils.clear();
        consent();
        // The path suffix sends requests where the backend has no handler; the app shows a toast
        // starting with 出错未知接口 and stores no wxOpenAppid.
        Url.baseUrl += "/x";
        launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("出错未知接口"));
        assertEquals("", SPStaticUtils.getString("wxOpenAppid"));
    }

    @Test
    public void splashAdOfLowestIndexSkipsToMain() {
        consent();
        InitApp.sInit = false;
        // Re-runs the application's onCreate with sInit cleared, so the init runs again and is
        // awaited.
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> InitApp.sInit);
        SPStaticUtils.put("adSplash", SLOTS);
        Intent ad = launch();
        // Consent was given, so no prompt is shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ShowSplashActivity.class.getName(), name(ad));
        // isMain is true: closing the ad goes on to MainActivity, as checked below.
        assertTrue(ad.getBooleanExtra("isMain", false));
        Activity show = Robolectric.buildActivity(ShowSplashActivity.class, ad).setup().get();
        // content's first child wraps the ad view; its child 0 shows the slot code and child 1
        // closes it.
        ViewGroup adView = (ViewGroup) ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
        adView = (ViewGroup) adView.getChildAt(0);
        assertEquals("广告 887000001", ((TextView) adView.getChildAt(0)).getText().toString());
        adView.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), name(next()));
        assertTrue(show.isFinishing());
    }

    @Test
    public void splashAdRules() {
        consent();
        InitApp.initApp();
        waitFor(() -> InitApp.sInit);
        // The init answer stores nothing, so the slots below are what AdUtil reads.
        Url.baseUrl += "/x";
        // A slot with display false sends the launch straight to MainActivity, yet its code still
        // becomes kaiping.
        SPStaticUtils.put("adSplash", "[{\"code\":\"887000009\",\"display\":false,\"index\":0}]");
        assertEquals(MainActivity.class.getName(), name(launch()));
        assertEquals("887000009", ConstantTag.kaiping);

        // With no slots stored, kaiping keeps 887000009 from the step above and the ad shows that
        // code.
        SPStaticUtils.put("adSplash", "");
        assertEquals(ShowSplashActivity.class.getName(), name(launch()));
        ViewGroup adView = (ViewGroup) AdSplashUtil.mYcsjSplashAd.getSplashView();
        assertEquals("广告 887000009", ((TextView) adView.getChildAt(0)).getText().toString());

        // An empty kaiping and an empty slot code lead straight to MainActivity.
        ConstantTag.kaiping = "";
        SPStaticUtils.put("adSplash", "[{\"code\":\"\",\"display\":true,\"index\":0}]");
        assertEquals(MainActivity.class.getName(), name(launch()));

        // With sInit false the launch goes to MainActivity even though kaiping is set.
        InitApp.sInit = false;
        ConstantTag.kaiping = "887000000";
        assertEquals(MainActivity.class.getName(), name(launch()));
    }
}
