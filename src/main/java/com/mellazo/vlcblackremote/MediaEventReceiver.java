/*
 * Handles two broadcasts. A volume change sends a pause toggle to the server held in NowPlaying. A
 * Wi-Fi supplicant connection change records the connected state in the shared RCSettings
 * instance.
 */
package com.mellazo.vlcblackremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mellazo.vlcblackremote.util.VlcCommandExecutor;

public class MediaEventReceiver extends BroadcastReceiver {
	
	/**
	 * Holds the time of the last volume event; reads and writes happen inside the mutex.
	 */
	static long lastAction = 0;
	static Object mutex = new Object();

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null) {
			final String intentAction = intent.getAction();
			if("android.media.VOLUME_CHANGED_ACTION".equals(intentAction)) {
				// volume key toggles pause, at most once per second
				synchronized(mutex){
					if((System.currentTimeMillis()-lastAction)>1000)
						new VlcCommandExecutor(NowPlaying.server, "pl_pause", NowPlaying.instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
					// This is updated on every event, including suppressed ones. For events at 0,
					// 800 and 1700 ms, only the first fires: 1700 is just 900 ms after 800.
					lastAction = System.currentTimeMillis();						
				}
			}
			if(intentAction.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)){
				// A missing extra is read as disconnected.
				if (intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {
					RCSettings.getInstance(context).onWiFi = true;
					Log.d("MediaEventReceiver", "onWiFi = true");
				} else {
					RCSettings.getInstance(context).onWiFi = false;
					Log.d("MediaEventReceiver", "onWiFi = false");
				}    	
			}
		}
	}
}
