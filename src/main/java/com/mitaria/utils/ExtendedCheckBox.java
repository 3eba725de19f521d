/*
 * Only the checked flag can change. The two texts stay fixed from construction, which matters
 * because FavoritesManager builds its keys from them.
 */
package com.mitaria.utils;

/**
 * A dictionary entry shown as a row with a favourite check box: the English text, the Spanish
 * text2 and whether the box is ticked.
 */
public class ExtendedCheckBox {

    private final String mText;
    private final String mText2;
    /**
     * Mirrors whether the entry is a favourite. Setting it alone does not change FavoritesManager.
     */
    private boolean mChecked;

    public ExtendedCheckBox(String text, String text2, boolean checked) {
        mText = text;
        mText2 = text2;
        mChecked = checked;
    }

    public String getText() {
        return mText;
    }

    public String getText2() {
        return mText2;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
