/*
 * Drives the keyboard service under Robolectric and checks what each key and role tap does to the
 * editor, the stored settings and the screens started. The service's input view sits under an
 * EditText in a plain activity, and its input connection is bound to that editor. Setup stores two
 * roles and two plans, then shows the view. Each test stages clipboard text, tallies and
 * membership with SPStaticUtils and reads the results back. Role taps send RxHttp requests, so
 * tests that need a reply log in first to store a token, and every tap is followed by waiting for
 * the static isLoad flag to clear.
 */
package com.welritra.lovebot.keyboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.app.InitApp;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.eventbus.OpenKeyEvent;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.Url;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import rxhttp.RxHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeyboardServiceTest extends AppTestBase {

    private static final String HINT = "复制对方的话粘贴到这里";

    /** The service, bound to an editor as the system binds it (calls reach the editor on its thread). */
    public static class Ime extends KeyboardService {
        /**
         * Set by bindKeyboard to a wrapper around the editor's own connection and returned instead
         * of the system's, so every text the service commits or deletes lands in the test's
         * editor.
         */
        InputConnection ic;

        @Override
        public InputConnection getCurrentInputConnection() {
            return ic;
        }
    }

    private Ime ime;
    private View kb;
    private EditText editor;
    /**
     * Last OpenKeyEvent seen on the EventBus; it stays null until a test registers this object.
     */
    private OpenKeyEvent opened;

    @Subscribe
    public void onOpenKey(OpenKeyEvent event) {
        opened = event;
    }

    @Before
    public void bindKeyboard() {
        consent();
        InitApp.initApp();
        // Stored before the service and its view are created, so the first show already lists the
        // two roles "高情商" and "幽默" and holds two plans, the second marked selected.
        SPStaticUtils.put("newJson", "[{\"id\":1,\"name\":\"高情商\",\"display\":true},{\"id\":2,\"name\":\"幽默\",\"display\":true}]");
        SPStaticUtils.put("vipjson", "[{\"id\":\"1\",\"name\":\"月度会员\",\"price\":\"19.9\",\"dayPrice\":\"0.66\"},"
                + "{\"id\":\"3\",\"name\":\"永久会员\",\"price\":\"99.9\",\"dayPrice\":\"0.01\",\"isSelect\":true}]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        ime = Robolectric.setupService(Ime.class);
        // The input view is put into the activity's layout under the editor, so its rows are laid
        // out and roles() and click() can reach real children.
        kb = ime.onCreateInputView();
        editor = new EditText(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(editor);
        root.addView(kb);
        activity.setContentView(root);
        editor.requestFocus();
        // Deletions are posted to the main looper and reported done at once. The held delete key
        // deletes from a thread nested in KeyboardService, and posting moves each edit onto the
        // editor's own thread; the text changes only when the main looper next runs.
        ime.ic = new InputConnectionWrapper(editor.onCreateInputConnection(new EditorInfo()), false) {
            @Override
            public boolean deleteSurroundingText(int before, int after) {
                new Handler(Looper.getMainLooper()).post(() -> super.deleteSurroundingText(before, after));
                return true;
            }
        };
        // Each test starts from a view that has been shown once.
        show();
    }

    private void show() {
        // Follows the order the system uses to show a keyboard: input starts on a new EditorInfo,
        // the window is shown, then the main looper is idled so work the service posts is done
        // before any assertion.
        ime.onStartInputView(new EditorInfo(), false);
        ime.onWindowShown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Idling after the click lets handlers posted by the key run before the test checks
        // anything.
        kb.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clip(String text) {
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    private RecyclerView roles() {
        // The plan list in vip_view uses the same recyclerView id, so the lookup is scoped to
        // emoteview first.
        return kb.findViewById(R.id.emoteview).findViewById(R.id.recyclerView);
    }

    private String roleNames() {
        // Joins each row's tv_type text with spaces, for example "高情商 幽默" for two rows; no rows
        // give "".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < roles().getChildCount(); i++) {
            names.append(((TextView) roles().getChildAt(i).findViewById(R.id.tv_type)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** Taps role i and lets the request finish. */
    private void ask(int i) {
        roles().getChildAt(i).performClick();
        // isLoad is static on KeyboardService; once it is false the request has ended, whether it
        // succeeded or failed.
        waitFor(() -> !KeyboardService.isLoad);
    }

    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Gives the class name relative to the app package, such as ".my.PayActivity", or null
        // when no start is pending. Each call consumes the intent it reads.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private static String b64(String s) {
        // Same encoding the history uses for each question and answer: Base64 of the UTF-8 bytes.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String reply(String role, String question) {
        // The answer the server is expected to give for this role and question; assertions compare
        // the editor's text with it.
        return "[" + role + "] 以男生的口吻回复“" + question + "”：我懂你的意思，我们慢慢聊。";
    }

    private static void vip(long expiresInMs) {
        // The expiry is now plus the offset, in the format shown. For example 86_400_000 ms is one
        // day ahead, a member; -86_400_000 is one day ago, a lapsed plan.
        String expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + expiresInMs));
        SPStaticUtils.put("viptype", "[{\"name\":\"月度会员\",\"expired\":\"" + expired + "\"}]");
    }

    /** What the app's start (MainActivity) does first: a quick login that stores the user's token. */
    private static void login() {
        BodyBean bean = BodyBeanUtil.getHeadBean();
        bean.body = new BodyBean.Body();
        bean.body.thirdFlag = "oaid";
        bean.body.thirdOpenId = BodyBeanUtil.getOaid();
        String json = new Gson().toJson(bean);
        String time = String.valueOf(System.currentTimeMillis());
        // Signed as the app signs it: the Authorization header is computed from the nonce "n", the
        // same time string and the exact JSON body, so all three must match what is sent.
        // blockingFirst waits for the reply on the test thread.
        APPInitBean result = RxHttp.postJson("/api/auth/v1/fast_login").addAll(json)
                .addHeader("nonce-str", "n").addHeader("request-time", time)
                .addHeader("Authorization", AddHeaderUtil.getAuthorization("n", time, json))
                .toObservable(APPInitBean.class).blockingFirst();
        SPStaticUtils.put("token", result.body.token);
    }

    @Test
    public void inputViewShowsHintRolesAndVipKeyOnEachShow() {
        TextView box = kb.findViewById(R.id.tv_zhantie);
        assertEquals(View.VISIBLE, kb.findViewById(R.id.keymainall_view).getVisibility());
        assertEquals(View.GONE, kb.findViewById(R.id.vip_view).getVisibility());
        assertEquals(HINT, box.getText().toString());
        assertEquals("高情商 幽默", roleNames());
        assertEquals(View.VISIBLE, kb.findViewById(R.id.tv_vip).getVisibility());

        // Hidden and shown again: the hint is back; roles are only reloaded after a change ("gaibian" 1).
        box.setText("在吗");
        ime.onWindowHidden();
        // The roles change in storage without "gaibian" being set, so the next show still lists
        // the old two.
        SPStaticUtils.put("newJson", "[{\"id\":3,\"name\":\"温柔\",\"display\":true}]");
        show();
        assertEquals(HINT, box.getText().toString());
        assertEquals("高情商 幽默", roleNames());
        // With "gaibian" at 1 the next show reads "温柔" from the new list, and a plan running one
        // more day hides the tv_vip key.
        SPStaticUtils.put("gaibian", 1);
        vip(86_400_000L);
        show();
        assertEquals("温柔", roleNames());
        assertEquals(View.GONE, kb.findViewById(R.id.tv_vip).getVisibility());
        // A plan that ended a day ago brings the key back.
        vip(-86_400_000L);
        show();
        assertEquals(View.VISIBLE, kb.findViewById(R.id.tv_vip).getVisibility());

        // No roles: the keyboard offers to add some in the app.
        SPStaticUtils.put("newJson", "[]");
        SPStaticUtils.put("gaibian", 1);
        show();
        // With an empty roles list the add key opens MainActivity with the extra "top—position"
        // set to 1.
        click(R.id.tv_addkey);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".MainActivity", intent.getComponent().getShortClassName());
        assertEquals(1, intent.getIntExtra("top—position", -1));
    }

    @Test
    public void pasteBoxTakesTheClipboard() {
        clip("你好，在干嘛呢");
        // Tapping the box fills it from the clipboard.
        click(R.id.tv_zhantie);
        assertEquals("你好，在干嘛呢", ((TextView) kb.findViewById(R.id.tv_zhantie)).getText().toString());
    }

    @Test
    public void roleTypesTheReplyAndSpendsAFreeUse() {
        login();
        // Two free uses ("shiyong") and no membership, so one reply leaves 1.
        SPStaticUtils.put("shiyong", 2);
        clip("hello there");
        click(R.id.tv_zhantie);

        // The first tap sets the static isLoad and the row's own isLoad before any reply arrives.
        roles().getChildAt(0).performClick();
        assertTrue(KeyboardService.isLoad);
        assertTrue(((EmoteAdapter) roles().getAdapter()).getData().get(0).isLoad);
        roles().getChildAt(1).performClick(); // ignored while the first request runs
        waitFor(() -> !KeyboardService.isLoad);

        assertEquals(reply("高情商", "hello there"), editor.getText().toString());
        assertEquals(1, SPStaticUtils.getInt("shiyong"));
        assertEquals("[{\"q\":\"" + b64("hello there") + "\",\"a\":\"" + b64(reply("高情商", "hello there")) + "\"}]",
                SPStaticUtils.getString("chatContent").replace("\\u003d", "="));
        // Once the reply is in, the row's loading flag is clear again.
        assertFalse(((EmoteAdapter) roles().getAdapter()).getData().get(0).isLoad);
    }

    @Test
    public void nothingPastedAsksForTextAndSendsNothing() {
        login();
        SPStaticUtils.put("shiyong", 2);
        // The box still shows HINT, so the tap only shows a toast.
        ask(0);
        assertEquals("请粘贴TA的对话", ShadowToast.getTextOfLatestToast());
        // An empty clipboard is pasted, so ask(1) sends nothing. History, tally and editor stay as
        // they were, and only two toasts have been shown in all.
        clip("");
        click(R.id.tv_zhantie);
        ask(1);
        assertEquals("", SPStaticUtils.getString("chatContent"));
        assertEquals(2, SPStaticUtils.getInt("shiyong"));
        assertEquals("", editor.getText().toString());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void freeUsesRunOutForNonMembersOnly() {
        login();
        // No free uses and no "viptype" stored: the tap shows a toast and opens PayActivity
        // instead of asking.
        SPStaticUtils.put("shiyong", 0);
        clip("在吗");
        click(R.id.tv_zhantie);
        ask(0);
        assertEquals("赠送次数用完了", ShadowToast.getTextOfLatestToast());
        assertEquals(".my.PayActivity", started());
        assertEquals("", SPStaticUtils.getString("chatContent"));

        // The app is on top: it is told to open the purchase screen itself.
        EventBus.getDefault().register(this);
        // With the stored "package" equal to this app and MainActivity on top of the only task,
        // the service posts an OpenKeyEvent of type 1 instead of starting PayActivity.
        // vip(-60_000L) makes the plan a minute expired, so the user still counts as a non-member.
        SPStaticUtils.put("package", RuntimeEnvironment.getApplication().getPackageName());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "com.welritra.lovebot.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        vip(-60_000L);
        ask(0);
        assertEquals(1, opened.type);
        assertNull(started());

        // A plan valid for another day lets the request through, and "shiyong" stays 0 because the
        // reply spends no free use.
        vip(86_400_000L);
        ask(0);
        assertEquals(reply("高情商", "在吗"), editor.getText().toString());
        assertEquals(0, SPStaticUtils.getInt("shiyong"));
    }

    @Test
    public void historyKeepsAnsweredPairsOnly() {
        login();
        SPStaticUtils.put("shiyong", 5);
        // The stored history holds one answered pair and one question without "a". After the new
        // reply, the unanswered entry is gone and the new pair follows the old one.
        SPStaticUtils.put("chatContent", "[{\"q\":\"" + b64("早") + "\",\"a\":\"" + b64("早啊") + "\"},{\"q\":\"" + b64("人呢") + "\"}]");
        clip("今晚有空吗");
        click(R.id.tv_zhantie);
        ask(1);
        assertEquals("[{\"q\":\"" + b64("早") + "\",\"a\":\"" + b64("早啊") + "\"},{\"q\":\"" + b64("今晚有空吗")
                + "\",\"a\":\"" + b64(reply("幽默", "今晚有空吗")) + "\"}]", SPStaticUtils.getString("chatContent").replace("\\u003d", "="));
    }

    @Test
    public void backendRefusalsAndFailures() {
        // The server does not accept this token. With 99 free uses, the local tally cannot be what
        // stops the request. The refusal clears the token, shows a toast and opens LoginActivity.
        SPStaticUtils.put("token", "closed-session");
        SPStaticUtils.put("shiyong", 99);
        clip("hi");
        click(R.id.tv_zhantie);
        ask(0);
        assertEquals("token过期需重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPStaticUtils.getString("token"));
        assertEquals(".my.LoginActivity", started());

        // The backend's own free quota is used up: the purchase screen.
        login();
        // After a fresh login, five requests succeed and the sixth meets the server's own quota,
        // opening PayActivity even though "shiyong" is far from zero.
        for (int i = 0; i < 5; i++) {
            ask(0);
        }
        assertNull(started());
        ask(0);
        assertEquals(".my.PayActivity", started());

        // A loopback port that refuses the connection makes the request fail; the toast starts
        // with "error", and the tapped row's loading flag is cleared.
        Url.baseUrl = "http://127.0.0.1:1";
        ask(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error"));
        assertFalse(((EmoteAdapter) roles().getAdapter()).getData().get(1).isLoad);
    }

    @Test
    public void keys() {
        click(R.id.tv_qh);
        // The switch key's only visible trace here is its entry under the "520it" log tag.
        assertTrue(ShadowLog.getLogsForTag("520it").stream().anyMatch(l -> l.msg.equals("弹出选择输入法")));
        click(R.id.img_sezhi);
        assertEquals(".keyboard.KeyboardManageActivity", started());
        click(R.id.tv_vip);
        assertEquals(".my.PayActivity", started());

        // The VIP view, hidden, holds the stored plans; its keys close it and open the agreement.
        PayAdapter plans = (PayAdapter) ((RecyclerView) kb.findViewById(R.id.vip_view).findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(2, plans.getItemCount());
        // Tapping row 0 moves the selection from the second stored plan to the first, leaving
        // exactly one selected.
        plans.getOnItemClickListener().onItemClick(plans, kb, 0);
        assertTrue(plans.getData().get(0).isSelect);
        assertFalse(plans.getData().get(1).isSelect);
        click(R.id.img_close);
        assertEquals(View.VISIBLE, kb.findViewById(R.id.keymainall_view).getVisibility());
        assertEquals(View.GONE, kb.findViewById(R.id.vip_view).getVisibility());
        click(R.id.tv_yhxy);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("会员协议", web.getStringExtra("TITLE"));

        clip("晚安");
        // tv_zantie commits the clipboard's "晚安" at the cursor, tv_fasong adds "\n", and delete_tv
        // removes the last character.
        click(R.id.tv_zantie);
        click(R.id.tv_fasong);
        assertEquals("晚安\n", editor.getText().toString());
        click(R.id.delete_tv);
        assertEquals("晚安", editor.getText().toString());
        // With the cursor after the first character, pasting the two-character "晚安" leaves the
        // cursor at 1 + 2 = 3.
        editor.setSelection(1);
        click(R.id.tv_zantie);
        assertEquals(3, editor.getSelectionStart());

        editor.setText("abcdef");
        // With "bc" selected, tv_qingkong removes only the selection, so "abcdef" becomes "adef";
        // with nothing selected it clears the field.
        editor.setSelection(1, 3);
        click(R.id.tv_qingkong);
        assertEquals("adef", editor.getText().toString());
        click(R.id.tv_qingkong);
        assertEquals("", editor.getText().toString());

        // Held, the delete key keeps deleting until it is released.
        editor.setText(new String(new char[300]).replace('\0', 'x'));
        editor.setSelection(300);
        View delete = kb.findViewById(R.id.delete_tv);
        delete.performLongClick();
        waitFor(() -> editor.getText().length() <= 297);
        // ACTION_UP ends the hold. The wait is for every thread whose class is nested in
        // KeyboardService to be gone, and some text must remain, so deleting stopped before all
        // 300 characters were removed.
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getEnclosingClass() == KeyboardService.class));
        assertTrue(editor.getText().length() > 0);
    }
}
