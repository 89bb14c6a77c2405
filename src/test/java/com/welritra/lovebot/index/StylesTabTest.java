/*
 * Checks that roles removed in KeyboardManageActivity reappear in the CharacterFragment styles tab
 * and can be added back from there. Each change must reach the home KeyboardFragment grid, the
 * "appParams" preference and the KeyboardService input view. The test seeds "appParams", builds
 * MainActivity, the service's input view and the manage activity, deletes two roles, then taps
 * cells in the styles tab. It compares role names in each grid's order after every step.
 */
package com.welritra.lovebot.index;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.keyboard.KeyboardManageActivity;
import com.welritra.lovebot.keyboard.KeyboardService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class StylesTabTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    private static String names(RecyclerView grid) {
        // Joins the adapter's role names in data order, so "ACD" means the roles A, C and D in
        // that order.
        String s = "";
        for (APPInitBean.RolesBean role : ((BaseQuickAdapter<APPInitBean.RolesBean, ?>) grid.getAdapter()).getData()) {
            s += role.name;
        }
        return s;
    }

    private static RecyclerView laidOut(View tab) {
        RecyclerView grid = tab.findViewById(R.id.recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 300, 300);
        return grid;
    }

    private static void tap(View tab, int position, int id) {
        View cell = laidOut(tab).getChildAt(position);
        (id == 0 ? cell : cell.findViewById(id)).performClick();
        idle();
    }

    @Test
    public void removedRolesComeBackFromTheStylesTab() {
        consent();
        String roles = "[{\"id\":1,\"name\":\"A\",\"display\":true},{\"id\":2,\"name\":\"B\",\"display\":true},"
                + "{\"id\":3,\"name\":\"C\",\"display\":true},{\"id\":4,\"name\":\"D\",\"display\":false}]";
        SPStaticUtils.put("appParams", roles);
        KeyUtil.toJsonStr(KeyUtil.getAllReveal());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager tabs = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        View home = tabs.findFragmentByTag(KeyboardFragment.class.getName()).getView();
        KeyboardService ime = Robolectric.setupService(KeyboardService.class);
        RecyclerView keys = ime.onCreateInputView().findViewById(R.id.emoteview).findViewById(R.id.recyclerView);

        Activity manage = Robolectric.buildActivity(KeyboardManageActivity.class).setup().get();
        View managed = manage.findViewById(R.id.recyclerView);
        // Deleting position 2 before position 0 removes C and then A without shifting the index of
        // the second delete, which leaves only B on the home grid.
        tap(managed, 2, R.id.img_delete);
        tap(managed, 0, R.id.img_delete);
        // tv_add brings up the styles tab, which lists every hidden role: the two deleted ones and
        // D, which was seeded hidden.
        manage.findViewById(R.id.tv_add).performClick();
        idle();
        Fragment styles = tabs.findFragmentByTag(CharacterFragment.class.getName());
        assertFalse(styles.isHidden());
        assertEquals("ACD", names(laidOut(styles.getView())));
        assertEquals("B", names(laidOut(home)));

        // Tapping D at index 2 and then A at index 0 appends them to the home grid in tap order,
        // giving "BDA". Afterwards only C, id 3, is stored as not displayed.
        tap(styles.getView(), 2, 0);
        tap(styles.getView(), 0, 0);
        assertEquals("C", names(laidOut(styles.getView())));
        assertEquals("BDA", names(laidOut(home)));
        assertEquals("1,true,2,true,3,false,4,true", SPStaticUtils.getString("appParams")
                .replaceAll("\"name\":\"[A-D]\",|\\{\"id\":|\"display\":|[\\[\\]{}]", ""));
        // onWindowShown reloads the keyboard's grid, which then matches the home order.
        ime.onWindowShown();
        assertEquals("BDA", names(keys));

        // Adding back the last hidden role empties the styles grid, so its only child is the
        // adapter's empty layout.
        tap(styles.getView(), 0, 0);
        RecyclerView hidden = laidOut(styles.getView());
        assertSame(((BaseQuickAdapter<?, ?>) hidden.getAdapter()).getEmptyLayout(), hidden.getChildAt(0));
    }
}
