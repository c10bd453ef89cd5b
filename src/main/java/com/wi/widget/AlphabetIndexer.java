package com.wi.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.List;

/**
 * Maps list positions to A-Z sections for a list already sorted by search name. Items that do not
 * start with A-Z fall into section A.
 */
public class AlphabetIndexer implements SectionIndexer {

    /**
     * Section used for null, blank or non-letter names: index 0, which is A.
     */
    private static int unknownIndex = 0;
    private static String[] sectionLetters = {
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"
    };

    private int[] sectionPositions;
    private int itemCount;


    /**
     * The list must already be sorted by search name, or the recorded first positions and the
     * binary searches stop matching the rows.
     */
    public AlphabetIndexer(List<Brand> items) {
        itemCount = items.size();

        buildIndex(items);
    }

    /**
     * Returns index of the string by its initial letter
     *
     * @param str string to check
     * @return index of the string in range of {@link AlphabetIndexer#sectionLetters}
     */
    public int getLetterIndex(String str) {
        // Return 0 immediately if str is null
        if (str == null) {
            return unknownIndex;
        }

        // Trim str
        String nameStr = str.trim();
        // Return 0 immediately if str is absolutely empty
        if (nameStr.length() == 0) {
            return unknownIndex;
        }

        // Get first letter of the str
        String firstSymbol = String.valueOf(nameStr.charAt(0));
        // Uppercase it
        firstSymbol = firstSymbol.toUpperCase();

        // Loop through all of the section letters
        for (int i = 0, len = AlphabetIndexer.sectionLetters.length; i < len; i++) {
            // And simply compare every one with firstSymbol
            if (sectionLetters[i].equals(firstSymbol)) {
                return i;
            }
        }

        // Return index of the first section otherwise
        return unknownIndex;
    }

    /**
     * Null, blank and non-letter names come back as "A".
     */
    public String getSectionLetter(String str) {
        // Get index of the str
        int index = getLetterIndex(str);
        // Return related letter of the section
        return AlphabetIndexer.sectionLetters[index];
    }

    /**
     * Build up index of section positions
     *
     * @param items list of brands
     */
    public void buildIndex(List<Brand> items) {
        // sectionPositions holds, for each letter, the position of the first row starting with it.
        int sectionCount = AlphabetIndexer.sectionLetters.length;

        // Create empty index with length equal to amount of section letters
        this.sectionPositions = new int[sectionCount];

        // Fill every position of sectionPositions with -1
        Arrays.fill(this.sectionPositions, -1);

        int position = 0;

        // Loop through all of the items, remembering the first position of every section
        for (Brand item : items) {
            // Each item's first letter picks its section, and only the first occurrence is
            // recorded.
            int index = getLetterIndex(item.getSearchName());

            if (this.sectionPositions[index] == -1) {
                this.sectionPositions[index] = position;
            }

            position++;
        }

        // Letters with no rows take the previous letter's position, so the array stays
        // non-decreasing for binary search. Leading empty letters keep -1. For example, rows A, A,
        // C give A=0, B=0, C=2.
        int prevPos = -1;

        for (int i = 0; i < sectionCount; i++) {
            if (this.sectionPositions[i] == -1) {
                this.sectionPositions[i] = prevPos;
            }

            prevPos = this.sectionPositions[i];
        }
    }

    /**
     * Tells if position presented in sectionPositions
     *
     * @param position position to check
     * @return true if position presented in sectionPositions
     * otherwise - false
     */
    public boolean containsPosition(int position) {
        // True when some section starts exactly at this position. With repeated values
        // binarySearch may return any match, but only its sign matters here.
        return (Arrays.binarySearch(this.sectionPositions, position) > -1);
    }

    // ----- Methods, which implement SectionIndexer interface -----

    /**
     * Returns the section index for a given position in the list.
     *
     * @param position position in the list
     * @return the section index
     */
    @Override
    public int getSectionForPosition(int position) {
        // Return -1 if position is out of range
        if ((position < 0) || (position >= this.itemCount)) {
            // Positions outside 0 to itemCount-1 have no section.
            return -1;
        }

        // Use binary search to extract the section for the item
        int index = Arrays.binarySearch(this.sectionPositions, position);

        // If we did not find the element, take the section just before the insertion point
        int section = (index < 0) ? (-index - 2) : index;
        // Empty letters repeat the position of the letter before them: step back to that letter
        while ((section > 0) && (this.sectionPositions[section - 1] == this.sectionPositions[section])) {
            section--;
        }
        return section;
    }

    /**
     * Returns the position in the list for a given section
     *
     * @param section section in the list
     * @return the position in the list for the section
     */
    @Override
    public int getPositionForSection(int section) {
        // Return -1 if section is out of range
        if ((section < 0) || (section >= AlphabetIndexer.sectionLetters.length)) {
            return -1;
        }

        // Otherwise - return related position for the section
        return this.sectionPositions[section];
    }

    /**
     * Returns array of strings, which represent section letters
     *
     * @return array of strings, which represent section letters
     */
    @Override
    public Object[] getSections() {
        // Returns the shared static array, so writing to it changes every indexer.
        return AlphabetIndexer.sectionLetters;
    }

}
