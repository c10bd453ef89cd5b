/*
 * Opens the menu once and checks level 6's label while no score is saved. It then clicks every
 * button in turn and compares the next started activity with the matching entry of the parallel
 * screens array. For the three reveal levels it also checks the stored algorithm number.
 */
package com.wi.carlogos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.wi.carlogos.menu.KtAboutActivity;
import com.wi.levels.GenericRevealActivity;
import com.wi.levels.Level1Activity;
import com.wi.levels.Level2Activity;
import com.wi.levels.Level3Activity;
import com.wi.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each button of the main menu opens its screen; levels 4 to 6 pick their reveal first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    @Test
    public void buttonsOpenTheirScreensAndShowHighScores() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals("Level 6 (high score: none)", ((TextView) menu.findViewById(R.id.btn_level6)).getText().toString());
        int[] buttons = {R.id.btn_level1, R.id.btn_level2, R.id.btn_level3, R.id.btn_level4, R.id.btn_level5,
                R.id.btn_level6, R.id.btn_brand_list, R.id.btn_settings, R.id.btn_about};
        Class<?>[] screens = {Level1Activity.class, Level2Activity.class, Level3Activity.class,
                GenericRevealActivity.class, GenericRevealActivity.class, GenericRevealActivity.class,
                SearchCarActivity.class, SettingsActivity.class, KtAboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent it returns off the queue, so each click is
            // checked against its own start only.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            // Indexes 3, 4 and 5 are levels 4 to 6, so i - 2 gives the expected algorithms 1, 2
            // and 3.
            if (i >= 3 && i <= 5) {
                assertEquals(i - 2, AppHelper.getIntPref(menu, R.string.keySelectedAlgorithm, 0));
            }
        }
    }
}
