/*
 * Runs LoginActivity and WXEntryActivity under Robolectric and checks what a WeChat login or bind
 * stores with SPStaticUtils. A test opens the login screen, ticks the agreement box, taps the
 * WeChat button and takes the intent the tap started toward WXEntryActivity. Building that
 * activity from the intent delivers WeChat's answer, and the login screen then finishes. Replaying
 * an earlier answer, or clearing "wechat_account" before a tap, decides which WeChat account the
 * answer comes from. Refreshes counts RefreshInfo events and is reused by PayTest.
 */
package com.welritra.lovebot.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.melveria.instantreply.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.eventbus.RefreshInfo;
import com.welritra.lovebot.index.KeyUtil;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.wxapi.WXEntryActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import rxhttp.RxHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    public static class Refreshes {
        /**
         * Number of RefreshInfo events received since registration. A login adds one, and PayTest
         * expects 2 after a login followed by a purchase.
         */
        int count;

        @Subscribe
        public void on(RefreshInfo event) {
            count++;
        }
    }

    private ActivityController<LoginActivity> screen;
    private Activity login;

    private void open() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the WeChat button and returns WeChat's answer, on its way to WXEntryActivity. */
    private Intent tapWeChat() {
        // The clock moves on a second before each tap, so back-to-back taps are a second apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_wx_login).performClick();
        // Null when the tap started nothing, as happens while the agreement box is unticked.
        return next();
    }

    /** WeChat's answer reaches WXEntryActivity; waits until the screen closes. */
    private void answer(Intent wechat) {
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
        // The screen finishes once the answer's request completes. Its controller is then taken
        // through pause, stop and destroy so the next open() starts fresh.
        waitFor(login::isFinishing);
        screen.pause().stop().destroy();
    }

    /** WeChat on this device is signed in to another account. */
    private static void otherWeChatAccount() {
        RuntimeEnvironment.getApplication().getSharedPreferences("wechat_account", 0).edit().clear().commit();
    }

    /** A WeChat login ticking the box first; returns WeChat's answer. */
    private Intent wxLogin() {
        open();
        login.findViewById(R.id.img_confirm_agreement).performClick();
        Intent wechat = tapWeChat();
        answer(wechat);
        return wechat;
    }

    @Test
    public void freshUserLogsInWithWeChat() {
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        open();
        assertEquals("微信登录", ((TextView) login.findViewById(R.id.tv_login)).getText().toString());

        // With the box unticked, the tap starts nothing and a toast asks for agreement.
        assertNull(tapWeChat());
        assertEquals("请同意《使用条款》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.img_confirm_agreement).performClick();
        Intent wechat = tapWeChat();
        // The loading dialog is shown from the tap until the answer has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        answer(wechat);

        assertFalse(loading.isShowing());
        // A new account's WeChat login stores loginType 2 and firstReg "1", and it stores
        // "viptype" as an empty string rather than leaving it unset; without it, the default
        // "unset" would come back. Exactly one RefreshInfo is sent.
        assertEquals(2, SPStaticUtils.getInt("loginType"));
        assertTrue(SPStaticUtils.getString("nickName").startsWith("微信用户"));
        assertFalse(SPStaticUtils.getString("uid").isEmpty());
        assertFalse(SPStaticUtils.getString("token").isEmpty());
        assertEquals("1", SPStaticUtils.getString("firstReg"));
        assertEquals("", SPStaticUtils.getString("viptype", "unset"));
        assertEquals(1, refreshes.count);
    }

    @Test
    public void bindKeepsSessionOfSameUserAndTakesOverAnother() {
        Intent first = wxLogin();
        String firstUid = SPStaticUtils.getString("uid");
        String firstToken = SPStaticUtils.getString("token");
        // Clearing the settings and switching account makes the second wxLogin a new user with its
        // own uid and token.
        SPStaticUtils.clear();
        otherWeChatAccount();
        wxLogin();
        String uid = SPStaticUtils.getString("uid");
        String token = SPStaticUtils.getString("token");
        String nickName = SPStaticUtils.getString("nickName");

        // A new WeChat account is bound to the signed-in user: only the profile changes.
        otherWeChatAccount();
        open();
        assertEquals("微信绑定", ((TextView) login.findViewById(R.id.tv_login)).getText().toString());
        login.findViewById(R.id.img_confirm_agreement).performClick();
        answer(tapWeChat());
        assertEquals(3, SPStaticUtils.getInt("loginType"));
        assertEquals(uid, SPStaticUtils.getString("uid"));
        assertEquals(token, SPStaticUtils.getString("token"));
        assertNotEquals(nickName, SPStaticUtils.getString("nickName"));

        // The WeChat account of the first user: the whole session becomes that user's.
        open();
        login.findViewById(R.id.img_confirm_agreement).performClick();
        // The tap's own answer is dropped and the first user's earlier answer is replayed. The
        // bind meets an account that already has a user, and that user's uid and token replace the
        // session.
        tapWeChat();
        answer(first);
        assertEquals(3, SPStaticUtils.getInt("loginType"));
        assertEquals(firstUid, SPStaticUtils.getString("uid"));
        assertEquals(firstToken, SPStaticUtils.getString("token"));
    }

    @Test
    public void returningUserGetsSavedRolesBack() {
        wxLogin();
        String uid = SPStaticUtils.getString("uid");
        String nickName = SPStaticUtils.getString("nickName");
        // Two roles, only the first marked display, are saved to the server under this user's
        // token by the signed send_extra_data request.
        String json = "{\"body\":{\"extraData\":{\"roles\":[{\"id\":1,\"name\":\"高情商\",\"display\":true},"
                + "{\"id\":5,\"name\":\"霸道\",\"display\":false}]}}}";
        RxHttp.postJson("/api/auth/v1/send_extra_data").addAll(json)
                .addHeader("nonce-str", "n").addHeader("request-time", "1")
                .addHeader("Authorization", AddHeaderUtil.getAuthorization("n", "1", json))
                .addHeader("user-token", SPStaticUtils.getString("token"))
                .toObservable(APPInitBean.class).blockingFirst();
        SPStaticUtils.clear();

        open();
        login.findViewById(R.id.img_confirm_agreement).performClick();
        answer(tapWeChat());
        assertEquals(uid, SPStaticUtils.getString("uid"));
        assertEquals(nickName, SPStaticUtils.getString("nickName"));
        // Logging in again after clearing stores firstReg "0" and brings the saved roles back:
        // getAllReveal holds both, getListNewJsonStr only the one with display true.
        assertEquals("0", SPStaticUtils.getString("firstReg"));
        assertEquals(2, KeyUtil.getAllReveal().size());
        assertEquals(1, KeyUtil.getListNewJsonStr().size());
        assertEquals("高情商", KeyUtil.getListNewJsonStr().get(0).name);
    }

    @Test
    public void deniedLoginClosesLoading() {
        open();
        login.findViewById(R.id.img_confirm_agreement).performClick();
        Intent wechat = tapWeChat();
        // A cancelled answer replaces WeChat's extras: the dialog closes and the screen stays
        // open.
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        denied.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, wechat.replaceExtras(extras)).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindWithClosedSessionShowsServerMessage() {
        // A stored uid and token make this a bind. The server rejects the token and its message is
        // shown, the screen stays, the dialog closes and loginType is never written.
        SPStaticUtils.put("token", "stale");
        SPStaticUtils.put("uid", "1");
        open();
        login.findViewById(R.id.img_confirm_agreement).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, tapWeChat()).setup();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, SPStaticUtils.getInt("loginType", -1));
    }

    @Test
    public void agreementLinksOpenWebPages() {
        open();
        // Each agreement link opens a web page whose TITLE extra names that page.
        login.findViewById(R.id.tv_sytk).performClick();
        assertEquals("用户协议", next().getStringExtra("TITLE"));
        login.findViewById(R.id.tv_yszc).performClick();
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("TITLE"));
    }
}
