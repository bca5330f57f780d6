/*
 * Shows a form for a VLC server's name, address and password, and fills it in from a VlcServer
 * passed in the "server" extra when there is one. When the done button is pressed, the activity
 * either builds a new server or updates the passed one. It then puts that server in the result
 * intent and finishes.
 */
package com.mellazo.vlcblackremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellazo.vlcblackremote.util.I18n;
import com.mellazo.vlcblackremote.util.VlcServer;

public class EditServer extends Activity {

	/**
	 * Null means the screen is adding a new server; non-null means it is editing the one received
	 * in the extras.
	 */
	VlcServer server;
	Intent starterIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		I18n.setLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(com.mellazo.vlcblackremotedemo.R.layout.activity_edit_server);
		
		Intent intent = getIntent();
		// If the activity was started without extras, server stays null and the form opens empty.
		if(intent.getExtras()!=null)
			this.server = (VlcServer)intent.getExtras().get("server");
		
		if (this.server!=null){
			EditText eName = (EditText)findViewById(com.mellazo.vlcblackremotedemo.R.id.editServerName);
			EditText eAddress = (EditText)findViewById(com.mellazo.vlcblackremotedemo.R.id.editServerAddress);
			EditText ePassword = (EditText)findViewById(com.mellazo.vlcblackremotedemo.R.id.editPassword); 
			eName.setText(this.server.getName());
			eAddress.setText(this.server.getAddress());
			ePassword.setText(this.server.getPassword());
		}
		this.starterIntent = getIntent();
		
		final Button btn = (Button)findViewById(com.mellazo.vlcblackremotedemo.R.id.editServerDoneBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				EditText eName = (EditText)findViewById(com.mellazo.vlcblackremotedemo.R.id.editServerName);
				EditText eAddress = (EditText)findViewById(com.mellazo.vlcblackremotedemo.R.id.editServerAddress);
				EditText ePassword = (EditText)findViewById(com.mellazo.vlcblackremotedemo.R.id.editPassword); 
				// Result code 1 marks a newly created server and 2 an edited one. The constructor
				// takes address, name and password in that order.
				if (server==null){
					server = new VlcServer(eAddress.getText().toString(), eName.getText().toString(), String.valueOf(ePassword.getText()));
					setResult(1, intent);
				} else { // editing done
					server.setAddress(eAddress.getText().toString());
					server.setName(eName.getText().toString());
					server.setPassword(ePassword.getText().toString());
					setResult(2, intent);
				}
				// The match uses the address after editing. If an address was changed from A to B
				// while NowPlaying held the server at A, the old object is kept, not replaced.
				if((NowPlaying.server!=null) && (NowPlaying.server.getAddress().equals(server.getAddress())))
						NowPlaying.server = server;
				intent.putExtra("server", server);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.mellazo.vlcblackremotedemo.R.menu.activity_edit_server, menu);
		return true;
	}

}
