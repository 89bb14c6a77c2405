/*
 * Drives MainActivity under Robolectric to check the settings tab: the header rows for guest,
 * signed-in and signed-out users, the activities its rows start, the VIP button's text, enabling
 * and contrast, the overlay switch, and the about and more-settings pages it adds. Each test seeds
 * SPStaticUtils preferences to pick a user state, builds the activity with start, then reaches the
 * tab by posting the bottom-bar event. Taps go through tap, which first moves the main looper
 * clock on by a second. Started activities are read off the application's queue in order, so
 * drainStarted empties it before a step whose intent is checked.
 */
package com.welritra.lovebot.navigation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPStaticUtils;
import com.lzf.easyfloat.EasyFloat;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.eventbus.BackToIndexEvent;
import com.welritra.lovebot.eventbus.EventBusloginWay;
import com.welritra.lovebot.eventbus.EventSignin;
import com.welritra.lovebot.eventbus.RefreshInfo;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.my.PayActivity;
import com.welritra.lovebot.rxhttp.Url;
import com.welritra.lovebot.view.bottom.EcBottomFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    /**
     * Set by selectSettings; every helper that reads rows goes through it, so selectSettings must
     * run before them.
     */
    private SettingsFragment settings;

    private void start() {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // fragments exist before any lookup.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Selects the settings tab through the bottom bar, as the app does. */
    private void selectSettings() {
        // Index 3 selects the settings tab, and the default bus delivers it as the app's own posts
        // are delivered.
        EventBus.getDefault().post(new BackToIndexEvent(3));
        // Runs the fragment transaction the event queued, so the lookup below finds the fragment.
        shadowOf(getMainLooper()).idle();
        // The tab lives in the bottom fragment's child manager under its class name; the cast
        // gives null if that tab was never added.
        settings = (SettingsFragment) find(EcBottomFragment.class).getChildFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
    }

    private void openSettings() {
        start();
        selectSettings();
    }

    /**
     * Pages opened from settings are added to the activity's manager, tagged with their class
     * name, so this gives null once a page is closed.
     */
    private Fragment find(Class<?> page) {
        return controller.get().getSupportFragmentManager().findFragmentByTag(page.getName());
    }

    /** Taps a settings row and returns the page it started. */
    private Fragment open(int row, Class<?> page) {
        tap(settings.requireView().findViewById(row));
        return find(page);
    }

    private String text(int id) {
        return text(settings, id);
    }

    /** The text of a visible view, null when it is hidden. */
    private static String text(Fragment f, int id) {
        TextView v = f.requireView().findViewById(id);
        // GONE and INVISIBLE both give null, so assertNull checks that a row is hidden.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /** Contrast of the VIP button's text on its background, laid over a white page. */
    private double vipContrast() {
        TextView vip = settings.requireView().findViewById(R.id.tv_vip);
        // The background must be a GradientDrawable; its solid colour is read as a state list and
        // its default colour is used.
        int background = ((GradientDrawable) vip.getBackground()).getColor().getDefaultColor();
        // calculateContrast rejects a translucent background, so the button colour is first
        // composited over white; tests require at least 4.5.
        return ColorUtils.calculateContrast(vip.getCurrentTextColor(), ColorUtils.compositeColors(background, Color.WHITE));
    }

    /** A tap a second after the last one, so isCenterFastClick lets it through. */
    private static void tap(View v) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        // Runs whatever the click posted, so its effects are visible to the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Removes the intent from the shadow queue and gives null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drainStarted() {
        // Each call consumes one intent, so the empty body is enough to clear the queue.
        while (nextStarted() != null) {
        }
    }

    private static String started() {
        // Throws a NullPointerException when nothing was started, so it is only used after a step
        // that must start an activity.
        return nextStarted().getComponent().getClassName();
    }

    private static String popText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
    }

    @Test
    public void guestSeesBindButtonAndRowsOpenTheirPages() {
        start();
        // The guest login made at start-up stores a token; waiting for it keeps the later header
        // checks from racing that login.
        waitFor(() -> !SPStaticUtils.getString("token", "").isEmpty());
        drainStarted();
        selectSettings();
        // Showing the tab for a user with a token starts no activity.
        assertNull(nextStarted());
        assertEquals("点击绑定", text(R.id.tv_login));
        assertNull(text(R.id.tv_name));
        assertNull(text(R.id.tv_tuichu));
        assertEquals("ID:" + SPStaticUtils.getString("uid"), text(R.id.tv_id));
        assertEquals("立即解锁", text(R.id.tv_vip));
        waitFor(() -> !SPStaticUtils.getString("vipjson", "").isEmpty());
        String json = SPStaticUtils.getString("vipjson");
        assertTrue(json, json.contains("\"days\":\"-1\",\"isSelect\":true,\"isFavorable\":true"));
        // The marker is followed by more JSON, so two parts from split mean exactly one selected
        // entry.
        assertEquals(2, json.split("isSelect\":true").length);

        // Each tap below starts one activity, and the intents are read back in that order.
        tap(settings.requireView().findViewById(R.id.tv_login));
        assertEquals(LoginActivity.class.getName(), started());
        tap(settings.requireView().findViewById(R.id.tv_vip));
        assertEquals(PayActivity.class.getName(), started());
        tap(settings.requireView().findViewById(R.id.linear_yszc));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("TITLE"));
        tap(settings.requireView().findViewById(R.id.rlinear_yhxy));
        assertEquals("用户协议", nextStarted().getStringExtra("TITLE"));
    }

    @Test
    public void withoutTokenFirstDisplayOpensLogin() {
        // Port 1 on the loopback address refuses connections, so the start-up login cannot get a
        // token.
        Url.baseUrl = "http://127.0.0.1:1";
        openSettings();
        String login = null;
        // Scans the started intents until one is LoginActivity; login turns into "" only then and
        // stays null if no such intent was queued.
        for (Intent i = nextStarted(); i != null && login == null; i = nextStarted()) {
            login = LoginActivity.class.getName().equals(i.getComponent().getClassName()) ? "" : null;
        }
        assertEquals("", login);
        assertEquals("点击登录", text(R.id.tv_login));
    }

    @Test
    public void weChatUserLogsOutThroughConfirmPop() {
        SPStaticUtils.put("token", "t");
        SPStaticUtils.put("nickName", "小明");
        SPStaticUtils.put("loginType", 2);
        // Token, name and loginType are stored before start, so the tab first draws as a signed-in
        // user.
        openSettings();
        assertEquals("小明", text(R.id.tv_name));
        assertNull(text(R.id.tv_login));
        tap(settings.requireView().findViewById(R.id.tv_tuichu));
        assertEquals("是否要退出登录?", popText());
        // Confirming stores loginType -1 and resets the header before the guest login below.
        confirm();
        assertEquals(-1, SPStaticUtils.getInt("loginType"));
        assertEquals("点击登录", text(R.id.tv_login));
        assertNull(text(R.id.tv_tuichu));
        // EventSignin: MainActivity logs in again as a guest.
        waitFor(() -> SPStaticUtils.getInt("loginType") == 1);
        assertEquals("点击绑定", text(R.id.tv_login));
    }

    @Test
    public void vipButtonFollowsStoredServicesAndLoginWayClears() {
        SPStaticUtils.put("token", "t");
        // With loginType 3 the logout row stays hidden, as checked below.
        SPStaticUtils.put("loginType", 3);
        SPStaticUtils.put("viptype", "[{\"name\":\"永久会员\",\"expired\":\"2099-12-31 23:59:59\"}]");
        openSettings();
        // An expiry in the future gives the member text and a disabled button.
        assertEquals("您已经是会员", text(R.id.tv_vip));
        assertTrue(vipContrast() >= 4.5);
        assertFalse(settings.requireView().findViewById(R.id.tv_vip).isEnabled());
        assertNull(text(R.id.tv_tuichu));
        SPStaticUtils.put("viptype", "[{\"name\":\"月度会员\",\"expired\":\"2020-01-01 00:00:00\"}]");
        // No looper idle follows, so the assertions need the RefreshInfo handler to run inside
        // post.
        EventBus.getDefault().post(new RefreshInfo());
        assertEquals("会员已经过期", text(R.id.tv_vip));
        assertTrue(settings.requireView().findViewById(R.id.tv_vip).isEnabled());
        drainStarted();
        // Clears the token, starts login and puts the VIP button back to its unlock text, whose
        // contrast is checked again.
        EventBus.getDefault().post(new EventBusloginWay());
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("", SPStaticUtils.getString("token"));
        assertEquals("立即解锁", text(R.id.tv_vip));
        assertTrue(vipContrast() >= 4.5);
        assertEquals("点击登录", text(R.id.tv_login));
    }

    @Test
    public void floatingWindowSwitchFollowsOverlayPermission() {
        SPStaticUtils.put("token", "t");
        openSettings();
        Switch sw = settings.requireView().findViewById(R.id.recy_sz);
        drainStarted();
        // Without the permission its system page opens; back on resume the switch follows it.
        sw.performClick();
        // The flag is stored before the permission check, and the switch stays disabled while the
        // permission page is open.
        assertTrue(SPStaticUtils.getBoolean("XUANFU"));
        assertFalse(sw.isEnabled());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        // Resuming checks the permission again; still denied, the switch and flag go back to off.
        controller.pause().resume();
        assertFalse(sw.isChecked());
        assertFalse(SPStaticUtils.getBoolean("XUANFU"));
        // The switch is enabled again only after this second of looper time passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sw.isEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        sw.performClick();
        // With the permission granted the click shows the floating window under this tag instead
        // of opening the system page.
        assertTrue(EasyFloat.Companion.isShow("xuanfuchuang"));
        assertTrue(SPStaticUtils.getBoolean("XUANFU"));
        // Keeps the second click a second away from the first before switching the window off.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        sw.performClick();
        assertFalse(EasyFloat.Companion.isShow("xuanfuchuang"));
        assertFalse(SPStaticUtils.getBoolean("XUANFU"));
    }

    @Test
    public void aboutShowsDefaultsAndDeactivatesAccount() {
        start();
        // Waits for the guest token so the about page opens as a guest user.
        waitFor(() -> !SPStaticUtils.getString("token", "").isEmpty());
        selectSettings();
        Fragment about = open(R.id.rlinear_gywm, WithregardtoFragment.class);
        assertEquals("support@mail.example", text(about, R.id.tv_supporter));
        assertEquals("0000000000", text(about, R.id.tv_beianNo));
        // The version line is built from the version number row, which must not be empty.
        assertEquals("official  v" + text(about, R.id.tv_banbenhao), text(about, R.id.tv_banben));
        assertFalse(text(about, R.id.tv_banbenhao).isEmpty());
        // A guest (fast login) is not offered deactivation.
        assertNull(text(about, R.id.tv_zhuaixao));
        // The title bar's first child acts as back and removes the about page.
        tap(((ViewGroup) about.requireView().findViewById(R.id.title_bar)).getChildAt(0));
        assertNull(find(WithregardtoFragment.class));

        // Changing loginType needs no restart; the about page is opened again and reads it on
        // display.
        SPStaticUtils.put("loginType", 2);
        about = open(R.id.rlinear_gywm, WithregardtoFragment.class);
        tap(about.requireView().findViewById(R.id.tv_zhuaixao));
        assertEquals("是否要注销账号?", popText());
        confirm();
        // The page closes only once the confirmed deactivation has been answered.
        waitFor(() -> find(WithregardtoFragment.class) == null);
        assertEquals(-1, SPStaticUtils.getInt("loginType"));
        assertEquals("点击登录", text(R.id.tv_login));
    }

    @Test
    public void deactivateWithClosedTokenGoesToLogin() {
        // With this token the confirmed deactivation ends by clearing it and starting login, while
        // the about page stays added.
        SPStaticUtils.put("token", "closed");
        SPStaticUtils.put("loginType", 3);
        openSettings();
        Fragment about = open(R.id.rlinear_gywm, WithregardtoFragment.class);
        tap(about.requireView().findViewById(R.id.tv_zhuaixao));
        // Drained after the tap and before confirming, so only the intent that confirm causes is
        // left.
        drainStarted();
        confirm();
        waitFor(() -> SPStaticUtils.getString("token").isEmpty());
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(about.isAdded());
    }

    @Test
    public void moreSettingsOpensStoredListsAndAppDetails() {
        openSettings();
        // EventSignin runs the app init, which stores the lists' URLs.
        EventBus.getDefault().post(new EventSignin());
        waitFor(() -> !SPStaticUtils.getString("collectedUrl", "").isEmpty());
        drainStarted();
        Fragment more = open(R.id.rlinear_gdsz, MoreSettingFragment.class);
        tap(more.requireView().findViewById(R.id.rect_qingdan));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Each list row opens WebActivity with the URL stored by the init above.
        assertEquals("https://docs.example/doc/third_shared.html", web.getStringExtra("URL"));
        tap(more.requireView().findViewById(R.id.rect_shoujixinxi));
        web = nextStarted();
        assertEquals("https://docs.example/doc/collected.html", web.getStringExtra("URL"));
        assertEquals("已收集个人信息清单", web.getStringExtra("TITLE"));
        tap(more.requireView().findViewById(R.id.rect_quanxian));
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page is opened for this app's own package through a package: URI.
        assertEquals("package:com.welritra.lovebot", details.getDataString());
        tap(more.requireView().findViewById(R.id.img_close));
        assertNull(find(MoreSettingFragment.class));
    }

    @Test
    public void webActivityShowsPageUnderTitle() {
        // Builds WebActivity directly with the same URL and TITLE extras the settings rows pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", "https://docs.example/a.html").putExtra("TITLE", "用户协议");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView page = web.findViewById(R.id.webView);
        // The shadow WebView records the URL given to loadUrl.
        assertEquals("https://docs.example/a.html", shadowOf(page).getLastLoadedUrl());
        web.findViewById(R.id.img_close).performClick();
        assertTrue(web.isFinishing());
    }
}
