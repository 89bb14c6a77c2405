/*
 * Runs PayActivity under Robolectric after a WeChat login and checks the plan list, the switch
 * between payment methods, and both payment routes. The static fields WXAPIFactory.payErrCode and
 * PayTask.resultStatus set what WeChat and Alipay answer, and server.markPaid sets what the server
 * reports for an order. For WeChat, an order the server reports paid succeeds whatever WeChat
 * answers. Plans come from the stored "vipjson" when the screen opens. A purchase ends with the
 * screen finishing and "viptype" naming the plan.
 */
package com.welritra.lovebot.my;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPStaticUtils;
import com.melveria.instantreply.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.ad.splash.AdSplashUtil;
import com.welritra.lovebot.wxapi.WXEntryActivity;
import com.welritra.lovebot.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {

    /** The plans as the settings screen stores them: the one-time plan chosen. */
    private static final String PLANS = "[{\"id\":\"1\",\"name\":\"月度会员\",\"price\":\"19.9\",\"oriPrice\":\"39.9\","
            + "\"dayPrice\":\"0.66\",\"days\":\"30\"},{\"id\":\"2\",\"name\":\"季度会员\",\"price\":\"39.9\","
            + "\"oriPrice\":\"99.9\",\"dayPrice\":\"0.44\",\"days\":\"90\"},{\"id\":\"3\",\"name\":\"永久会员\","
            + "\"price\":\"99.9\",\"oriPrice\":\"299.9\",\"dayPrice\":\"0.01\",\"days\":\"-1\",\"isSelect\":true}]";

    private ActivityController<PayActivity> screen;
    private Activity pay;

    @Before
    public void setUp() {
        // Every media source is given a 3000 ms duration, which lets the screen's clip play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Frames only as the clock is moved on: the endless ticker would keep an idle looper busy.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void unpaid() {
        // Both answers are static, so each test ends by setting them back to a refused payment;
        // otherwise ERR_OK or "9000" would carry into the next test.
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        PayTask.resultStatus = "6001";
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tap(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /** A WeChat login through the login screen, with this answer of WeChat's if one is given. */
    private static Intent signIn(Intent wechat) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get(), R.id.img_confirm_agreement);
        tap(login.get(), R.id.tv_wx_login);
        // Null means the answer the tap just started is used; passing an earlier answer signs in
        // as that same WeChat account again.
        Intent answer = wechat == null ? next() : wechat;
        // The answer's screen closes in onCreate, so Android goes no further with it.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        waitFor(login.get()::isFinishing);
        login.pause().stop().destroy();
        return answer;
    }

    private static void waitForWeChat() {
        // peek leaves the intent queued, so the caller's next() still gets it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private void open() {
        open(PLANS);
    }

    private void open(String plans) {
        SPStaticUtils.put("vipjson", plans);
        screen = Robolectric.buildActivity(PayActivity.class).setup();
        pay = screen.get();
        // 100 ms of main-looper time lets the plan list lay out its rows before tests read them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Back from the login screen with nothing under it: a splash ad may have been started.
        while (next() != null) ;
    }

    private View plan(int row) {
        // Rows show the plans in reverse of stored order: row 0 is the third plan, "永久会员", and row
        // 2 is the first.
        return ((RecyclerView) pay.findViewById(R.id.recyclerView)).getChildAt(row);
    }

    private int background(int row) {
        // The resource the row background was created from, which tells a selected row from an
        // unselected one.
        return shadowOf(plan(row).findViewById(R.id.rrelative).getBackground()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String latteToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast carries a custom view whose text sits in tv_msg; the result is null when no
        // toast has been shown.
        return toast == null ? null : text(toast.getView(), com.ixtezo.core.R.id.tv_msg);
    }

    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buyWithWeChat() {
        LoginTest.Refreshes refreshes = new LoginTest.Refreshes();
        EventBus.getDefault().register(refreshes);
        MediaPlayer[] clip = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clip[0] = player);
        Intent wechat = signIn(null);
        open();
        // The stored choice shows selected at row 0, WeChat is the default method and the
        // agreement box starts ticked. The ticker has Integer.MAX_VALUE items and keeps scrolling,
        // and the clip plays looping at left volume 0.
        assertEquals("永久会员", text(plan(0), R.id.tv_jidu));
        assertEquals("月度会员", text(plan(2), R.id.tv_jidu));
        assertEquals(R.drawable.drawable_pay_item_bj_yj_yes, background(0));
        assertEquals(R.mipmap.icon_icon_yes, icon(pay, R.id.img_wx));
        assertTrue(pay.findViewById(R.id.img_confirm_agreement).isActivated());
        RecyclerView ticker = pay.findViewById(R.id.recyclerView_h);
        assertEquals(Integer.MAX_VALUE, ticker.getAdapter().getItemCount());
        assertTrue(ticker.getLayoutManager().isSmoothScrolling());
        assertTrue(clip[0].isPlaying() && clip[0].isLooping());
        assertEquals(0f, shadowOf(clip[0]).getLeftVolume(), 0f);

        // WeChat answers unpaid; the server says the order is unpaid: the screen stays.
        tap(pay, R.id.tv_cleck);
        waitForWeChat();
        Robolectric.buildActivity(WXPayEntryActivity.class, next()).setup();
        assertEquals("付款失败", latteToast());
        assertFalse(pay.isFinishing());

        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;
        tap(pay, R.id.tv_cleck);
        waitForWeChat();
        // The order is marked paid before WeChat's answer is delivered, so the check that follows
        // finds it paid. The count of 2 is one RefreshInfo from the login and one from the
        // purchase.
        server.markPaid(server.lastOrderId());
        Robolectric.buildActivity(WXPayEntryActivity.class, next()).setup();
        waitFor(pay::isFinishing);
        assertEquals("付款成功", latteToast());
        assertTrue(SPStaticUtils.getString("viptype").contains("永久会员"));
        assertEquals(2, refreshes.count);

        // The plan comes back with the next login.
        SPStaticUtils.clear();
        signIn(wechat);
        assertTrue(SPStaticUtils.getString("viptype").contains("永久会员"));
    }

    @Test
    public void serverSaysPaidWhateverWeChatAnswers() {
        signIn(null);
        open();
        tap(pay, R.id.tv_cleck);
        waitForWeChat();
        // payErrCode is not set to ERR_OK here; the paid order alone makes the purchase succeed.
        server.markPaid(server.lastOrderId());
        Robolectric.buildActivity(WXPayEntryActivity.class, next()).setup();
        waitFor(pay::isFinishing);
        assertEquals("付款成功", latteToast());
    }

    @Test
    public void noSplashAdBackFromWeChatPay() {
        adServiceReady();
        signIn(null);
        open();
        tap(pay, R.id.tv_cleck);
        waitForWeChat();
        Intent wechat = next();
        // WeChat comes to the front: the pay screen goes to the background, which loads an ad.
        screen.pause().stop();
        // Sending the pay screen to the background loads a splash ad, and the test waits until one
        // is held.
        waitFor(() -> AdSplashUtil.mYcsjSplashAd != null);
        ActivityController<WXPayEntryActivity> answer = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).create();
        // Android starts only a screen that is not finishing after onCreate.
        assertFalse(answer.get().isFinishing());
        // Once started and resumed, the answer screen finishes. The pay screen then comes back,
        // and no splash ad screen is started.
        answer.start().resume();
        assertTrue(answer.get().isFinishing());
        screen.restart().resume();
        answer.pause().stop().destroy();
        assertNull(next());
        // The ad is static, so it is cleared to keep later tests from seeing it.
        AdSplashUtil.mYcsjSplashAd = null;
    }

    @Test
    public void buyTappedPlanWithAlipay() throws InterruptedException {
        signIn(null);
        open();
        plan(1).performClick();
        // After a second of looper time, the tapped quarterly plan at row 1 shows selected and row
        // 0 shows unselected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.drawable_pay_item_bj_yj_no, background(0));
        assertEquals(R.drawable.drawable_pay_item_bj_yes, background(1));
        // line_zfb switches the method to Alipay, and the two icons swap.
        tap(pay, R.id.line_zfb);
        assertEquals(R.mipmap.icon_icon_yes, icon(pay, R.id.img_zfb));
        assertEquals(R.mipmap.icon_icon_on, icon(pay, R.id.img_wx));

        tap(pay, R.id.tv_cleck);
        // Alipay's answer comes back asynchronously, and the status left by the previous test's
        // reset makes the payment fail.
        waitFor(() -> "付款失败".equals(latteToast()));
        assertFalse(pay.isFinishing());

        PayTask.resultStatus = "9000";
        String unpaid = server.lastOrderId();
        tap(pay, R.id.tv_cleck);
        // The order is paid as it is created, before the main looper runs on to Alipay's answer.
        long end = System.currentTimeMillis() + 10_000;
        while (unpaid.equals(server.lastOrderId())) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        server.markPaid(server.lastOrderId());
        waitFor(pay::isFinishing);
        // "viptype" names the tapped quarterly plan, not the one-time plan that was selected at
        // first.
        String viptype = SPStaticUtils.getString("viptype");
        assertTrue(viptype.contains("季度会员"));
        assertFalse(viptype.contains("永久会员"));
    }

    @Test
    public void storedChoiceMovesToTheTappedFirstRow() {
        // Moves isSelect from the third plan to the first, the monthly plan, which shows at row 2.
        // Tapping row 0 then moves the selection there.
        open(PLANS.replace(",\"isSelect\":true", "").replace("\"days\":\"30\"", "\"days\":\"30\",\"isSelect\":true"));
        assertEquals(R.drawable.drawable_pay_item_bj_yes, background(2));
        plan(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.drawable_pay_item_bj_yj_yes, background(0));
        assertEquals(R.drawable.drawable_pay_item_bj_no, background(2));
    }

    @Test
    public void huaweiChannelAsksForAgreementAndUnknownUserGetsNoOrder() {
        // "CHANNEL" meta-data set to "huawei" makes the agreement box start unticked, so paying
        // first needs the box ticked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "huawei");
        open();
        assertFalse(pay.findViewById(R.id.img_confirm_agreement).isActivated());
        tap(pay, R.id.tv_cleck);
        assertEquals("请同意《用户协议》《隐私政策》", ShadowToast.getTextOfLatestToast());

        tap(pay, R.id.img_confirm_agreement);
        tap(pay, R.id.tv_cleck);
        // No one has signed in, so the server answers "用户不存在" and no payment screen is started.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next());
    }
}
