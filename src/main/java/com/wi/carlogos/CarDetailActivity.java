/*
 * Reads the brand name that the list stored in shared preferences and looks up its id in the
 * BrandRepository singleton. It then fills the logo, name, country and summary views from that id.
 * The up button only finishes the screen.
 */
package com.wi.carlogos;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.wi.utils.AppHelper;
import com.wi.widget.BrandRepository;

/**
 * Detail of the brand saved under key_selected_car_brand_name: its logo, name, country and
 * summary. The up button closes it.
 */
public class CarDetailActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // If no brand was ever selected, the default brand name from resources is used, so the
        // lookup always gets a name.
        String brandName = AppHelper.getStringPref(this, R.string.key_selected_car_brand_name, R.string.default_carbrand);
        // The id selects the logo entries read below; entry 1 is the text shown as the country.
        int id = BrandRepository.getInstance(this).getIdByName(brandName);
        AppHelper.loadImage(this, findViewById(R.id.iv_logo), brandName);
        ((TextView) findViewById(R.id.tv_car_brand)).setText(brandName);
        ((TextView) findViewById(R.id.tv_country)).setText(AppHelper.getLogoEntry(this, id, 1));
        // Entry 2 names the brand's summary file.
        ((TextView) findViewById(R.id.tv_summary)).setText(AppHelper.readSummary(this, AppHelper.getLogoEntry(this, id, 2)));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the screen that started this one, and returning true stops any
            // further handling of the home item.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
