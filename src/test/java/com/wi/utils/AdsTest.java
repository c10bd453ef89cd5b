/*
 * Robolectric tests of ad banners. requestLoggedWith stores a consent status, loads an ad into a
 * fresh PublisherAdView and returns the first line logged under the tag Ads, so the request's
 * extras can be searched. The click test drives a SearchCarActivity through pause and resume to
 * see the banner hidden after a click and shown again once the stored click time is older than
 * AdTiming.adFreeMinutes. The removed-ads test sets its flag before the activity exists and
 * expects the banner never to be filled.
 */
package com.wi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.wi.TestSupport;
import com.wi.carlogos.R;
import com.wi.carlogos.SearchCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Banners: the consent decides on personalised ads, a click hides them for a while, and the
 * removed-ads flag for good.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRepository();
    }

    private String requestLoggedWith(ConsentStatus status) {
        // Stored before the load, because the test expects loadAdInto to build its request from
        // the current consent.
        ConsentInformation.getInstance(context).setConsentStatus(status);
        // Clearing the log makes index 0 of the Ads tag the message of this load, not of an
        // earlier one; the second call in the same test relies on this.
        ShadowLog.clear();
        PublisherAdView adView = new PublisherAdView(context, null);
        AppHelper.loadAdInto(context, adView);
        // Exactly one child shows that the load put a single banner into the view.
        assertEquals(1, adView.getChildCount());
        // The logged message carries the request's network extras, so the caller can search it for
        // the npa flag.
        return ShadowLog.getLogsForTag("Ads").get(0).msg;
    }

    @Test
    public void nonPersonalisedConsentAsksForNonPersonalisedAds() {
        // NON_PERSONALIZED must add npa=1; PERSONALIZED must leave npa out entirely, not send it
        // with another value.
        assertTrue(requestLoggedWith(ConsentStatus.NON_PERSONALIZED).contains("npa=1"));
        assertFalse(requestLoggedWith(ConsentStatus.PERSONALIZED).contains("npa"));
    }

    private static PublisherAdView bannerOf(ActivityController<SearchCarActivity> controller) {
        return controller.get().findViewById(R.id.ad_view_search);
    }

    @Test
    public void clickShowsTheToastAndHidesBannersForTheAdFreeTime() {
        // setup() runs the activity through create, start and resume, so the banner is already
        // loaded when it is looked up.
        ActivityController<SearchCarActivity> controller = Robolectric.buildActivity(SearchCarActivity.class).setup();
        PublisherAdView banner = bannerOf(controller);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The exact click moment is unknown to the test, so the stored time is checked against
        // timestamps taken around the click.
        long before = System.currentTimeMillis();
        // Child 0 is the banner that loadAd added; clicking it fires the ad listener's click
        // callbacks.
        banner.getChildAt(0).performClick();
        assertEquals(context.getString(R.string.clicked_on_ad), ShadowToast.getTextOfLatestToast());
        // new Date(0) is the default for a missing value; it would fail the range check below, so
        // a click that stored nothing is caught.
        long clicked = AppHelper.getDatePref(context, R.string.key_clicked_ad_time, new Date(0)).getTime();
        assertTrue(clicked >= before && clicked <= System.currentTimeMillis());
        // The banner state is checked after a pause and resume cycle, where the activity is
        // expected to decide it again.
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());

        // Backdates the click to one second past the ad-free window: with 10 minutes, for example,
        // 10 * 60000 + 1000 = 601,000 ms ago. The L keeps the product in long arithmetic.
        AppHelper.saveDatePref(context, R.string.key_clicked_ad_time,
                new Date(System.currentTimeMillis() - AdTiming.adFreeMinutes * 60000L - 1000));
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void removedAdsFlagHidesBannersForGood() {
        // commit() writes synchronously, so the flag is stored before the activity is built and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_advertenties_verwijderd), true).commit();
        ActivityController<SearchCarActivity> controller = Robolectric.buildActivity(SearchCarActivity.class).setup();
        // Runs whatever setup posted to the main looper, so late work cannot fill the banner after
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No child means no ad was loaded at all; GONE means the container itself is hidden.
        assertEquals(0, bannerOf(controller).getChildCount());
        assertEquals(View.GONE, bannerOf(controller).getVisibility());
    }
}
