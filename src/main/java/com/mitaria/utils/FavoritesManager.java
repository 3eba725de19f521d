/*
 * Holds the favourites in one static map shared by the whole process, keyed by "text - text2" and
 * sorted by a Collator for Constants.COLLATOR_LOCALE. Both the adapter and
 * setFavoritesFromString() write to it only through setFavorite(). favoritesToString() and
 * setFavoritesFromString() turn the map into the tab form for saving and back; exportFavorites()
 * gives the keys.
 */
package com.mitaria.utils;

import com.mitaria.dict.english.mexican.Constants;

import java.text.Collator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The favourite entries, ordered by the English word, and their string form for preferences
 * and backups: one entry a line, the English and the Spanish text separated by a tab.
 */
public class FavoritesManager {

    /**
     * The collator compares whole keys, so the order follows the English text first. Two keys that
     * the collator judges equal count as one entry.
     */
    public static final Map<String, ExtendedCheckBox> FAVORITES =
            new TreeMap<String, ExtendedCheckBox>(Collator.getInstance(Constants.COLLATOR_LOCALE));

    private static final String FIELD_SEPARATOR = "\t";
    private static final String ENTRY_SEPARATOR = "\n";

    private static String key(String text, String text2) {
        // For "house" and "casa [f]" this gives "house - casa [f]", the same form that Util.share
        // sends.
        return text + " - " + text2;
    }

    public static boolean isFavorite(String text, String text2) {
        return FAVORITES.containsKey(key(text, text2));
    }

    public static void setFavorite(ExtendedCheckBox item, boolean isFavorite) {
        // put replaces an entry with the same key, so ticking the same entry twice still leaves
        // one entry.
        if (isFavorite) FAVORITES.put(key(item.getText(), item.getText2()), item);
        else FAVORITES.remove(key(item.getText(), item.getText2()));
    }

    /**
     * Replaces the favourites with those of the string form; null or "" leaves none.
     */
    public static void setFavoritesFromString(String favorites) {
        FAVORITES.clear();
        if (favorites == null || favorites.length() == 0) return;
        for (String entry : favorites.split(ENTRY_SEPARATOR)) {
            // The limit of 2 keeps any later tabs inside the Spanish text. A line without a tab is
            // skipped.
            String[] texts = entry.split(FIELD_SEPARATOR, 2);
            if (texts.length == 2) setFavorite(new ExtendedCheckBox(texts[0], texts[1], true), true);
        }
    }

    public static String favoritesToString() {
        StringBuilder sb = new StringBuilder();
        for (ExtendedCheckBox item : FAVORITES.values()) {
            // Separators go only between entries, so there is no trailing newline, unlike
            // exportFavorites().
            if (sb.length() > 0) sb.append(ENTRY_SEPARATOR);
            sb.append(item.getText()).append(FIELD_SEPARATOR).append(item.getText2());
        }
        return sb.toString();
    }

    /**
     * The favourites as readable "word - translation" lines.
     */
    public static String exportFavorites() {
        StringBuilder sb = new StringBuilder();
        // Every line, the last included, ends with "\n"; two favourites give "house - casa
        // [f]\nwave - ola\n".
        for (String entry : FAVORITES.keySet()) sb.append(entry).append(ENTRY_SEPARATOR);
        return sb.toString();
    }
}
