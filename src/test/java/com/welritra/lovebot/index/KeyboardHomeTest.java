/*
 * Exercises the keyboard home screen inside MainActivity. It has a WheelView linked both ways to a
 * ViewPager2 banner, a switch that stores a value under "aisex" and relabels xbei, and a
 * three-column grid of roles read from the "newJson" preference. Roles are seeded through
 * SPStaticUtils before home() builds the activity, and posted RefreshKeyboard or EventSignin
 * events reload the grid. Other checks open the tutorial fragment and confirm that the add buttons
 * hide the KeyboardFragment tab.
 */
package com.welritra.lovebot.index;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPStaticUtils;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.eventbus.EventSignin;
import com.welritra.lovebot.eventbus.RefreshKeyboard;
import com.welritra.lovebot.view.WheelView;
import com.welritra.lovebot.view.bottom.EcBottomFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeyboardHomeTest extends AppTestBase {

    /**
     * Set by home(), so the tests can reach the fragment manager and the started activities of the
     * activity just built.
     */
    private MainActivity main;

    private View home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The root view lets tap() and findViewById reach views anywhere in the window.
        return main.findViewById(R.id.banner_view).getRootView();
    }

    private static void tap(View root, int id) {
        // The clock moves one second before the click and the looper is drained after it, so
        // delayed and posted work on both sides has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(RecyclerView grid) {
        // Measuring and laying out at 300x300 makes the RecyclerView bind its children, which
        // getChildAt needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 300, 300);
        return grid;
    }

    private static String role(RecyclerView grid, int i) {
        return ((TextView) laidOut(grid).getChildAt(i).findViewById(R.id.tv_type)).getText().toString();
    }

    @Test
    public void stagesGenderAndRoles() {
        SPStaticUtils.put("newJson", "[{\"id\":1,\"name\":\"高冷\",\"display\":true},{\"id\":2,\"name\":\"幽默\",\"display\":true}]");
        View root = home();
        WheelView wheel = root.findViewById(R.id.from_minute);
        ViewPager2 pager = (ViewPager2) ((ViewGroup) root.findViewById(R.id.banner_view)).getChildAt(0);
        // One wheel row is a third of its height. The drag from 2*row up to row moves one row and
        // selects the next item, which the pager follows to index 1. Setting the pager to 4 must
        // then move the wheel to 4, so the link works in both directions.
        int row = wheel.getHeight() / 3;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, row, 0));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(4, false);
        assertEquals(4, wheel.getSelected());

        TextView xbei = root.findViewById(R.id.xbei);
        Switch sex = root.findViewById(R.id.recy_sz);
        // With nothing stored under "aisex", the switch starts checked and stores "1". A click
        // unchecks it, relabels xbei and stores "0".
        assertTrue(sex.isChecked());
        assertEquals("男/女:  男", xbei.getText().toString());
        assertEquals("1", SPStaticUtils.getString("aisex"));
        sex.performClick();
        assertEquals("男/女:  女", xbei.getText().toString());
        assertEquals("0", SPStaticUtils.getString("aisex"));

        RecyclerView grid = root.findViewById(R.id.recyclerView);
        // Both seeded roles have display true, so both appear, in stored order.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("幽默", role(grid, 1));
        // Clicking a role cell starts KeyboardManageActivity.
        grid.getChildAt(1).performClick();
        assertEquals(".keyboard.KeyboardManageActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void noRolesAddButtonsShowStylesTabUntilInitBringsRoles() {
        // Storing "0" before setup makes the switch start unchecked.
        SPStaticUtils.put("aisex", "0");
        View root = home();
        assertFalse(((Switch) root.findViewById(R.id.recy_sz)).isChecked());
        assertEquals("男/女:  女", ((TextView) root.findViewById(R.id.xbei)).getText().toString());
        RecyclerView grid = laidOut(root.findViewById(R.id.recyclerView));
        // KeyboardFragment is found by its class name, used as a tag in the child manager of the
        // first top-level fragment.
        Fragment keyboard = main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(KeyboardFragment.class.getName());
        for (int id : new int[]{R.id.tv_addkey, R.id.img_fg, R.id.img_add_fenge}) {
            ((ViewGroup) root.findViewById(R.id.bottom_bar)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(keyboard.isHidden());
            tap(root, id);
            assertTrue(keyboard.isHidden());
        }

        SPStaticUtils.put("newJson", "[{\"id\":1,\"name\":\"高冷\",\"display\":true}]");
        // After a RefreshKeyboard post that follows one seeded role, the grid contains a view with
        // id tv_addkey.
        EventBus.getDefault().post(new RefreshKeyboard(1));
        assertTrue(grid.findViewById(R.id.tv_addkey) != null);
        // With newJson removed, roles can come only from the init response. waitFor polls because
        // that response arrives off the main thread's current step, giving four shown roles.
        SPStaticUtils.remove("newJson");
        // a sign-in reruns the app init, whose roles go to the grid, the hidden ones left out
        EventBus.getDefault().post(new EventSignin());
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals("高情商", role(grid, 0));
        assertEquals("撩人", role(grid, 3));
    }

    @Test
    public void tutorialPlaysAndCloses() {
        // Every source reports a 1000 ms duration, so the shadow player can prepare and the video
        // view can report playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(home(), R.id.img_jiaocheng);
        Fragment top = main.getSupportFragmentManager().findFragmentById(com.ixtezo.core.R.id.delegate_container);
        assertTrue(top instanceof TutorialsFragment);
        assertEquals("键盘使用教程", ((TextView) top.getView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((xyz.doikki.videoplayer.player.VideoView) top.getView().findViewById(R.id.player)).isPlaying());
        tap(top.getView(), R.id.img_close);
        top = main.getSupportFragmentManager().findFragmentById(com.ixtezo.core.R.id.delegate_container);
        // Closing removes the tutorial, leaving EcBottomFragment on top and visible.
        assertTrue(top instanceof EcBottomFragment && top.isVisible());
    }
}
