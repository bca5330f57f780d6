/*
 * Shows the saved VLC servers as a list, loading them from private preferences in onCreate and
 * writing them back in every onPause. A VlcServersOnlineStatus checker is started over the same
 * list and reports each reply through onVlcServerStatus, which sets the server's online flag and
 * its row's status icon. The add and scan buttons start EditServer and FindServers for a result,
 * and onActivityResult passes the returned server or servers to the list adapter according to the
 * request code. The static instance is set on each create and used as the Context for those
 * intents.
 */
package com.mellazo.vlcblackremote;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mellazo.vlcblackremote.adapters.VlcServerListAdapter;
import com.mellazo.vlcblackremote.adapters.VlcServersOnlineStatus;
import com.mellazo.vlcblackremote.util.I18n;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremote.util.VlcServerStatusProcessor;
import com.mellazo.vlcblackremotedemo.R;

import java.util.ArrayList;
import java.util.List;

public class ServersList extends ListActivity implements VlcServerStatusProcessor {
	/**
	 * Passed to both the list adapter and the status checker, and written to preferences in
	 * onPause.
	 */
	List<VlcServer> servers = new ArrayList<VlcServer>();
	/**
	 * Assigned at the start of onCreate; the button listeners build their intents with it.
	 */
	public static ServersList instance;
	/**
	 * Request codes that onActivityResult uses to tell an edited server from a scan result.
	 */
	public static final int REQUEST_EDIT_SERVER = 1;
	public static final int REQUEST_SCAN = 2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		I18n.setLocale(this);
		
		instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers_list);

		SharedPreferences settings = getSharedPreferences("settings.txt", Context.MODE_PRIVATE);
		// Stored layout is servers.count plus server.<i>.address, .name and .pass for i from 0 to
		// count-1; for example, a count of 2 reads the server.0 and server.1 keys, and a missing
		// key yields a null field.
		int size = settings.getInt("servers.count", 0);
        for (int i = 0; i < size; i++) {
        	String address = settings.getString("server." + i + ".address", null);
       		String name = settings.getString("server." + i + ".name", null);
       		String password = settings.getString("server." + i + ".pass", null);
   			VlcServer s = new VlcServer(address, name, password);
   			servers.add(s);
        }		

		// Set after the list is loaded, so the list view counts the saved servers when the first
		// status replies arrive.
		ArrayAdapter<VlcServer> adapter = new VlcServerListAdapter(this, servers);
		setListAdapter(adapter);

		Button addButton = (Button) findViewById(R.id.addBtn);
		addButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, EditServer.class);
		        startActivityForResult(intent, REQUEST_EDIT_SERVER);
			}	
		});		
		
		Button scanButton = (Button) findViewById(R.id.scanBtn);
		scanButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        // Scanning is offered only on Wi-Fi; otherwise a dialog is shown and FindServers
		        // is not started.
		        if ( ! isOnWiFi()) {
			        AlertDialog alertDialog = new AlertDialog.Builder(ServersList.this).create();
			        alertDialog.setTitle(getResources().getString(R.string.wifi_not_connected));
			        alertDialog.setMessage(getResources().getString(R.string.scan_only_wifi));
			        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialog, int id) {
			        	dialog.cancel();
			        	}
			        });        	
			        alertDialog.show();
		        	return;
		        }
		        
		        Intent intent = new Intent(instance, FindServers.class);
		        startActivityForResult(intent, REQUEST_SCAN);
			}	
		});

		// Each reply from this background checker arrives through onVlcServerStatus.
		VlcServersOnlineStatus vss = new VlcServersOnlineStatus(servers, this);
		vss.start();

		// The field is initialised, so in practice this fires only when preferences held no
		// servers.
		if (servers == null || servers.size() == 0)
		{
			Toast toast = Toast.makeText(this, this.getResources().getString(R.string.no_server_defined), Toast.LENGTH_LONG);
		   	toast.show();
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_servers_list, menu);
        I18n.setLocale(this);
        return true;
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// save servers list
        SharedPreferences settings = getSharedPreferences("settings.txt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Entries 0 to size-1 are overwritten below, so the count and the entries stay in step.
		editor.putInt("servers.count", servers.size());
		
		int i = 0;
		for (int size = servers.size(); i < size; i++) {
			VlcServer s = servers.get(i);
			editor.putString("server." + i + ".address", s.getAddress());
			editor.putString("server." + i + ".name", s.getName());
			editor.putString("server." + i + ".pass", s.getPassword());
		}

		// Removes entries left over from a longer list by walking upward while an address key
		// still exists; for example, 5 stored and 3 now removes entries 3 and 4 and stops at 5.
		for (i = servers.size(); settings.contains("server." + i + ".address"); i++)
		{
			editor.remove("server." + i + ".address");
			editor.remove("server." + i + ".name");
			editor.remove("server." + i + ".pass");
		}
		
		// This fixed value is written on every pause, replacing any stored value.
		editor.putInt("connectionsTimeout", 500);
		
		editor.commit();
	}

	@Override
	public void onVlcServerStatus(VlcServer vlcServer, String htmlResponse, int request) {
		ListView listView = (ListView) findViewById(android.R.id.list); 
		int count = listView.getCount();
		for (int i = 0; i < count; i++)
		{
			// Compares identity, so only the exact object held by the adapter matches, not an
			// equal copy.
			if (vlcServer == listView.getItemAtPosition(i))
			{
				// Online requires a reply that starts with "<?xml " and contains "<volume>" after
				// its first character; null or any other reply counts as offline.
				if (htmlResponse == null || htmlResponse.indexOf("<?xml ") != 0 || htmlResponse.indexOf("<volume>") <= 0)
				{
					vlcServer.setOnline(false);
				}
				else vlcServer.setOnline(true);
				// getChildAt indexes only the rows on screen, so the position is shifted by the
				// first visible one; for a row scrolled away it returns null and only the flag
				// changes.
				View rowView = listView.getChildAt(i - listView.getFirstVisiblePosition());
				if (rowView == null)
				{
					Log.d("ServersList.onVlcServerStatus", "Cannot set status for " + vlcServer);
					// Returning here also ends the search after the first match.
					return;
				}
				
				ImageView img = (ImageView) rowView.findViewById(R.id.serverStatusImg);
			    if (vlcServer.getOnline())
			    	img.setImageResource(android.R.drawable.presence_online);
			    else img.setImageResource(android.R.drawable.presence_offline);
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null)
		{
			if (requestCode == REQUEST_EDIT_SERVER)
			{
				// An exact class match is required, so a subclass of VlcServer is ignored.
				if (data.getExtras() != null && data.getExtras().get("server") != null && data.getExtras().get("server").getClass() == VlcServer.class)
				{
					VlcServer server = (VlcServer) data.getExtras().get("server");
					if (server.getAddress() != null)
					{
						// An address without a port gets the default, so "host" becomes
						// "host:8080".
						if (server.getAddress().indexOf(':') < 0)
						{
							server.setAddress(server.getAddress() + ":8080");
						}
						// Result code 1 adds the server and 2 updates it; any other code leaves
						// the list unchanged.
						if (resultCode == 1)
						{
							ListView listView = (ListView) findViewById(android.R.id.list);
							VlcServerListAdapter adapter = (VlcServerListAdapter) listView.getAdapter();
							adapter.newServer(server);
						}
						else if (resultCode == 2)
						{
							ListView listView = (ListView) findViewById(android.R.id.list);
							VlcServerListAdapter adapter = (VlcServerListAdapter) listView.getAdapter();
							adapter.updateServer(server);
						}
					}
				}
			}
			else if (requestCode == REQUEST_SCAN)
			{
				if (data.getExtras() != null)
				{
					// Unchecked cast: the scan result is expected to carry a list of VlcServer
					// under "servers".
					List<VlcServer> servers = (List<VlcServer>) data.getExtras().get("servers");
					ListView listView = (ListView) findViewById(android.R.id.list);
					VlcServerListAdapter adapter = (VlcServerListAdapter) listView.getAdapter();
					adapter.newServer(servers);
				}
			}
		}
	}

    /**
     * Asks ConnectivityManager whether the Wi-Fi network is currently connected.
     */
    public boolean isOnWiFi() {
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return mWifi.isConnected();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the settings item is handled here; all others go to the default handling.
	    switch (item.getItemId()) {
	        case R.id.settings_menu_item:
	            Intent intent = new Intent(this, SettingsActivity.class);
	            startActivity(intent);
	            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

}
