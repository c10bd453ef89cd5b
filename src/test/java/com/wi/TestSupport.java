/*
 * Static helpers that the Robolectric tests call during setup and while quizzes run. One clears
 * the repository singleton by reflection, one writes quiz settings as strings into the default
 * shared preferences, and one sleeps and then drains the main looper.
 */
package com.wi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.wi.carlogos.R;
import com.wi.widget.BrandRepository;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Shared steps of the tests: a fresh brand repository for each test's application, quiz settings,
 * and waits for the quizzes' real-time timers.
 */
public class TestSupport {
    public static void resetRepository() throws Exception {
        // Setting the private static field to null drops the instance cached by an earlier test.
        Field instance = BrandRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void setQuizSettings(int questions, int seconds) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The values are stored as strings, as list preferences hold them. commit writes
        // synchronously, so a quiz built right afterwards reads the new values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_questions_per_session), "" + questions)
                .putString(context.getString(R.string.pref_key_time_per_question), "" + seconds)
                .commit();
    }

    /** Lets the timers' threads run for the given time, then runs what they posted. */
    public static void waitAndIdle(long millis) throws InterruptedException {
        // The real sleep lets the timers' background threads run. idle then runs what they posted,
        // because the paused main looper runs nothing on its own.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
