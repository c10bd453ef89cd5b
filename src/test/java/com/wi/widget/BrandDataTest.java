/*
 * Robolectric checks of the brand resources and the filter topics. The first test walks ids 0 to
 * 249 through string arrays named logo plus the id. Each needs seven entries, a name unique
 * regardless of case, a logo that loads and a summary with text, and id 250 must give an empty
 * entry. The second test stores a topic in preferences and reads BrandRepository's filtered list:
 * 0 and the unknown 99 give all 250 brands, 1 and 2 give exactly the popular and featured brands,
 * and 3 onward give one country each.
 */
package com.wi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.wi.TestSupport;
import com.wi.carlogos.R;
import com.wi.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The brand data agrees with the code that reads it, and each filter topic picks its brands.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandDataTest {
    /**
     * Order matters: index c is filter topic 3 + c, so United States is topic 3 and Sweden is
     * topic 13.
     */
    private static final String[] COUNTRIES = {"United States", "United Kingdom", "China", "France",
            "Germany", "India", "Italy", "Japan", "Korea", "Russia", "Sweden"};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRepository();
    }

    @Test
    public void everyBrandHasSevenEntriesAUniqueNameALogoAndASummary() {
        Set<String> names = new HashSet<>();
        for (int id = 0; id < 250; id++) {
            // getIdentifier returns 0 when no such array exists, and getStringArray(0) then
            // throws, so a gap in the ids fails here.
            int array = context.getResources().getIdentifier("logo" + id, "array", context.getPackageName());
            assertEquals(7, context.getResources().getStringArray(array).length);
            String name = AppHelper.getLogoEntry(context, id, 0);
            // Set.add returns false for a repeat, so two names that differ only in case fail, with
            // the name as the message.
            assertTrue(name, names.add(name.toLowerCase()));
            ImageView logo = new ImageView(context);
            AppHelper.loadImage(context, logo, name);
            assertTrue(name, logo.getDrawable() != null);
            // Entry 2 is passed to readSummary, so it must lead to a summary with text.
            assertFalse(name, AppHelper.readSummary(context, AppHelper.getLogoEntry(context, id, 2)).isEmpty());
        }
        assertTrue(AppHelper.getLogoEntry(context, 250, 0).isEmpty());
    }

    private List<Brand> topic(int topic) {
        // The repository reads the topic from this preference, so each call changes the filter
        // before the list is fetched.
        AppHelper.saveIntPref(context, R.string.key_selected_filter_topic, topic);
        return BrandRepository.getInstance(context).getFilteredBrands();
    }

    @Test
    public void eachTopicPicksExactlyItsBrands() {
        List<Brand> all = topic(0);
        assertEquals(250, all.size());
        // 99 matches no topic, and the test expects it to fall back to the full list.
        assertEquals(250, topic(99).size());
        int popular = 0;
        int featured = 0;
        int[] perCountry = new int[COUNTRIES.length];
        for (Brand brand : all) {
            popular += brand.isPopular() ? 1 : 0;
            featured += brand.isFeatured() ? 1 : 0;
            for (int c = 0; c < COUNTRIES.length; c++) {
                perCountry[c] += brand.getCountry().equals(COUNTRIES[c]) ? 1 : 0;
            }
        }
        // The featured topic must not be empty, and the popular set must be the larger of the two.
        assertTrue(popular > featured && featured > 0);
        assertEquals(popular, topic(1).size());
        for (Brand brand : topic(1)) {
            assertTrue(brand.isPopular());
        }
        assertEquals(featured, topic(2).size());
        for (Brand brand : topic(2)) {
            assertTrue(brand.isFeatured());
        }
        for (int c = 0; c < COUNTRIES.length; c++) {
            List<Brand> brands = topic(3 + c);
            assertTrue(COUNTRIES[c], perCountry[c] > 0);
            // Checking the count as well as each row's country also fails a topic that drops
            // brands of its own country.
            assertEquals(COUNTRIES[c], perCountry[c], brands.size());
            for (Brand brand : brands) {
                assertEquals(COUNTRIES[c], brand.getCountry());
            }
        }
    }
}
