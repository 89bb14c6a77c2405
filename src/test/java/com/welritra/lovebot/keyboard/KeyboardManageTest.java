/*
 * Tests KeyboardManageActivity, which lists the displayed roles in three columns and lets the user
 * reorder them by long-press drag, delete (hide) them, save them to the backend, or go add more.
 * open() registers the Events recorder and seeds both "newJson" and "appParams" with three
 * displayed roles. Assertions then compare the grid's names, the stored JSON reduced by ids(), the
 * "gaibian" preference and the events received. The save tests call the backend at Url.baseUrl,
 * getting a token from fastLogin and reading the saved roles back through it.
 */
package com.welritra.lovebot.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.eventbus.EventBusloginWay;
import com.welritra.lovebot.eventbus.RefreshKeyboard;
import com.welritra.lovebot.index.ChatActivity;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.rxhttp.Url;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeyboardManageTest extends AppTestBase {

    /**
     * Three roles, ids 1 to 3 named A to C, all displayed.
     */
    private static final String ROLES = "[{\"id\":1,\"name\":\"A\",\"display\":true},"
            + "{\"id\":2,\"name\":\"B\",\"display\":true},{\"id\":3,\"name\":\"C\",\"display\":true}]";

    /**
     * Records each RefreshKeyboard as "refresh" plus its isPosition and each EventBusloginWay as
     * "login", in the order they arrive.
     */
    public static class Events {
        public final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(RefreshKeyboard e) {
            got.add("refresh" + e.isPosition);
        }

        @Subscribe
        public void on(EventBusloginWay e) {
            got.add("login");
        }
    }

    /**
     * Each test instance gets a new recorder, so got starts empty in every test.
     */
    private final Events events = new Events();

    private Activity open() {
        EventBus.getDefault().register(events);
        SPStaticUtils.put("newJson", ROLES);
        SPStaticUtils.put("appParams", ROLES);
        return Robolectric.buildActivity(KeyboardManageActivity.class).setup().get();
    }

    private static String names(RecyclerView rv) {
        String s = "";
        for (int i = 0; i < rv.getChildCount(); i++) {
            s += ((TextView) rv.getChildAt(i).findViewById(R.id.tv_type)).getText();
        }
        return s;
    }

    private static String ids(String json) {
        // Strips names, keys and brackets so a role list reads as id,display pairs. The seed
        // becomes "1,true,2,true,3,true".
        return json.replaceAll("\"name\":\"[A-C]\",|\\{\"id\":|\"display\":|[\\[\\]{}]", "");
    }

    private static void delete(RecyclerView rv, int position) {
        rv.getChildAt(position).findViewById(R.id.img_delete).performClick();
        // Both delete and touch idle one second of clock after acting, so work posted or delayed
        // by the click or touch has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(RecyclerView rv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Long-press the last role and drag it, cell by cell, a little past the first; gives the
     * held cell's alpha while dragged and after release.
     */
    private static float[] dragLastToFront(RecyclerView rv) {
        int n = rv.getChildCount();
        View held = rv.getChildAt(n - 1);
        float w = rv.getChildAt(0).getWidth();
        float y = rv.getChildAt(0).getHeight() / 2f;
        // The down lands in the middle of the last cell, and the one-second idle after it passes
        // the long-press hold. Each move then lands at 0.3 of a cell further left, so with three
        // cells of width w the moves go to 2.3w, 1.3w and 0.3w on one row.
        touch(rv, MotionEvent.ACTION_DOWN, (n - 0.5f) * w, y);
        for (int i = n - 1; i >= 0; i--) {
            touch(rv, MotionEvent.ACTION_MOVE, (i + 0.3f) * w, y);
        }
        // Alpha is read before release; the test expects it below 1 while held and back at 1
        // after.
        float whileHeld = held.getAlpha();
        touch(rv, MotionEvent.ACTION_UP, 0.3f * w, y);
        return new float[]{whileHeld, held.getAlpha()};
    }

    /** The backend's fast_login for a device: the user's token and saved roles. */
    private static JsonObject fastLogin(String oaid) throws Exception {
        // The Authorization header is computed from the same nonce, time and body sent in the
        // request, so all three must match. Calls with the same oaid reach the same account, which
        // lets the save test read back what it saved.
        String body = "{\"body\":{\"thirdFlag\":\"oaid\",\"thirdOpenId\":\"" + oaid + "\"}}";
        Request request = new Request.Builder().url(Url.baseUrl + "/api/auth/v1/fast_login")
                .header("nonce-str", "n").header("request-time", "1")
                .header("Authorization", BackendServer.authorization("n", "1", body))
                .post(RequestBody.create(body, null)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the "body" object of the JSON reply, which the tests read for "token" and
            // "extraData".
            return new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("body");
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsDisplayedRolesInThreeColumns() {
        RecyclerView rv = open().findViewById(R.id.recyclerView);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("ABC", names(rv));
    }

    @Test
    public void dragKeepsNewOrder() {
        RecyclerView rv = open().findViewById(R.id.recyclerView);
        float[] alpha = dragLastToFront(rv);
        assertTrue(alpha[0] < 1f);
        assertEquals(1f, alpha[1], 0f);
        assertEquals("CAB", names(rv));
        // Dragging C to the front reorders newJson, sets gaibian to 1 and posts two
        // RefreshKeyboard events, with isPosition 0 and then 1.
        assertEquals("3,true,1,true,2,true", ids(SPStaticUtils.getString("newJson")));
        assertEquals(1, SPStaticUtils.getInt("gaibian"));
        assertEquals("[refresh0, refresh1]", events.got.toString());
    }

    @Test
    public void deleteHidesRoleUntilGridIsEmpty() {
        RecyclerView rv = open().findViewById(R.id.recyclerView);
        // Deleting B removes it from the grid and from newJson, but appParams keeps it with
        // display false.
        delete(rv, 1);
        assertEquals("AC", names(rv));
        assertEquals("1,true,2,false,3,true", ids(SPStaticUtils.getString("appParams")));
        assertEquals("1,true,3,true", ids(SPStaticUtils.getString("newJson")));
        assertEquals(1, SPStaticUtils.getInt("gaibian"));
        assertEquals("[refresh0, refresh1]", events.got.toString());
        // the last role dragged to the front, then a delete: newJson keeps the grid's order
        dragLastToFront(rv);
        assertEquals("3,true,1,true", ids(SPStaticUtils.getString("newJson")));
        delete(rv, 1);
        assertEquals("C", names(rv));
        assertEquals("3,true", ids(SPStaticUtils.getString("newJson")));
        delete(rv, 0);
        // Deleting the last role stores an empty array, and the grid's only child becomes the
        // adapter's empty layout.
        assertEquals("[]", SPStaticUtils.getString("newJson"));
        assertEquals(1, rv.getChildCount());
        assertSame(((EmoteManageAdapter) rv.getAdapter()).getEmptyLayout(), rv.getChildAt(0));
    }

    @Test
    public void saveSendsAllRolesWithToken() throws Exception {
        // A real token is stored before opening, so save succeeds. The activity finishes, a toast
        // shows the success text, the backend's roles show B hidden, and no activity is started.
        SPStaticUtils.put("token", fastLogin("save").get("token").getAsString());
        Activity activity = open();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        delete(rv, 1);
        activity.findViewById(R.id.tv_save).performClick();
        waitFor(activity::isFinishing);
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(com.ixtezo.core.R.id.tv_msg);
        assertEquals("保存成功", msg.getText().toString());
        assertEquals("1,true,2,false,3,true", ids(fastLogin("save").getAsJsonObject("extraData").get("roles").toString()));
        assertEquals(null, nextStarted());
    }

    @Test
    public void saveWithoutValidLoginLeadsToLogin() throws Exception {
        Activity activity = open();
        // With no token, save starts LoginActivity exactly once. With a token of "closed", save
        // posts EventBusloginWay, stays open and starts nothing.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(null, nextStarted());

        SPStaticUtils.put("token", "closed");
        activity.findViewById(R.id.tv_save).performClick();
        waitFor(() -> events.got.contains("login"));
        assertFalse(activity.isFinishing());
        assertEquals(null, nextStarted());

        // a guest (loginType 1) is sent to login, once
        SPStaticUtils.put("loginType", 1);
        SPStaticUtils.remove("token");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(null, nextStarted());
    }

    @Test
    public void addOpensMainScreenOnStylesTab() {
        Activity activity = open();
        // tv_add starts MainActivity with the extra "top—position" set to 1, and img_close
        // finishes the activity.
        activity.findViewById(R.id.tv_add).performClick();
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("top—position", -1));
        activity.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addGoesBackToOpenMainScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        TextView tab = bar.getChildAt(1).findViewById(R.id.tv_name);
        // Selecting tab 2 leaves tab 1's label gray. With a MainActivity and a ChatActivity
        // already open, tv_add starts nothing. Instead it finishes itself and ChatActivity, and
        // tab 1's label takes the selected color.
        bar.getChildAt(2).performClick();
        assertEquals(main.getColor(R.color.color_999999), tab.getCurrentTextColor());
        Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        Activity activity = open();
        activity.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(chat.isFinishing());
        assertEquals(null, nextStarted());
        assertEquals(main.getColor(R.color.color_D11942), tab.getCurrentTextColor());
    }
}
