/*
 * Shows the car brand list with a topic filter and a search box, and opens the detail screen for
 * the brand the user picks. The chosen topic and the chosen brand name are kept in preferences
 * through AppHelper, and the list scrolls back to the saved brand after each reload and on resume.
 * Each change to the search text starts a background task, and the task's onPostExecute swaps the
 * adapter. allBrands, filteredBrands and searching together decide which list a click or a submit
 * reads, so they must be changed together.
 */
package com.wi.carlogos;

import androidx.core.view.MenuItemCompat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.wi.carlogos.menu.KtAboutActivity;
import com.wi.utils.AppHelper;
import com.wi.widget.Brand;
import com.wi.widget.BrandItem;
import com.wi.widget.BrandListAdapter;
import com.wi.widget.BrandRepository;
import com.wi.widget.CarbrandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter on screen is always built from allBrands when searching is false, and from
 * filteredBrands when it is true; click positions rely on that pairing.
 */
public class SearchCarActivity extends AppCompatActivity {
    List<Brand> allBrands;
    List<Brand> filteredBrands;
    boolean searching = false;
    private PublisherAdView adView;
    private CarbrandListView brandListView;
    private Spinner filterSpinner;
    private Object lock = new Object();
    private String query;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private CarSearchTask searchTask = null;

    /**
     * Scans the adapter for the saved brand name, ignoring case, and returns 0 when none matches.
     * For example, with items Audi, BMW and Citroen and a saved name of "bmw", it returns 1.
     */
    private int getSelectedPosition() {
        String selectedBrandName = AppHelper.getStringPref(this, R.string.key_selected_car_brand_name, R.string.default_carbrand);
        ListAdapter adapter = this.brandListView.getAdapter();
        int i = 0;
        while (i < adapter.getCount()) {
            if (((BrandItem) adapter.getItem(i)).getName().equalsIgnoreCase(selectedBrandName)) {
                return i;
            }
            i = i + 1;
        }
        return 0;
    }

