/*
 * Plain JUnit tests of AlphabetIndexer over rows that differ only in name, kept in list order.
 * Sections are the letters A to Z. A letter maps to the first row of its own letter, or of the
 * nearest earlier letter that has rows, or to -1 if there is none. A row maps to its own letter.
 * Names that do not start with a letter fall under A, and anything out of range gives -1.
 */
package com.wi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index beneath the brand list's headers and its index strip.
 */
public class AlphabetIndexerTest {
    /**
     * Ids follow list order; the other constructor arguments are the same for every row.
     */
    private static AlphabetIndexer indexerOf(String... names) {
        List<Brand> brands = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            brands.add(new BrandItem(i, names[i], "", "F", "F"));
        }
        return new AlphabetIndexer(brands);
    }

    @Test
    public void lettersWithoutRowsTakeThePreviousLettersRow() {
        AlphabetIndexer indexer = indexerOf("Audi", "Austin", "Citroen", "Dacia");
        // A gives row 0 (Audi), B has no brand and borrows A's row 0, C gives row 2 (Citroen), and
        // Z (section 25) falls back to D's row 3.
        assertEquals(0, indexer.getPositionForSection(0));
        assertEquals(0, indexer.getPositionForSection(1));
        assertEquals(2, indexer.getPositionForSection(2));
        assertEquals(3, indexer.getPositionForSection(25));
        // Row 2 opens letter C, while row 1 (Austin) follows Audi inside A.
        assertTrue(indexer.containsPosition(2));
        assertFalse(indexer.containsPosition(1));
        // and a row belongs to its own letter, not to an empty one after it
        assertEquals(0, indexer.getSectionForPosition(1));
        assertEquals(2, indexer.getSectionForPosition(2));
        assertEquals(3, indexer.getSectionForPosition(3));

        AlphabetIndexer noA = indexerOf("Citroen", "Dacia");
        // No letter before C has a row here, so A and B have nothing to borrow and give -1.
        assertEquals(-1, noA.getPositionForSection(0));
        assertEquals(-1, noA.getPositionForSection(1));
        assertEquals(0, noA.getPositionForSection(2));
    }

    @Test
    public void namesStartingWithNoLetterFallUnderA() {
        AlphabetIndexer indexer = indexerOf("9ff", "Dacia");
        // A digit, a blank or null all land in A, and a lower-case name maps to its upper-case
        // letter.
        assertEquals("A", indexer.getSectionLetter("9ff"));
        assertEquals("A", indexer.getSectionLetter(" "));
        assertEquals("A", indexer.getSectionLetter(null));
        assertEquals("D", indexer.getSectionLetter("dacia"));
        // So 9ff is row 0 under A, and D (section 3) starts at row 1.
        assertEquals(0, indexer.getPositionForSection(0));
        assertEquals(1, indexer.getPositionForSection(3));
    }

    @Test
    public void positionsAndSectionsOutOfRangeHaveNone() {
        AlphabetIndexer indexer = indexerOf("Audi", "Dacia");
        // Rows outside 0 to 1 and sections outside 0 to 25 give -1, while getSections still holds
        // 26 letters, though only A and D have rows.
        assertEquals(-1, indexer.getSectionForPosition(-1));
        assertEquals(-1, indexer.getSectionForPosition(2));
        assertEquals(-1, indexer.getPositionForSection(-1));
        assertEquals(-1, indexer.getPositionForSection(26));
        assertEquals(26, indexer.getSections().length);
    }
}
