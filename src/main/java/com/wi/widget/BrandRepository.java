/*
 * Builds an in-memory brand list once and serves filtered views of it. The private constructor
 * reads 250 entries through AppHelper.getLogoEntry, taking the name, country, popular flag and
 * featured flag from columns 0, 1, 5 and 6. getInstance runs that constructor on the first call
 * only. getFilteredBrands picks a filter from a stored integer preference, and the lookup and
 * random helpers scan or index the same static list.
 */
package com.wi.widget;

import android.content.Context;

import com.wi.carlogos.R;
import com.wi.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BrandRepository {
    private static List<Brand> brands;
    private static BrandRepository instance;
    private final Context context;
    /**
     * Seeded from System.nanoTime() when the repository is built, so random picks differ between
     * runs.
     */
    Random random = null;

    private BrandRepository(Context context) {

        this.context = context;

        // The list is static but is only filled here, and getInstance runs this constructor just
        // once.
        brands = new ArrayList<Brand>();
        random = new Random(System.nanoTime());

        for (int i = 0; i < 250; ++i) {
            String brandName = AppHelper.getLogoEntry(context, i, 0);
            String brandCountry = AppHelper.getLogoEntry(context, i, 1);

            String brandPopular = AppHelper.getLogoEntry(context, i, 5);
            String brandFeatured = AppHelper.getLogoEntry(context, i, 6);

            Brand item = new BrandItem(i, brandName, brandCountry, brandPopular, brandFeatured);
            brands.add(item);
        }
    }

    private List<Brand> filterByCountry(String country) {
        List<Brand> list = new ArrayList<Brand>();
        for (int i = 0; i < brands.size(); i++) {
            Brand item = brands.get(i);

            // Country names match case-insensitively, so an entry stored as "germany" still counts
            // for the "Germany" filter.
            if (item.getCountry().equalsIgnoreCase(country)) {
                list.add(item);
            }
        }

        return list;
    }

    private List<Brand> filterFeatured() {
        List<Brand> list = new ArrayList<Brand>();
        for (int i = 0; i < brands.size(); i++) {
            Brand item = brands.get(i);

            if (item.isFeatured()) {
                list.add(item);
            }
        }

        return list;
    }

    private List<Brand> filterPopular() {
        List<Brand> list = new ArrayList<Brand>();
        for (int i = 0; i < brands.size(); i++) {
            Brand item = brands.get(i);

            if (item.isPopular()) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Returns the shared instance of {@link BrandRepository}, creating it on first use
     *
     * @param context - context
     * @return single instance of {@link BrandRepository} class
     */
    public static BrandRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BrandRepository(context);
        }

        return instance;
    }

    public List<Brand> getFilteredBrands() {
        // A preference value of 0, or any value outside 1 to 13, returns the shared list itself
        // rather than a copy; the other values return new lists. BrandListAdapter sorts the list
        // it receives in place, so showing topic 0 reorders the shared list.
        int topic = AppHelper.getIntPref(context, R.string.key_selected_filter_topic, 0);

        switch (topic) {
            case 0:
                return brands;

            case 1:
                return filterPopular();

            case 2:
                return filterFeatured();

            case 3:
                return filterByCountry("United States");

            case 4:
                return filterByCountry("United Kingdom");

            case 5:
                return filterByCountry("China");

            case 6:
                return filterByCountry("France");

            case 7:
                return filterByCountry("Germany");

            case 8:
                return filterByCountry("India");

            case 9:
                return filterByCountry("Italy");

            case 10:
                return filterByCountry("Japan");

            case 11:
                return filterByCountry("Korea");

            case 12:
                return filterByCountry("Russia");

            case 13:
                return filterByCountry("Sweden");

            default:
                return brands;
        }
    }

    public int getIdByName(String name) {
        int id = 0;
        // Returns the id of the first case-insensitive name match, or 0 when no brand matches.
        for (int i = 0; i < brands.size(); i++) {
            Brand item = brands.get(i);
            if (item.getName().equalsIgnoreCase(name)) {
                id = item.getId();
                break;
            }
        }

        return id;
    }

    public String getRandomName() {
        // nextInt(size) yields 0 to size - 1, so the pick is a valid index while the list is not
        // empty.
        return brands.get(random.nextInt(brands.size())).getName();
    }

    public int getRandomIndex() {
        return random.nextInt(brands.size());
    }

    public int getCount() {
        return brands.size();
    }
}
