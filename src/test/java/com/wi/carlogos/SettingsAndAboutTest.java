/*
 * Uses the real settings screen to change preferences, then checks their effects. A quiz built
 * afterwards shows the chosen seconds as its progress bar maximum and asks the chosen number of
 * questions before it starts the results. With sound off, AppHelper.playSound creates no
 * MediaPlayer. The About test checks the version text, the mail chooser the button starts and the
 * up button.
 */
package com.wi.carlogos;

import static com.wi.TestSupport.waitAndIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ProgressBar;

import com.wi.TestSupport;
import com.wi.carlogos.menu.KtAboutActivity;
import com.wi.levels.Level1Activity;
import com.wi.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings chosen on the settings screen change the next quiz and the sound; About shows the
 * version and offers a mail.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fresh repository, so the quiz screens built here load brands for this test's
        // application.
        TestSupport.resetRepository();
    }

    private static PreferenceFragment settings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // SettingsActivity places its fragment in android.R.id.content, so it is looked up there.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void questionsAndSecondsChosenInSettingsShapeTheNextQuiz() throws Exception {
        PreferenceFragment settings = settings();
        ((ListPreference) settings.findPreference(context.getString(R.string.pref_key_questions_per_session))).setValue("5");
        ((ListPreference) settings.findPreference(context.getString(R.string.pref_key_time_per_question))).setValue("15");
        // Setting a ListPreference's value stores it as a string, so the quiz built next reads 5
        // questions of 15 seconds.
        Level1Activity quiz = Robolectric.buildActivity(Level1Activity.class).setup().get();
        waitAndIdle(0);
        // With 15 seconds per question the progress bar's maximum is 15, one step per second.
        assertEquals(15, ((ProgressBar) quiz.findViewById(R.id.progressBar)).getMax());

        // Five questions of one second each, so the session runs to its end quickly.
        TestSupport.setQuizSettings(5, 1);
        quiz = Robolectric.buildActivity(Level1Activity.class).setup().get();
        waitAndIdle(0);
        for (int question = 1; question <= 5; question++) {
            assertEquals("Question " + question + " of 5", quiz.getSupportActionBar().getSubtitle());
            assertNull(shadowOf(quiz).getNextStartedActivity());
            // Each 1500 ms wait lets one question of one second run out and the next one show. The
            // results start only after the fifth question.
            waitAndIdle(1500);
        }
        assertEquals(ResultsActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundOffStopsTheAnswerSounds() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 200 ms duration with no preparation delay, so the shadow
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Every player that gets created is collected, so the list size shows whether playSound
        // made one.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        AppHelper.playSound(context, R.raw.ok);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isReallyPlaying());

        ((CheckBoxPreference) settings().findPreference(context.getString(R.string.pref_title_play_sound))).setChecked(false);
        // With the box unchecked no new player is created, so the count stays at 1.
        AppHelper.playSound(context, R.raw.wrong);
        assertEquals(1, players.size());
    }

    @Test
    public void aboutShowsTheVersionAndOffersAMail() {
        KtAboutActivity about = Robolectric.buildActivity(KtAboutActivity.class).setup().get();
        assertEquals("1.0", about.<android.widget.TextView>findViewById(R.id.tv_version).getText().toString());
        about.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The button wraps the mail intent in a chooser, and the SENDTO intent is carried in the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address and subject are percent-encoded in the data URI.
        assertEquals("mailto:carlogos%40example.com?subject=Car%20Logos%20Quiz", mail.getDataString());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
