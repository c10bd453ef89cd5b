/*
 * Builds the main menu and routes each button click to a screen. onCreate registers the activity
 * as the click listener of every button. onResume rewrites each level button's text from its
 * stored high score, so a score saved by a quiz that just ended shows when the menu comes back.
 * Levels 1 to 3 have their own activities. Levels 4 to 6 store algorithm 1, 2 or 3 in preferences
 * and then open the shared reveal screen, which reads it.
 */
package com.wi.carlogos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.wi.carlogos.menu.KtAboutActivity;
import com.wi.levels.GenericRevealActivity;
import com.wi.levels.Level1Activity;
import com.wi.levels.Level2Activity;
import com.wi.levels.Level3Activity;
import com.wi.utils.AppHelper;

/**
 * Main menu: the six quiz levels, the brand list, Settings and About. Each level's button shows
 * that level's high score, read again whenever the menu comes back.
 */
public class MainMenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The two arrays are parallel: index i holds the button of level i + 1 and its high score key,
     * so both must keep the same order and length.
     */
    private static final int[] levelButtons = {R.id.btn_level1, R.id.btn_level2, R.id.btn_level3,
            R.id.btn_level4, R.id.btn_level5, R.id.btn_level6};
    private static final int[] highScoreKeys = {R.string.keyHighScoreLevel1, R.string.keyHighScoreLevel2,
            R.string.keyHighScoreLevel3, R.string.keyHighScoreLevel4, R.string.keyHighScoreLevel5,
            R.string.keyHighScoreLevel6};

    /**
     * Levels 4, 5 and 6 share one screen; the saved algorithm picks how the logo is revealed and
     * which high score is kept.
     */
    private void startRevealLevel(int algorithm) {
        // The value is saved before the start so that it is already stored when the reveal screen
        // is created and reads it.
        AppHelper.saveIntPref(this, R.string.keySelectedAlgorithm, algorithm);
        startActivity(new Intent(this, GenericRevealActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        for (int id : levelButtons) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_brand_list).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
    }

    public void onResume() {
        super.onResume();
        // i + 1 turns the zero-based index into the level number shown on the button, so index 5
        // shows "Level 6".
        for (int i = 0; i < levelButtons.length; i++) {
            // A level with no saved score shows the noHighScores text, which the menu test sees as
            // "none".
            String highScore = AppHelper.getStringPref(this, highScoreKeys[i], R.string.noHighScores);
            ((Button) findViewById(levelButtons[i])).setText(getString(R.string.level_button, i + 1, highScore));
        }
    }

    public void onClick(View view) {
        // An id not listed below falls through every branch, and the click does nothing.
        int id = view.getId();
        if (id == R.id.btn_level1) {
            startActivity(new Intent(this, Level1Activity.class));
        } else if (id == R.id.btn_level2) {
            startActivity(new Intent(this, Level2Activity.class));
        } else if (id == R.id.btn_level3) {
            startActivity(new Intent(this, Level3Activity.class));
        } else if (id == R.id.btn_level4) {
            startRevealLevel(1);
        } else if (id == R.id.btn_level5) {
            startRevealLevel(2);
        } else if (id == R.id.btn_level6) {
            startRevealLevel(3);
        } else if (id == R.id.btn_brand_list) {
            startActivity(new Intent(this, SearchCarActivity.class));
        } else if (id == R.id.btn_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.btn_about) {
            startActivity(new Intent(this, KtAboutActivity.class));
        }
    }
}