    /**
     * The search UI is closed before the detail screen opens. The brand is handed over only
     * through the saved preference, since the intent carries no extras.
     */
    private void selectBrand(String brandName) {
        this.searchView.setIconified(true);
        MenuItemCompat.collapseActionView(this.searchMenuItem);

        AppHelper.saveStringPref(this, R.string.key_selected_car_brand_name, brandName);
        startActivity(new Intent(this, CarDetailActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcar);
        this.adView = findViewById(R.id.ad_view_search);
        AppHelper.loadAdInto(this, this.adView);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.action_search);
            actionBar.setSubtitle(R.string.showing);
        }
        this.filterSpinner = findViewById(R.id.spinner);
        // Looked up before the spinner's listener is set, as a host may call it at setSelection.
        this.brandListView = findViewById(R.id.listview);
        // A new topic is saved first, then the brand list is reloaded from the repository and the
        // search results are reset to empty, which ends search mode.
        this.filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AppHelper.saveIntPref(SearchCarActivity.this, R.string.key_selected_filter_topic, position);
                SearchCarActivity.this.filteredBrands = new ArrayList();
                SearchCarActivity.this.searching = false;
                SearchCarActivity.this.allBrands = BrandRepository.getInstance(SearchCarActivity.this).getFilteredBrands();
                BrandListAdapter adapter = new BrandListAdapter(SearchCarActivity.this, SearchCarActivity.this.allBrands);
                SearchCarActivity.this.brandListView.setAdapter(adapter);
                // Runs after the adapter set above has been processed on the main thread, rather
                // than inside this callback.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        SearchCarActivity.this.brandListView.setSelection(SearchCarActivity.this.getSelectedPosition());
                    }
                }, 50);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Log.i("Karel", "onNothingSelected");
            }
        });
        // Restores the last topic. The listener above may then reload the list again on the next
        // layout pass.
        int selectedTopic = AppHelper.getIntPref(this, R.string.key_selected_filter_topic, 0);
        this.filterSpinner.setSelection(selectedTopic);
        this.filteredBrands = new ArrayList();
        this.allBrands = BrandRepository.getInstance(this).getFilteredBrands();
        BrandListAdapter adapter = new BrandListAdapter(this, this.allBrands);
        this.brandListView.setFastScrollEnabled(true);
        this.brandListView.setAdapter(adapter);
        // The click position is used as an index into the list behind the current adapter, chosen
        // by the searching flag.
        this.brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                List<Brand> browsableList;
                if (SearchCarActivity.this.searching) {
                    browsableList = SearchCarActivity.this.filteredBrands;
                } else {
                    browsableList = SearchCarActivity.this.allBrands;
                }
                String brandName = browsableList.get(position).getName();
                SearchCarActivity.this.selectBrand(brandName);
            }
        });
    }

    /**
     * Wires the search action view. searchView and searchMenuItem are set only here, and
     * selectBrand uses both.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_alphabet, menu);
        this.searchMenuItem = menu.findItem(R.id.action_search);
        this.searchView = (SearchView) MenuItemCompat.getActionView(this.searchMenuItem);
        this.searchView.setQueryHint(getResources().getString(R.string.searchTxt));
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String newText) {
                List<Brand> browsableList;
                if (SearchCarActivity.this.searching) {
                    browsableList = SearchCarActivity.this.filteredBrands;
                } else {
                    browsableList = SearchCarActivity.this.allBrands;
                }
                // Submitting opens a brand only when exactly one candidate is left. For example,
                // text that matches only "BMW" opens it, while two or more matches do nothing.
                if (browsableList.size() == 1) {
                    String brandName = browsableList.get(0).getName();
                    SearchCarActivity.this.selectBrand(brandName);
                }
                return true;
            }

            public boolean onQueryTextChange(String query) {
                // Trimmed and upper-cased so that the task's case-insensitive substring test
                // works. For example, "  bm " becomes "BM", which matches "BMW".
                SearchCarActivity.this.query = query.trim().toUpperCase();
                // Only one search runs at a time. A cancelled AsyncTask gets onCancelled instead
                // of onPostExecute, so an older query never replaces a newer result.
                if (SearchCarActivity.this.searchTask != null && SearchCarActivity.this.searchTask.getStatus() != AsyncTask.Status.FINISHED) {
                    try {
                        SearchCarActivity.this.searchTask.cancel(true);
                    } catch (Exception e) {
                        Log.e("Karel", "Fail to cancel running search task");
                    }
                }
                SearchCarActivity.this.searchTask = new CarSearchTask();
                SearchCarActivity.this.searchTask.execute(new String[]{SearchCarActivity.this.query});
                return false;
            }
        });
        return true;
    }

    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Home acts as back; settings and about each open their own screen, and any other item goes to
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_settings) {
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id != R.id.action_about) {
            return super.onOptionsItemSelected(item);
        } else {
            intent = new Intent(this, KtAboutActivity.class);
            startActivity(intent);
            return true;
        }
    }

    /**
     * The ad view is paused here and resumed in onResume, following the activity lifecycle.
     */
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            // When ads should not show, the view is hidden and left paused.
            if (AppHelper.shouldShowAds(this)) {
                this.adView.setVisibility(View.VISIBLE);
                this.adView.resume();
            } else {
                this.adView.setVisibility(View.GONE);
            }
        }
        // Scrolls back to the saved brand, for example on returning from the detail screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                SearchCarActivity.this.brandListView.setSelection(SearchCarActivity.this.getSelectedPosition());
            }
        }, 50);
    }

    /**
     * Filters allBrands on a worker thread and applies the result on the main thread; the String
     * result is unused and always null.
     */
    private class CarSearchTask extends AsyncTask<String, Void, String> {
        // The matches and the mode of this run; the list on screen and its mode change only when
        // onPostExecute shows them.
        private final List<Brand> matches = new ArrayList();
        private boolean matching;

        private CarSearchTask() {
        }

        protected String doInBackground(String... params) {
            String query = params[0];
            // An empty query means no search: matches stays empty and onPostExecute restores the
            // full list with its sections.
            this.matching = query.length() > 0;
            if (this.matching) {
                for (Brand brand : SearchCarActivity.this.allBrands) {
                    // The query is already upper case, so any brand whose upper-cased name
                    // contains it is a match.
                    if (brand.getName().toUpperCase().indexOf(query) > -1) {
                        this.matches.add(brand);
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. Section headers are hidden while searching, because the results
         * are a flat list of matches.
         */
        protected void onPostExecute(String s) {
            synchronized (SearchCarActivity.this.lock) {
                SearchCarActivity.this.searching = this.matching;
                SearchCarActivity.this.filteredBrands = this.matches;
                BrandListAdapter adapter;
                if (SearchCarActivity.this.searching) {
                    adapter = new BrandListAdapter(SearchCarActivity.this, SearchCarActivity.this.filteredBrands);
                    adapter.setSectionsHidden(true);
                    SearchCarActivity.this.brandListView.setInSearchMode(true);
                } else {
                    adapter = new BrandListAdapter(SearchCarActivity.this, SearchCarActivity.this.allBrands);
                    adapter.setSectionsHidden(false);
                    SearchCarActivity.this.brandListView.setInSearchMode(false);
                }
                SearchCarActivity.this.brandListView.setAdapter(adapter);
            }
        }
    }
}
