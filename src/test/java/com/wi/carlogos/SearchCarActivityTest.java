/*
 * Drives the brand list screen through Robolectric. Each test gets a fresh repository and an
 * activity whose background tasks run inline. Helpers read the adapter's rows, names and section
 * headers and the stored selected brand. They also reach the activity's private searchView by
 * reflection to type queries. The tests cover sorting and headers, the detail screen and the kept
 * scroll position, search and a single-match submit, a row tapped while a search is pending, the
 * filter topic and its storage, a press on the letter index, and the menu.
 */
package com.wi.carlogos;

import static com.wi.TestSupport.waitAndIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.wi.TestSupport;
import com.wi.carlogos.menu.KtAboutActivity;
import com.wi.utils.AppHelper;
import com.wi.widget.BrandItem;
import com.wi.widget.BrandListAdapter;
import com.wi.widget.CarbrandListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The brand list as a user works it: browse and detail, search, filter, the letter index and the
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCarActivityTest {
    private ActivityController<SearchCarActivity> controller;
    private SearchCarActivity activity;
    private CarbrandListView list;

    @Before
    public void setUp() throws Exception {
        // The repository is reset before the activity is built, so the activity loads brands for
        // this test's application.
        TestSupport.resetRepository();
        // AsyncTask work runs on the calling thread, so the list is loaded by the end of setup and
        // the counts are ready without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(SearchCarActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.listview);
        // Runs the main-looper work posted during setup, up to 100 ms of its clock, before the
        // tests read the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private BrandListAdapter adapter() {
        return (BrandListAdapter) list.getAdapter();
    }

    private View row(int position) {
        // A fresh view from the adapter, not a child of the list, so rows that are off screen can
        // be checked too.
        return adapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int header(View row) {
        return row.findViewById(R.id.sectionTextView).getVisibility();
    }

    private String name(int position) {
        return ((BrandItem) adapter().getItem(position)).getName();
    }

    private String selectedBrand() {
        return AppHelper.getStringPref(activity, R.string.key_selected_car_brand_name, R.string.default_carbrand);
    }

    private SearchView searchView() throws Exception {
        // searchView is private, so it is read by reflection; renaming the field breaks these
        // tests.
        Field field = SearchCarActivity.class.getDeclaredField("searchView");
        field.setAccessible(true);
        return (SearchView) field.get(activity);
    }

    private void search(String text, boolean submit) throws Exception {
        searchView().setIconified(false);
        searchView().setQuery(text, submit);
        // Runs what the query change posted to the main looper, so the filtered adapter is in
        // place when the caller checks it.
        waitAndIdle(0);
    }

    @Test
    public void browseSortedRowsWithLetterHeadersAndOpenADetail() throws Exception {
        // With no filter topic and no search the list holds all 250 brands, each name sorting
        // strictly after the one before it, ignoring case.
        assertEquals(250, adapter().getCount());
        for (int i = 1; i < 250; i++) {
            assertTrue(name(i - 1).compareToIgnoreCase(name(i)) < 0);
        }
        // Sections count from A as 0, so section 1 is B, and section 12 is M in the letter index
        // test.
        int firstB = adapter().getSectionIndexer().getPositionForSection(1);
        assertEquals("B", text(row(firstB), R.id.sectionTextView));
        assertEquals(View.VISIBLE, header(row(firstB)));
        // Only the first row of a letter shows its header; the next B row hides it.
        assertEquals(View.GONE, header(row(firstB + 1)));
        // In the sorted full list Acura is at position 2.
        View acura = row(2);
        assertEquals("Acura", text(acura, R.id.tv_car_brand));
        assertEquals("Japan", text(acura, R.id.tv_country));
        ImageView logo = acura.findViewById(R.id.iv_logo);
        // Picasso decodes the logo on its own threads, then sets it on the main thread
        for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
            waitAndIdle(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(logo.getDrawable());

        // The click stores Acura as the selected brand and starts the detail screen. Robolectric
        // does not launch the started activity, so the test builds it itself.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("Acura", selectedBrand());
        assertEquals(CarDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The detail screen reads the stored brand, so it needs no intent extras.
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class).setup().get();
        assertEquals("Acura", text(detail.getWindow().getDecorView(), R.id.tv_car_brand));
        assertEquals("Japan", text(detail.getWindow().getDecorView(), R.id.tv_country));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_summary).startsWith("Luxury brand of Honda"));
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_logo)).getDrawable());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());

        // After a pause and resume, the list must come back at the row that was clicked, position
        // 2.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getFirstVisiblePosition());
    }

    @Test
    public void searchShowsMatchesWithoutHeadersAndOpensASingleMatch() throws Exception {
        // Matching ignores case, so every result's upper-case name contains "RO", and a search
        // result row shows no letter header.
        search("ro", false);
        assertTrue(adapter().getCount() > 1);
        for (int i = 0; i < adapter().getCount(); i++) {
            assertTrue(name(i).toUpperCase().contains("RO"));
            assertEquals(View.GONE, header(row(i)));
        }
        search("zzz", false);
        assertEquals(0, adapter().getCount());
        // An empty query brings back all 250 rows, with headers shown again.
        search("", false);
        assertEquals(250, adapter().getCount());
        assertEquals(View.VISIBLE, header(row(0)));

        search("KOENIG", false);
        // Submitting a query that matches exactly one brand stores that brand and opens its detail
        // screen.
        search("KOENIG", true);
        assertEquals("Koenigsegg", selectedBrand());
        assertEquals(CarDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowTappedBeforeTheNextSearchShowsOpensTheBrandItShows() throws Exception {
        search("ro", false);
        int shownCount = adapter().getCount();
        String shown = name(1);
        // The query is cleared without waiting, so the "ro" results stay in the adapter. The tap
        // must open the row as it is shown, not the row at that position in the full list.
        searchView().setQuery("", false);
        assertEquals(shownCount, adapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(shown, selectedBrand());
    }

    @Test
    public void aNewTopicDuringASearchShowsAndOpensTheTopicsBrands() throws Exception {
        search("ro", false);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(10);
        // After the topic changes during a search, the adapter shows the topic's brands (position
        // 10 is Japan), and tapping the first row opens that brand.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(name(0), selectedBrand());
        assertEquals("Japan", ((BrandItem) adapter().getItem(0)).getCountry());
    }

    @Test
    public void filterTopicReloadsTheListAndIsRememberedForTheNextVisit() {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(10);
        // The spinner position is stored at once, and open() builds a new activity that must
        // restore both the position and the filtered list.
        assertEquals(10, AppHelper.getIntPref(activity, R.string.key_selected_filter_topic, 0));
        open();
        assertEquals(10, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        // The Japan topic is a strict subset of the 250 brands.
        assertTrue(adapter().getCount() > 1 && adapter().getCount() < 250);
        for (int i = 0; i < adapter().getCount(); i++) {
            assertEquals("Japan", ((BrandItem) adapter().getItem(i)).getCountry());
        }
    }

    @Test
    public void pressOnTheLetterIndexJumpsToTheLettersFirstRow() {
        float density = activity.getResources().getDisplayMetrics().density;
        // The press lands 20 dp inside the right edge of the list.
        float x = list.getWidth() - 20 * density;
        // The index spans the list height minus 20 dp at the top and at the bottom, split into 26
        // equal letter bands.
        float letterHeight = (list.getHeight() - 40 * density) / 26;
        // 12.5 band heights below the top margin is the middle of band 12, counting from A as 0,
        // which is M.
        float y = 20 * density + 12.5f * letterHeight;
        long now = SystemClock.uptimeMillis();
        // The down and up events share one event time; the idle between them lets the scroller act
        // on the press before it ends.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int firstM = adapter().getSectionIndexer().getPositionForSection(12);
        assertEquals('M', name(firstM).charAt(0));
        assertEquals(firstM, list.getFirstVisiblePosition());
    }

    @Test
    public void menuOpensSettingsAndAboutAndUpGoesBack() {
        // Each start is read and taken off the queue before the next item is clicked.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(KtAboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The up item finishes the list screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
