/*
 * Drives MainActivity with consent given. It waits for the login that MainActivity performs
 * against the local backend and checks what that login stored. It then checks that bar taps,
 * BackToIndexEvent, a new intent, OpenKeyEvent and EventSignin each either switch the tab or start
 * the expected screen. shownTab is the probe for which tab is shown.
 */
package com.welritra.lovebot;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.melveria.instantreply.R;
import com.welritra.lovebot.eventbus.BackToIndexEvent;
import com.welritra.lovebot.eventbus.EventSignin;
import com.welritra.lovebot.eventbus.OpenKeyEvent;
import com.welritra.lovebot.index.CharacterFragment;
import com.welritra.lovebot.index.KeyboardFragment;
import com.welritra.lovebot.keyboard.KeyboardManageActivity;
import com.welritra.lovebot.my.PayActivity;
import com.welritra.lovebot.navigation.SettingsFragment;
import com.welritra.lovebot.smallbook.SmallbookFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /** The class of the tab fragment that is shown. */
    private static Class<?> shownTab(MainActivity main) {
        // The activity's first fragment is taken as the one holding the four pages in its child
        // manager.
        FragmentManager tabs = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        Class<?> shown = null;
        for (Fragment f : tabs.getFragments()) {
            if (!f.isHidden()) {
                // A second page that is not hidden fails here; with none shown the result is null
                // and the caller's assert fails.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void mainScreenLogsInAndShowsKeyboardHome() {
        consent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SPStaticUtils.getString gives an empty string for a missing key, so the login counts as
        // done once a token is stored.
        waitFor(() -> !SPStaticUtils.getString("token").isEmpty());
        // Only the first five characters of uid are compared.
        assertEquals("10001", SPStaticUtils.getString("uid").substring(0, 5));
        assertEquals(1, SPStaticUtils.getInt("loginType"));
        assertEquals(5, SPStaticUtils.getInt("shiyong"));
        assertEquals("游客", SPStaticUtils.getString("nickName"));
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        assertEquals(4, bar.getChildCount());
        assertEquals("键盘", ((TextView) bar.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(KeyboardFragment.class, shownTab(main));
        bar.getChildAt(1).performClick();
        // Idling lets the show and hide take effect before shownTab reads the hidden flags.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CharacterFragment.class, shownTab(main));
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmallbookFragment.class, shownTab(main));
        bar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsFragment.class, shownTab(main));
    }

    @Test
    public void eventsSwitchTabsOpenScreensAndLogInAgain() {
        consent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> !SPStaticUtils.getString("token").isEmpty());
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        // Starts from the last tab, so landing on tab 1 shows that the event did the switching.
        bar.getChildAt(3).performClick();
        EventBus.getDefault().post(new BackToIndexEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CharacterFragment.class, shownTab(main));

        // Tab 0 first, so tab 1 being shown after newIntent comes from the position extra, whose
        // key is used exactly as spelled.
        bar.getChildAt(0).performClick();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("top—position", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CharacterFragment.class, shownTab(main));

        EventBus.getDefault().post(new OpenKeyEvent(1));
        // getNextStartedActivity takes each start off the queue, so every check sees only the
        // start caused by the post just before it; code 3 starts nothing.
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new OpenKeyEvent(2));
        assertEquals(KeyboardManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new OpenKeyEvent(3));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The token and wxOpenAppid are removed so the wait ends only when EventSignin has stored
        // both again; the new token must equal the first.
        String token = SPStaticUtils.getString("token");
        SPStaticUtils.remove("token");
        SPStaticUtils.remove("wxOpenAppid");
        EventBus.getDefault().post(new EventSignin());
        waitFor(() -> !SPStaticUtils.getString("token").isEmpty() && !SPStaticUtils.getString("wxOpenAppid").isEmpty());
        assertEquals(token, SPStaticUtils.getString("token"));
    }
}
