/*
 * Backs a list with the ExtendedCheckBox items appended through addItem(). getView() inflates each
 * row once and rebinds it on every later call. Ticking a box updates both the item and the shared
 * FavoritesManager map, so the favourites change the moment the box is touched. The bigText flag
 * is fixed at construction and picks larger sizes for both lines.
 */
package com.mitaria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mitaria.dict.english.mexican.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows entries as rows with both texts and a check box that adds the entry to the favourites
 * or removes it.
 */
public class ExtendedCheckBoxListAdapter extends BaseAdapter {

    private final Context mContext;
    private final boolean mBigText;
    private final List<ExtendedCheckBox> mItems = new ArrayList<ExtendedCheckBox>();

    public ExtendedCheckBoxListAdapter(Context context, boolean bigText) {
        mContext = context;
        mBigText = bigText;
    }

    public void addItem(ExtendedCheckBox item) {
        // Adding does not call notifyDataSetChanged(), so items added while the list is showing
        // appear only after the caller notifies the list.
        mItems.add(item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.extended_checkbox_row, parent, false);
        final ExtendedCheckBox item = mItems.get(position);
        TextView text = row.findViewById(R.id.text);
        TextView text2 = row.findViewById(R.id.text2);
        text.setText(item.getText());
        // Sizes are in sp, the default unit of setTextSize: 24 and 20 with bigText, otherwise 18
        // and 14.
        text.setTextSize(mBigText ? 24 : 18);
        text2.setText(item.getText2());
        text2.setTextSize(mBigText ? 20 : 14);
        CheckBox checkBox = row.findViewById(R.id.checkbox);
        // Cleared first, so a recycled row does not report the check state of the new item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        // A new listener is made on each bind and captures this position's item. A recycled row
        // therefore writes to the item it shows now.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                // Runs after the item is updated, so the map stores the item with its new checked
                // state.
                FavoritesManager.setFavorite(item, isChecked);
            }
        });
        return row;
    }
}
