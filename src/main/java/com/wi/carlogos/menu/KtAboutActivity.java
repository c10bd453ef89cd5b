/*
 * Shows an about screen with the installed app version and a button that opens an email chooser
 * with an address and subject taken from string resources. The action bar's up arrow closes the
 * screen.
 */
package com.wi.carlogos.menu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.wi.carlogos.R;

import java.util.HashMap;

public final class KtAboutActivity extends AppCompatActivity {
    private HashMap viewCache;

    /**
     * Reads versionName for this package from the package manager. If the lookup fails, it logs
     * the message and returns "0.1" instead.
     */
    private final String getAppVersion() {
        try {
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutActivity", String.valueOf(e.getMessage()));
            return "0.1";
        }
    }

    /**
     * The map is created on first use and checked before findViewById. A null result is stored
     * too, but get then returns null again, so the next call simply repeats the lookup.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_kt_about);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView versionView = (TextView) this.findCachedView(R.id.tv_version);
        versionView.setText(this.getAppVersion());
        // Each tap reads the strings again and percent-encodes the address and subject, so spaces
        // or '&' cannot break the mailto URI. It then wraps the SENDTO intent in a chooser titled
        // by the chooser string.
        this.findCachedView(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String email = KtAboutActivity.this.getResources().getString(R.string.email_address);
                String subject = KtAboutActivity.this.getResources().getString(R.string.email_subject);
                String chooserTitle = KtAboutActivity.this.getResources().getString(R.string.email_chooser_text);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                String encodedEmail = Uri.encode(email);
                String encodedSubject = Uri.encode(subject);
                intent.setData(Uri.parse("mailto:" + encodedEmail + "?subject=" + encodedSubject));
                KtAboutActivity.this.startActivity(Intent.createChooser(intent, chooserTitle));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the up arrow is handled here, by closing the activity. Every other item goes to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            handled = super.onOptionsItemSelected(item);
        } else {
            this.finish();
            handled = true;
        }

        return handled;
    }
}
