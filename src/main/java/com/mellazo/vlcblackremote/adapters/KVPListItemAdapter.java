/*
 * Spinner adapter that lets ArrayAdapter build the standard spinner rows, then replaces each row's
 * text with the pair's value instead of its toString.
 */
package com.mellazo.vlcblackremote.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter whose rows show each pair's value (its label).
 */
public class KVPListItemAdapter extends ArrayAdapter<KeyValuePair> {

    public KVPListItemAdapter(Context context, List<KeyValuePair> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        // The open list uses the drop-down layout and the closed spinner uses the simple item
        // layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast holds because both framework layouts used here are a single TextView.
     */
    private View label(View view, int position) {
        ((TextView) view).setText(getItem(position).getValue());
        return view;
    }
}
