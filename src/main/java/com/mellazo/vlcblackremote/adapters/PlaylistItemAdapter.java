/*
 * Shows the remote player's playlist as a list of rows and sends a play request when a row's text
 * is tapped. Each row is built from the PlaylistModel at its position and carries that model as
 * its tag, which the click handler reads back. A tap marks only the model with the tapped id as
 * current across the shared list. It then sends pl_play for that id on a new VlcCommandExecutor
 * thread, and redraws so the highlight moves at once.
 */
package com.mellazo.vlcblackremote.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellazo.vlcblackremote.NowPlaying;
import com.mellazo.vlcblackremote.util.PlaylistModel;
import com.mellazo.vlcblackremote.util.VlcCommandExecutor;
import com.mellazo.vlcblackremotedemo.R;

import java.util.List;

public class PlaylistItemAdapter extends ArrayAdapter<PlaylistModel> {
    private final Activity context;
    private List<PlaylistModel> list;
    public PlaylistItemAdapter(Activity context, List<PlaylistModel> list) {
        super(context, R.layout.playlist_item, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused, so no state from a
        // recycled row can leak into this one.
        View rowView = inflater.inflate(R.layout.playlist_item, parent, false);
        final TextView textView = (TextView) rowView.findViewById(R.id.playlistItem);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model comes from the text view's parent, which is where the row's tag is set
                // below, so this works only while the text view is a direct child of the row root.
                PlaylistModel model = (PlaylistModel) ((View)v.getParent()).getTag();
                // Models with a negative id are ignored: nothing is marked and no command is sent.
                if (model.getId() >= 0) {
                    // Exactly the models whose id equals the tapped id become current; e.g. ids 3,
                    // 5, 7 with 5 tapped leave only 5 current.
                    for (PlaylistModel m : list) {
                        if (m.getId() == model.getId()){
                            m.setCurrent(true);
                        } else {
                            m.setCurrent(false);
                        }
                    }
                    // Uses the server and receiver held in NowPlaying's static fields; the id is
                    // appended to the command as given.
                    VlcCommandExecutor executor = new VlcCommandExecutor(NowPlaying.server, "pl_play&id="+model.getId(), NowPlaying.instance,VlcCommandExecutor.VLC_REQUEST_STATUS);
                    executor.start();
                    // Runs right after start(), without waiting for the request, so the highlight
                    // changes before the server confirms.
                    PlaylistItemAdapter.this.notifyDataSetChanged();
                }

            }
        });
        PlaylistModel model = list.get(position);
        // Highlight the currently playing item
        if (model.isCurrent()) {
            SpannableString spanString = new SpannableString(model.getName());
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
            textView.setText(spanString);
            rowView.setBackgroundColor(Color.DKGRAY);
        } else {
            textView.setText(model.getName());
        }
        rowView.setClickable(true);
        rowView.setTag(model);
        return rowView;
    }

    public List<PlaylistModel> getList() {
        return list;
    }

}
