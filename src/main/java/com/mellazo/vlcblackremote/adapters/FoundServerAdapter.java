/*
 * Shows each scanned server as a row with its name and a check box. A check is written straight
 * into that row's FoundServerModel, so the caller can later read which servers were picked.
 * addServer appends to the same list the ArrayAdapter holds and refreshes the rows.
 */
package com.mellazo.vlcblackremote.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellazo.vlcblackremote.util.FoundServerModel;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremotedemo.R;

import java.util.ArrayList;

/**
 * Adapter for servers found by the scan. A row's check box shows and sets its model's selected flag.
 */
public class FoundServerAdapter extends ArrayAdapter<FoundServerModel> {
    private final Activity context;
    /**
     * The same list handed to the ArrayAdapter, so adding to it changes what the adapter counts
     * and shows.
     */
    private final ArrayList<FoundServerModel> list;

    public FoundServerAdapter(Activity context, ArrayList<FoundServerModel> list) {
        super(context, R.layout.found_server_item, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.found_server_item, parent, false);
        final FoundServerModel model = list.get(position);
        ((TextView) rowView.findViewById(R.id.label)).setText(model.getName());
        CheckBox check = (CheckBox) rowView.findViewById(R.id.check);
        // Set before the listener is attached, so restoring the state does not write back into the
        // model.
        check.setChecked(model.isSelected());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setSelected(isChecked);
            }
        });
        return rowView;
    }

    /**
     * Lists a server that answered the scan, under its address with the port.
     */
    public void addServer(VlcServer server) {
        // There is no duplicate check: a server reported twice shows up as two rows.
        list.add(new FoundServerModel(server.getAddress()));
        notifyDataSetChanged();
    }
}
