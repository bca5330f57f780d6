/*
 * Lists known VLC servers with name, address and online icon, and handles each row's edit, delete
 * and select actions. Edit and delete store the row's server in the fields serverEdited and
 * server2delete, and later callbacks act on it. An edit result comes back through updateServer,
 * and a delete is confirmed through this adapter's own dialog onClick. Tapping a row finds the
 * server by its displayed address and hands it to NowPlaying. Both newServer methods append to the
 * shared list, and the list-taking one first drops incoming servers whose address is already
 * listed.
 */
package com.mellazo.vlcblackremote.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellazo.vlcblackremote.EditServer;
import com.mellazo.vlcblackremote.NowPlaying;
import com.mellazo.vlcblackremote.ServersList;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremotedemo.R;

import java.util.Iterator;
import java.util.List;

public class VlcServerListAdapter extends ArrayAdapter<VlcServer> implements View.OnClickListener, DialogInterface.OnClickListener{

    private final Context context;
    private final List<VlcServer> values;

    public VlcServerListAdapter(Context context, List<VlcServer> vlcServers) {
        super(context, R.layout.server_list_item, vlcServers);
        this.context = context;
        this.values = vlcServers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.server_list_item, parent, false);
        VlcServer vlcServer = values.get(position);

        TextView textView = (TextView) rowView.findViewById(R.id.nameText);
        textView.setText(vlcServer.getName());

        TextView textView1 = (TextView) rowView.findViewById(R.id.addressText);
        textView1.setText(vlcServer.getAddress());

        // A null online state leaves the status image as the layout defines it; only true or false
        // change the icon.
        if (vlcServer.getOnline() != null) {
            ImageView imageView = (ImageView) rowView.findViewById(R.id.serverStatusImg);
            if (vlcServer.getOnline()) {
                imageView.setImageResource(android.R.drawable.presence_online);
            } else {
                imageView.setImageResource(android.R.drawable.presence_offline);
            }
        }
        // The tag is what the edit and delete handlers read back through their button's parent.
        rowView.setTag(vlcServer);

        ImageButton btn = (ImageButton) rowView.findViewById(R.id.editBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServersList.instance, EditServer.class);
                // Remembered so that updateServer applies the edit result to this same object.
                serverEdited = (VlcServer) ((View)v.getParent()).getTag();
                intent.putExtra("server", serverEdited);

                // The edited values arrive later through updateServer, which applies them to the
                // object stored just above.
                ServersList.instance.startActivityForResult(intent, ServersList.REQUEST_EDIT_SERVER);


            }
        });

        ImageButton delBtn = (ImageButton) rowView.findViewById(R.id.deleteBtn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ServersList.instance);
                    // Only one pending deletion is held; opening a second dialog before confirming
                    // the first replaces the target.
                    server2delete = (VlcServer) ((View)v.getParent()).getTag();
                    String title = ServersList.instance.getResources().getString(R.string.delete_server_confirmation);
                    // The resource string is a format pattern whose placeholder receives the
                    // server name.
                    title = String.format(title, server2delete.getName());
                    builder.setTitle(title);
                    // The adapter itself is the OK listener, so confirming runs the
                    // DialogInterface onClick, which removes server2delete.
                    builder.setPositiveButton(android.R.string.ok, VlcServerListAdapter.this);
                    builder.setNegativeButton(android.R.string.cancel, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rowView.setClickable(true);
        rowView.setOnClickListener(this);

        return rowView;
    }

    /**
     * Set by the delete button and consumed when the confirmation dialog's OK is pressed.
     */
    VlcServer server2delete;
    /**
     * Set by the edit button and cleared by updateServer once the edit is applied.
     */
    VlcServer serverEdited;

    @Override
    public void onClick(View v) {

        // Check if NowPlaying is active
        if (NowPlaying.instance != null) {
            // set server and goto NowPlaying
            TextView textView = (TextView) v.findViewById(R.id.addressText);
            // The server is found by the address shown in the row, not by position; if two servers
            // share an address, the first in the list is chosen.
            String address = textView.getText().toString();
            int size = values.size();
            for (int i=0; i< size; i++) {
                if (values.get(i).getAddress().equals(address)) {
                    NowPlaying.instance.setServer(values.get(i));
                    break;
                }
            }

            } else {

                Toast toast = Toast.makeText(context,
                        "Please relaunch application", Toast.LENGTH_SHORT);
                toast.show();
            }
    }

    public void updateServer(VlcServer updated) {

        // A result with no edit pending is only logged; clearing the field after use means a
        // second result for the same edit is logged too.
        if (serverEdited == null) {
            Log.e(VlcServerListAdapter.class.getName(), "Edited server is null");
        } else {
            // The existing object is changed in place, so the list and any holders of the same
            // reference see the new values.
            serverEdited.updateFrom(updated);
            serverEdited = null;

            notifyDataSetChanged();
        }

    }

    public void deleteServer(VlcServer server) {
        // Removes the first element equal to the argument, by List.remove.
        values.remove(server);
        notifyDataSetChanged();
    }

    public void newServer(VlcServer server) {
        // No duplicate check here, unlike the list version below.
        values.add(server);
        notifyDataSetChanged();
    }

    public void newServer(List<VlcServer> servers) {
        if (servers != null) {
            // remove existing servers
            Iterator<VlcServer> nIter = servers.iterator();
            while (nIter.hasNext()) {
                VlcServer n = nIter.next();
                for (VlcServer old : values) {
                    if (n.getAddress().equals(old.getAddress())) {
                        // Removes the duplicate from the caller's list itself, so the caller sees
                        // the shortened list; e.g. incoming addresses A and B with A already
                        // listed leave only B, which is then appended.
                        nIter.remove();
                        break;
                    }
                }
            }

            values.addAll(servers);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        values.remove(server2delete);
        this.notifyDataSetChanged();

    }
}
