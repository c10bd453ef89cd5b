package com.wi.widget;

import java.util.Comparator;

/**
 * Orders brands by lowercase search name, so letter case does not affect the order.
 */
public class BrandNameComparator implements Comparator<Brand> {
    @Override
    public int compare(Brand s1, Brand s2) {
        // Both search names must be present to compare them
        if (s1.getSearchName() != null && s2.getSearchName() != null) {
            // Compare the extracted strings to sort alphabetically
            return s1.getSearchName().compareTo(s2.getSearchName());
        } else {
            // A missing search name sorts the first item before the second
            return -1;
        }
    }
}
