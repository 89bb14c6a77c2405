/*
 * Runs RecoverActivity on a file path and checks how it treats missing and expired tokens, a
 * failed upload, and the reply codes of its request, against a local HttpServer. fakeBackend
 * starts that server on a free port, points Url.baseUrl at it and records every requested path in
 * asked. Paths ending in cos_key get a fixed key reply; every other path gets a head built from
 * imgChatHead, which is read on each request, so a test can change it between runs. answered
 * writes a small file, starts the activity on it and waits until the reply has been handled;
 * stopFake stops the server after each test.
 */
package com.welritra.lovebot.smallbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.melveria.instantreply.R;
import com.sun.net.httpserver.HttpServer;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.my.PayActivity;
import com.welritra.lovebot.rxhttp.Url;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecoverTest extends AppTestBase {

    /**
     * The server's handler thread adds paths while the test thread reads them, so a copy-on-write
     * list is used.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer fake;
    private String imgChatHead;

    /** A backend giving keys on cos_key and imgChatHead on img_chat, for the codes ours gives only by chance. */
    private void fakeBackend(String head) throws Exception {
        imgChatHead = head;
        // Port 0 lets the system pick a free port, read back below for the base URL.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", x -> {
            asked.add(x.getRequestURI().getPath());
            // Chooses the reply by path suffix: key data for cos_key, otherwise the current head.
            byte[] out = (x.getRequestURI().getPath().endsWith("cos_key")
                    ? "{\"head\":{\"code\":\"0000\"},\"body\":{\"tmpSecretId\":\"i\",\"tmpSecretKey\":\"k\","
                    + "\"sessionToken\":\"t\",\"bucket\":\"b\",\"endPoint\":\"r\"}}"
                    : "{\"head\":" + imgChatHead + "}").getBytes(StandardCharsets.UTF_8);
            // The body length is known, so the reply is sent with a fixed length before writing
            // it.
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        fake.start();
        Url.baseUrl = "http://127.0.0.1:" + fake.getAddress().getPort();
    }

    @After
    public void stopFake() {
        if (fake != null) {
            fake.stop(0);
        }
    }

    private static Activity recover(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoverActivity.class)
                .putExtra("path", path).putExtra("fileSuffix", "png");
        return Robolectric.buildActivity(RecoverActivity.class, intent).setup().get();
    }

    /** RecoverActivity on a picked file, run until the reply request has been answered. */
    private static Activity answered() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Activity activity = recover(file.getPath());
        // The spinner is hidden once the reply has been handled, so its being gone marks the end
        // of a run.
        waitFor(() -> activity.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        return activity;
    }

    private static String next(Activity activity) {
        // Consumes the next started intent; throws when none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void expiredTokenOpensLogin() {
        // An expired token must make the activity start login, show the toast, clear the token and
        // set loginType to -1.
        SPStaticUtils.put("token", "expired");
        SPStaticUtils.put("loginType", 2);
        Activity activity = recover("/none.png");
        // peek waits without consuming the intent that next reads afterwards.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertEquals("token过期需重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPStaticUtils.getString("token"));
        assertEquals(-1, SPStaticUtils.getInt("loginType"));
    }

    @Test
    public void noTokenAsksNothing() throws Exception {
        fakeBackend("{}");
        Activity activity = recover("/none.png");
        shadowOf(Looper.getMainLooper()).idle();
        // Without a token no request reaches the server and the spinner keeps showing.
        assertTrue(asked.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spin_kit).getVisibility());
    }

    @Test
    public void failedUploadIsLoggedAndStops() throws Exception {
        fakeBackend("{}");
        SPStaticUtils.put("token", "t");
        recover("/none.png");
        // The file does not exist, so the upload fails after the key request and the activity logs
        // the failure under this tag.
        waitFor(() -> ShadowLog.getLogsForTag("520it").stream().anyMatch(l -> l.msg.startsWith("onFail")));
        assertEquals("[/api/auth/v1/cos_key]", asked.toString());
    }

    @Test
    public void replyCodes() throws Exception {
        // Code 0003 with a message shows that message as the first list item, with no img_fuzi
        // view, and keeps the activity open.
        fakeBackend("{\"code\":\"0003\",\"msg\":\"参数错误\"}");
        SPStaticUtils.put("token", "t");
        Activity activity = answered();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand so it creates its item views before they are
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("参数错误", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        assertNull(list.getChildAt(0).findViewById(R.id.img_fuzi));
        assertFalse(activity.isFinishing());

        // Code 0006 opens PayActivity and finishes the activity.
        imgChatHead = "{\"code\":\"0006\",\"msg\":\"免费次数已用完\"}";
        activity = answered();
        assertEquals(PayActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.welritra.lovebot").applicationInfo.metaData.putString("CHANNEL", "vivo");
        activity = answered();
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        // Code 0002 opens login, clears the token and sets loginType to -1.
        imgChatHead = "{\"code\":\"0002\",\"msg\":\"登录已失效\"}";
        SPStaticUtils.put("loginType", 2);
        activity = answered();
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
        assertEquals("", SPStaticUtils.getString("token"));
        assertEquals(-1, SPStaticUtils.getInt("loginType"));
    }
}
