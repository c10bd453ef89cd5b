package com.wi.widget;

/**
 * Interface, that defines all methods, which should be implemented by an item
 * shown in the brand list
 */
public interface Brand {
    /**
     * Returns brand name, in lowercase
     *
     * @return brand name, in lowercase
     */
    String getSearchName();

    /**
     * Matched ignoring case by the repository's country filters.
     */
    String getCountry();

    /**
     * Popular and featured drive the repository's topic filters 1 and 2.
     */
    boolean isPopular();

    /**
     * Returns brand id
     *
     * @return brand id
     */
    int getId();

    /**
     * Returns brand name
     *
     * @return brand name
     */
    String getName();

    boolean isFeatured();
}
