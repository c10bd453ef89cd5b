/*
 * loadAd at once adds a local grey TextView and logs the extras, where the real view fetches an ad
 * over the network; pause and resume do nothing here.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for Google Mobile Ads' banner view, an ad service that is not rebuilt here. loadAd
 * shows a plain banner with the word "Ad" and logs the request's extras; a click on the banner
 * tells the listener that the ad was clicked and that the user left the app.
 */
public class PublisherAdView extends FrameLayout {
    private AdListener adListener;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("Ads", "loadAd: " + request.networkExtras);
        TextView banner = new TextView(getContext());
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        banner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdLeftApplication();
                }
            }
        });
        removeAllViews();
        addView(banner, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
