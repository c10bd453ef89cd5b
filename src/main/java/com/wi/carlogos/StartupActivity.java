/*
 * Decides the ad personalization mode before the app starts, then hands off to the main menu. Each
 * time the activity starts, it asks the consent SDK for the current status and records a
 * personalized or non-personalized choice. When the status is unknown and the request comes from
 * the EEA or an unknown place, it loads and shows a consent form first. Every path that finishes
 * the flow goes through startMainMenu, which opens the main menu and closes this screen.
 */
package com.wi.carlogos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.wi.utils.AdTiming;
import com.wi.widget.BrandRepository;

import java.net.MalformedURLException;
import java.net.URL;

public class StartupActivity extends AppCompatActivity {
    private ConsentForm consentForm;

    private void requestConsentInfo() {
        // Consent is requested on every onStart. If the update fails, a log line is written and
        // the main menu opens with the consent status unchanged.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[] {"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.i("Karel", "onConsentInfoUpdated: " + consentStatus);
                switch (consentStatus) {
                    case PERSONALIZED:
                        StartupActivity.this.usePersonalizedAds();
                        StartupActivity.this.startMainMenu();
                        return;
                    case NON_PERSONALIZED:
                        StartupActivity.this.useNonPersonalizedAds();
                        StartupActivity.this.startMainMenu();
                        return;
                    case UNKNOWN:
                        // The form is shown only when the request comes from the EEA or an unknown place.
                        if (ConsentInformation.getInstance(StartupActivity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            StartupActivity.this.showConsentForm();
                            return;
                        } else {
                            // no consent form needed: handled like PERSONALIZED
                            StartupActivity.this.usePersonalizedAds();
                            StartupActivity.this.startMainMenu();
                            return;
                        }
                    // Any other status returns without opening the main menu.
                    default:
                        return;
                }
            }

            public void onFailedToUpdateConsentInfo(String s) {
                Log.i("Karel", "onFailedToUpdateConsentInfo: " + s);
                StartupActivity.this.startMainMenu();
            }
        });
    }

    /**
     * Creates the brand repository's shared instance early. After AdTiming.delayMillis it
     * initializes the ads SDK with the app id, opens the main menu, and finishes this activity so
     * that back does not return here.
     */
    private void startMainMenu() {
        BrandRepository.getInstance(this);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                MobileAds.initialize(StartupActivity.this.getApplicationContext(), StartupActivity.this.getResources().getString(R.string.app_id));
                Intent intent = new Intent(StartupActivity.this, MainMenuActivity.class);
                StartupActivity.this.startActivity(intent);
                StartupActivity.this.finish();
            }
        }, AdTiming.delayMillis);
    }

    /**
     * Builds a form that offers both the personalized and the non-personalized option. If the URL
     * cannot be built, null is passed to the builder. Loading is asynchronous, so the form is
     * shown from the loaded callback.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://consent.example/page/privacy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            public void onConsentFormError(String errorDescription) {
                Log.d("Karel", "Requesting Consent: onConsentFormError. Error - " + errorDescription);
            }

            public void onConsentFormOpened() {
            }

            // Shows the form once it has loaded.
            public void onConsentFormLoaded() {
                StartupActivity.this.displayConsentForm();
            }

            // A choice of ad-free leaves the status as it was. Otherwise PERSONALIZED is recorded
            // as is, while NON_PERSONALIZED and UNKNOWN are both recorded as NON_PERSONALIZED. The
            // main menu opens in either case.
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                if (userPrefersAdFree.booleanValue()) {
                    Log.d("Karel", "Requesting Consent: User prefers AdFree");
                } else {
                    Log.d("Karel", "Requesting Consent: Requesting consent again");
                    switch (consentStatus) {
                        case PERSONALIZED:
                            StartupActivity.this.usePersonalizedAds();
                            break;
                        case NON_PERSONALIZED:
                        case UNKNOWN:
                            StartupActivity.this.useNonPersonalizedAds();
                            break;
                    }
                }
                StartupActivity.this.startMainMenu();
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        this.consentForm = builder.build();
        this.consentForm.load();
    }

    /**
     * Shows the form only if showConsentForm has built one.
     */
    private void displayConsentForm() {
        if (this.consentForm == null) {
            Log.d("Karel", "Consent form is null");
        }
        if (this.consentForm != null) {
            this.consentForm.show();
        } else {
            Log.d("Karel", "Not Showing consent form");
        }
    }

    /**
     * Records the choice on the consent SDK's shared instance, for use by the ads that load later.
     */
    private void useNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Log.i("Karel", "showNonPersonalizedAds()");
    }

    private void usePersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        Log.i("Karel", "showPersonalizedAds()");
    }

    /**
     * Only sets the layout; the consent flow starts from onStart.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
    }

    public void onStart() {
        super.onStart();
        requestConsentInfo();
    }
}
