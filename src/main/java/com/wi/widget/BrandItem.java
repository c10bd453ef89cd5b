/*
 * Holds one brand's id, name, country and two text flags, and answers the Brand queries from them;
 * each flag reads as true only when it is "T" in either case.
 */
package com.wi.widget;

public class BrandItem implements Brand {
    private int id;
    public String name;
    private final String featuredFlag;
    private String country;
    private final String popularFlag;

    public BrandItem(int id, String name, String country, String popular, String featured) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.popularFlag = popular;
        this.featuredFlag = featured;
    }

    @Override
    public String getSearchName() {
        // Sorting and section lookup both use this value, so a brand named "Audi" is sorted and
        // filed as "audi".
        return getName().toLowerCase();
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public boolean isPopular() {
        return popularFlag.equalsIgnoreCase("T");
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isFeatured() {
        return featuredFlag.equalsIgnoreCase("T");
    }

}
