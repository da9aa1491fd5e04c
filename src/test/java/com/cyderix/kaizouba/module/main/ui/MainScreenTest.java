/*
 * Checks the main screen's bottom tabs. Starting the app shows the home tab. Each tab click shows
 * exactly one matching fragment, turns its label the orange highlight color and records one
 * analytics event. A recreated screen comes back with only its home tab.
 */
package com.cyderix.kaizouba.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.mine.user.ui.MineFragment;
import com.cyderix.kaizouba.view.webview.WebViewFragment;
import com.umeng.a.c;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails as soon as a second non-hidden fragment turns up, so a passing call also
                // proves only one tab is visible; returns null when all are hidden.
                assertEquals("one fragment shown at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    private static boolean highlighted(MainActivity activity, int textId) {
        int orange = activity.getResources().getColor(R.color.color_font_orange);
        return ((android.widget.TextView) activity.findViewById(textId)).getCurrentTextColor() == orange;
    }

    @Test
    public void startOpensHomeTabAndTabsSwitch() {
        MainActivity main = AppTestSupport.startApp();
        // Events from start-up are cleared so the final check sees only the three tab clicks.
        c.events.clear();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(highlighted(main, R.id.tv_home_page));

        main.findViewById(R.id.rl_car_list).performClick();
        // Idling the main looper runs what the click posted before the fragment state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof WebViewFragment);
        assertTrue(highlighted(main, R.id.tv_car_list));
        assertFalse(highlighted(main, R.id.tv_home_page));

        main.findViewById(R.id.rl_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MineFragment);
        assertTrue(highlighted(main, R.id.tv_mine));

        main.findViewById(R.id.rl_home_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(highlighted(main, R.id.tv_home_page));
        // each tab click reaches the analytics SDK
        assertEquals(Arrays.asList("zhaoche_PV", "wode_PV", "shouye_PV"), new ArrayList<>(c.events));
    }

    /** Recreated (as after a rotation), the screen shows one home tab and no leftover tabs. */
    @Test
    public void recreatedScreenShowsOnlyItsHomeTab() {
        // Built straight from MainActivity's default intent, without the splash.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The car list tab is added first, so a leftover tab would show up as a second fragment
        // after recreate.
        AppTestSupport.click(screen.get().findViewById(R.id.rl_car_list));
        screen.recreate();
        // Exactly one fragment after recreate means the car list tab wasn't restored next to the
        // new home tab.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        assertTrue(shown(screen.get()) instanceof HomeFragment);
    }
}
