package com.lanrobex.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearcherTest {
    private static final String TEXT = "a cat, a Cat, a cat";

    private static void assertFinds(Searcher searcher, boolean forward, int... positions) {
        for (int expected : positions) {
            assertEquals(expected, forward ? searcher.search() : searcher.searchBackward());
        }
    }

    @Test
    public void findsTheWordForwardsAndBackwardsMatchingCase() {
        Searcher searcher = new ReversibleSearch();
        searcher.setPattern("cat");
        searcher.setText(TEXT);
        searcher.setPosition(0);
        assertFinds(searcher, true, 2, 16, -1);
        searcher.setPosition(TEXT.length());
        assertFinds(searcher, false, 16, 2, -1);
    }

    @Test
    public void foldingSearcherIgnoresCaseAndTurnsAround() {
        Searcher searcher = new DelegatingSearcher(new ReversibleSearch());
        searcher.setPattern("CAT"); // callers upper-case the pattern
        searcher.setText(TEXT);
        searcher.setPosition(0);
        assertFinds(searcher, true, 2, 9, 16, -1);
        searcher.setPosition(TEXT.length());
        assertFinds(searcher, false, 16, 9);
        // from the match at 9 forwards again, then back past it
        assertFinds(searcher, true, 16);
        assertFinds(searcher, false, 9, 2, -1);
    }
}
