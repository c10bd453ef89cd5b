/*
 * Static helpers shared by the app's screens. They read and write default SharedPreferences
 * entries whose keys come from string resources, look up per-logo string arrays, load asset images
 * and text summaries, play feedback sounds and load banner ads. The ad methods are linked through
 * one stored timestamp: the listener installed by loadAdInto calls recordAdClick when an ad sends
 * the user out of the app, and shouldShowAds compares that time with the current time to hold back
 * loading for a while. saveHighScore builds on getStringPref and saveStringPref, so scores are
 * kept as strings.
 */
package com.wi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.wi.carlogos.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class AppHelper {

    /**
     * Looks up a string-array resource named "logo" plus the id (logo 7 reads array logo7) and
     * returns the element at entry. An unknown array, an empty array or an index at or past the
     * end all yield "".
     */
    public static String getLogoEntry(Context context, int logoId, int entry) {
        int arrayId = context.getResources().getIdentifier("logo" + logoId, "array", context.getApplicationContext().getPackageName());
        String[] entries = new String[0];
        if (arrayId != 0) {
            entries = context.getResources().getStringArray(arrayId);
            if (entries.length > 0) {
                if (entry < entries.length) {
                    return entries[entry];
                }
            }
        }
        return "";
    }

    public static int getQuestionsPerSession(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string and defaults to "10". A stored value that isn't a
        // whole number makes Integer.valueOf throw NumberFormatException.
        String strNumber = sharedPrefs.getString(context.getResources().getString(R.string.pref_key_questions_per_session), "10");
        return Integer.valueOf(strNumber);
    }

    public static boolean getBoolPref(Context context, int keyResource, boolean defaultValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(keyResource);
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Dates are stored as epoch milliseconds, so the default goes through getTime and a missing
     * key returns a Date equal to defaultValue.
     */
    public static Date getDatePref(Context context, int keyResource, Date defaultValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(keyResource);
        return new Date(sharedPrefs.getLong(key, defaultValue.getTime()));
    }

    public static int getIntPref(Context context, int keyResource, int defaultValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(keyResource);
        return sharedPrefs.getInt(key, defaultValue);
    }

    /**
     * Unlike the other getters, the default is itself a string resource id, which is resolved to
     * its text before the lookup.
     */
    public static String getStringPref(Context context, int keyResource, int defaultValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(keyResource);
        String defaultStr = context.getResources().getString(defaultValue);
        return sharedPrefs.getString(key, defaultStr);
    }

    public static void loadAdInto(final Context context, PublisherAdView adView) {
        Bundle extras = new Bundle();
        // The "npa" extra is added only when the stored consent status is non-personalized, and it
        // reaches the AdMob adapter through the network extras bundle.
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            extras.putString("npa", "1");
        }
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        final PublisherAdRequest adRequest = builder.build();
        // The listener is installed even when no ad is loaded below. Leaving the app through an ad
        // records the click time that shouldShowAds reads later.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Toast.makeText(context, R.string.clicked_on_ad, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLeftApplication() {
                recordAdClick(context);
            }
        });
        // The request is built up front but is sent only while shouldShowAds allows it.
        if (shouldShowAds(context)) {
            adView.loadAd(adRequest);
        }
    }

    public static void loadImage(Context context, ImageView imageView, String item) {
        try {
            // Turns the item into an asset name by dropping hyphens and spaces, replacing ë with e
            // and lowercasing, so "Alfa Romeo" opens images/alfaromeo.jpg.
            String imageName = item.replace("-", "").replace(" ", "")
                    .replace("\u00eb", "e").toLowerCase();
            InputStream ims = context.getAssets().open("images/" + imageName + ".jpg");
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            imageView.setImageDrawable(d);
        } catch (IOException ex) {
            Log.e("CarLogos", "Error loading image: " + ex.getMessage());
        }
    }

    /**
     * Sound plays only in normal ringer mode and when the sound preference is on, which is true by
     * default. Silent and vibrate modes do nothing.
     */
    public static void playSound(Context context, int resource) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                if (sharedPrefs.getBoolean(context.getResources().getString(R.string.pref_title_play_sound), true)) {
                    MediaPlayer mediaPlayer = MediaPlayer.create(context, resource);
                    // MediaPlayer.create returns null when the resource can't be prepared, and in
                    // that case nothing plays.
                    if (mediaPlayer != null) {
                        // Released when the sound ends, so each answer's player frees its resources.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mediaPlayer.start();
                    }
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
        }
    }

    /**
     * Reads <wiki>.sum from the asset folder named by R.string.asset_wiki and puts a blank line
     * after each line to form paragraphs. The final trim drops the trailing pair, so lines "A" and
     * "B" become "A\n\nB". A missing file is logged and gives "".
     */
    public static String readSummary(Context context, String wiki) {
        String path = context.getResources().getString(R.string.asset_wiki) + "/" + wiki + ".sum";
        StringBuffer summary = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(path)));
            String line;
            while ((line = in.readLine()) != null) {
                summary.append(line);
                summary.append("\n\n");
            }
        } catch (IOException ex) {
            Log.e("CarLogos", ex.getMessage());
        } finally {
            // Closing in finally releases the reader on both the success and error paths, and a
            // failure to close is ignored.
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
        return summary.toString().trim();
    }

    public static void saveHighScore(Context context, int level, int score) {
        // level is a string resource id used as the preference key. Text that isn't a number, such
        // as the noHighScores default, fails to parse and counts as 0. Example: with "12" stored,
        // a score of 15 saves "15", while a score of 12 saves nothing because ties don't
        // overwrite.
        String storedScore = getStringPref(context, level, R.string.noHighScores);
        int oldScore = 0;
        try {
            oldScore = Integer.parseInt(storedScore);
        } catch (Exception ignored) {
        }
        if (score > oldScore) {
            saveStringPref(context, level, "" + score);
        }
    }

    public static void saveDatePref(Context context, int keyResource, Date value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(keyResource);
        // commit writes synchronously, so the value is on disk when the method returns.
        sharedPrefs.edit().putLong(key, value.getTime()).commit();
    }

    public static void saveIntPref(Context context, int keyResource, int value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(keyResource);
        sharedPrefs.edit().putInt(key, value).commit();
    }

    public static void saveStringPref(Context context, int keyResource, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(keyResource);
        sharedPrefs.edit().putString(key, value).commit();
    }

    // Ads stay hidden for a number of minutes after the user clicked one
    public static boolean shouldShowAds(Context context) {
        // When the flag under key_advertenties_verwijderd is true, ads stay off no matter when an
        // ad was last clicked.
        if (getBoolPref(context, R.string.key_advertenties_verwijderd, false)) {
            return false;
        }
        Date now = new Date();
        // With no click recorded, the default is this same now, which makes the difference below
        // zero.
        Date adClickTime = getDatePref(context, R.string.key_clicked_ad_time, now);

        long diff = now.getTime() - adClickTime.getTime();
        // A zero difference means no click has been stored, so ads show.
        if (diff == 0) {
            return true;
        } else {
            // Integer division truncates, so a click 299000 ms ago counts as 4 minutes when
            // compared with AdTiming.adFreeMinutes. A click time later than now gives a negative
            // count.
            return diff / (1000 * 60) >= AdTiming.adFreeMinutes;
        }
    }

    /**
     * Each call overwrites the earlier time, so every new click restarts the ad-free period.
     */
    public static void recordAdClick(Context context) {
        saveDatePref(context, R.string.key_clicked_ad_time, new Date());
    }
}
