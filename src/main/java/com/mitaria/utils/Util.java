/*
 * Two helpers: one turns search text into the database's normalized form, and the other offers an
 * entry to other apps.
 */
package com.mitaria.utils;

import android.content.Context;
import android.content.Intent;

import com.mitaria.dict.english.mexican.R;

import java.text.Normalizer;

public class Util {

    /**
     * Lower case, accents removed: the form of the database's normalized columns.
     */
    public static String normalizeString(String text) {
        // NFD splits each accented letter into a base letter plus a combining mark, and the regex
        // removes the marks: "LIMÓN" becomes "limón", then "limon". toLowerCase uses the default
        // locale.
        return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}", "");
    }

    /**
     * Shares an entry as "word - translation" plain text, through a chooser.
     */
    public static void share(Context context, ExtendedCheckBox item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, item.getText() + " - " + item.getText2());
        // The chooser makes the user pick a target app, titled with R.string.share.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
