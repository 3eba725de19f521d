/*
 * Checks three utility rules under Robolectric: accent-folding normalization, the favourites
 * store's ordering and string round trip, and the search history's order and duplicate handling.
 * The managers keep static state, which each test loads from a string before checking it.
 */
package com.mitaria.dict.english.mexican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitaria.utils.ExtendedCheckBox;
import com.mitaria.utils.FavoritesManager;
import com.mitaria.utils.HistoryManager;
import com.mitaria.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void normalizingLowersAndDropsAccents() {
        assertEquals("limon amarillo", Util.normalizeString("Limón AMARILLO"));
        // Case and accents are both folded while spaces stay, so ñ becomes n and Ó becomes o.
        assertEquals("nino cafe orale", Util.normalizeString("Niño café ÓRALE"));
    }

    @Test
    public void favouritesAreOrderedByTheEnglishWordAndTheirStringGivesThemBack() {
        // Each entry is an English word and its Spanish text separated by a tab, one entry per
        // line.
        FavoritesManager.setFavoritesFromString("wave\tola\nZucchini\tcalabacita [f]");
        FavoritesManager.setFavorite(new ExtendedCheckBox("house", "casa [f]", true), true);
        // Sorting ignores case: "Zucchini" comes after "wave", though a capital would sort first
        // by plain character order. Each exported line is "english - spanish" and ends with a
        // newline.
        assertEquals("house - casa [f]\nwave - ola\nZucchini - calabacita [f]\n", FavoritesManager.exportFavorites());

        String saved = FavoritesManager.favoritesToString();
        FavoritesManager.setFavoritesFromString(null);
        assertFalse(FavoritesManager.isFavorite("house", "casa [f]"));
        // Clearing with null and then reloading the saved string must bring back the same set.
        FavoritesManager.setFavoritesFromString(saved);
        assertTrue(FavoritesManager.isFavorite("house", "casa [f]"));
        // A match needs the Spanish text exactly, so "casa" without its tag is not a favourite.
        assertFalse(FavoritesManager.isFavorite("house", "casa"));
        assertEquals(saved, FavoritesManager.favoritesToString());
    }

    @Test
    public void historyKeepsEachSearchOnceNewestFirst() {
        HistoryManager.setHistoryFromString("");
        HistoryManager.addToHistory("house");
        HistoryManager.addToHistory("wave");
        // The blank search is dropped, and repeating "house" moves it to the front instead of
        // adding a second copy.
        HistoryManager.addToHistory(" ");
        HistoryManager.addToHistory("house");
        assertEquals(List.of("house", "wave"), HistoryManager.HISTORY);

        // The round trip through a string keeps the newest-first order.
        HistoryManager.setHistoryFromString(HistoryManager.historyToString());
        assertEquals(List.of("house", "wave"), HistoryManager.HISTORY);
    }
}
