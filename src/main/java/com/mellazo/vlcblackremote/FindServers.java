/*
 * Lists VLC servers found by a background VlcServersScanner and lets the user tick rows to return.
 * The activity is passed to the scanner as its VlcServerStatusProcessor. Each status report
 * updates the last-scanned label, and when the response looks like a VLC reply, it adds the server
 * to the adapter behind the list. The add button turns each selected FoundServerModel into a
 * VlcServer and returns the list under the "servers" extra with RESULT_OK.
 */
package com.mellazo.vlcblackremote;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellazo.vlcblackremote.adapters.FoundServerAdapter;
import com.mellazo.vlcblackremote.util.FoundServerModel;
import com.mellazo.vlcblackremote.util.I18n;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremote.util.VlcServerStatusProcessor;

import java.util.ArrayList;

public class FindServers extends ListActivity implements VlcServerStatusProcessor {
    /**
     * This list is shared with the adapter, and the done handler reads the selection back from it.
     */
    ArrayList<FoundServerModel> servers = new ArrayList<FoundServerModel>();
    FoundServerAdapter adapter;
    
    /**
     * Static, so one flag is shared by every instance. It is set just before the scanner starts
     * and cleared in onPause.
     */
    static boolean active = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	I18n.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(com.mellazo.vlcblackremotedemo.R.layout.activity_find_servers);
        
        this.adapter = new FoundServerAdapter(this, servers);
        setListAdapter(adapter);
        final ListView list = getListView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				CheckBox cb = (CheckBox)view.findViewById(com.mellazo.vlcblackremotedemo.R.id.check);
				// A tap anywhere on the row flips its checkbox, not only a tap on the box itself.
				cb.setChecked(!cb.isChecked());
			}
		});
        
        final Button btn = (Button)findViewById(com.mellazo.vlcblackremotedemo.R.id.foundServersAddSelectedBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// This local list shadows the field, which is why the loop qualifies the source
				// list with FindServers.this.
				ArrayList<VlcServer> servers = new ArrayList<VlcServer>();
				for (FoundServerModel m : FindServers.this.servers)
					if(m.isSelected())
						servers.add(new VlcServer(m.getName(), m.getName(), null));
				intent.putExtra("servers", servers);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		TextView txt = (TextView)findViewById(com.mellazo.vlcblackremotedemo.R.id.foundServersStatus);
		txt.setMovementMethod(new ScrollingMovementMethod());
		active = true;
		new VlcServersScanner(this).start();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	active = false;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.mellazo.vlcblackremotedemo.R.menu.activity_find_servers, menu);
        return true;
    }

	@Override
	public void onVlcServerStatus(VlcServer vlcServer, String htmlResponse, int requestId) {
		// A null server skips the label update, but its response is still examined below.
		if(vlcServer!=null){
			TextView last = (TextView)findViewById(com.mellazo.vlcblackremotedemo.R.id.findServerStatusText);
			last.setText(String.format(getResources().getString(com.mellazo.vlcblackremotedemo.R.string.scanned), vlcServer.getAddress()));
		}
		if(htmlResponse!=null){
			// An authentication failure still counts as a found server, because something answered
			// and only the password was missing.
			if(htmlResponse.startsWith("MSG: Unable to authenticate to ")){
				adapter.addServer(vlcServer);
			} else if((htmlResponse.indexOf("<?xml ")==0) && (htmlResponse.indexOf("<volume>") > 0) || htmlResponse.endsWith("</p><!-- VLC_PASSWORD_NOT_SET --></body></html>")){
					adapter.addServer(vlcServer);
			} else if(htmlResponse.startsWith("MSG:")){
				TextView txt = (TextView)findViewById(com.mellazo.vlcblackremotedemo.R.id.foundServersStatus);
				txt.setText(htmlResponse.substring(4) + "\n" + txt.getText());
				Toast.makeText(this, htmlResponse.substring(4), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the settings item is handled here; every other item falls through to the default
	    // handling.
	    switch (item.getItemId()) {
	        case com.mellazo.vlcblackremotedemo.R.id.settings_menu_item:
	        	Intent intent = new Intent(this, SettingsActivity.class);
	    		startActivity(intent);
	    		return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

}
