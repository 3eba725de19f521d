/*
 * Keeps one static list shared by the process. A repeated query moves to the front instead of
 * appearing twice, and the string form joins the queries with newlines for saving.
 */
package com.mitaria.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The searches, newest first, each once, and their string form for preferences: one a line.
 */
public class HistoryManager {

    public static final List<String> HISTORY = new LinkedList<String>();

    private static final String SEPARATOR = "\n";

    public static void addToHistory(String query) {
        // Blank queries are skipped. A query is stored as given, without trimming, so "house" and
        // "house " are two separate entries.
        if (query.trim().length() == 0) return;
        HISTORY.remove(query);
        HISTORY.add(0, query);
    }

    /**
     * Replaces the history with that of the string form; null or "" leaves none.
     */
    public static void setHistoryFromString(String history) {
        HISTORY.clear();
        if (history == null || history.length() == 0) return;
        // split drops trailing empty strings, so a final newline adds no blank entry.
        HISTORY.addAll(Arrays.asList(history.split(SEPARATOR)));
    }

    public static String historyToString() {
        return TextUtils.join(SEPARATOR, HISTORY);
    }
}
