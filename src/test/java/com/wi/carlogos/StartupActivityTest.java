/*
 * Starts the first screen under Robolectric and follows the consent flow. When the status is
 * unknown and there is a network, the consent form shows. Its negative or positive button stores
 * NON_PERSONALIZED or PERSONALIZED through ConsentInformation. After AdTiming.delayMillis on the
 * main looper's clock, the main menu starts and the start screen finishes. With no network, or
 * with a status already stored, the form never appears and the same delayed start follows.
 */
package com.wi.carlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.wi.utils.AdTiming;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: ad consent is asked while its status is unknown, the choice is stored, and after the
 * start delay the ads start and the main menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    private StartupActivity start() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Runs the work posted during creation, such as showing the form, before the test looks
        // for a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static StartupActivity choose(StartupActivity activity, int button, ConsentStatus stored) {
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // The negative button stores NON_PERSONALIZED and the positive one PERSONALIZED, and the
        // stored status is checked right after the click.
        form.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, ConsentInformation.getInstance(activity).getConsentStatus());
        return activity;
    }

    private static void opensMainMenuAfterTheDelay(StartupActivity activity) {
        // Before the delay passes nothing has started and the screen is still open, so the menu
        // cannot open early.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // idleFor advances the looper's clock by exactly the delay and runs what was posted for
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdTiming.delayMillis));
        assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freshInstallAsksConsentThenOpensMainMenu() {
        opensMainMenuAfterTheDelay(choose(start(), DialogInterface.BUTTON_NEGATIVE, ConsentStatus.NON_PERSONALIZED));
    }

    @Test
    public void personalisedChoiceIsStoredAndStartsTheAds() {
        StartupActivity activity = choose(start(), DialogInterface.BUTTON_POSITIVE, ConsentStatus.PERSONALIZED);
        opensMainMenuAfterTheDelay(activity);
        // The first message under the Ads tag must report initialisation with the app id.
        assertEquals("initialize: " + activity.getString(R.string.app_id), ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void noNetworkAtTheStartStillOpensMainMenu() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network no form is shown, yet the menu still opens after the delay.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartupActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        opensMainMenuAfterTheDelay(activity);
    }

    @Test
    public void storedConsentSkipsTheForm() {
        // A status stored before the start skips the form and is left unchanged.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        StartupActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        opensMainMenuAfterTheDelay(activity);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }
}
