/*
 * Runs one background loop that every 3 seconds requests the current NowPlaying server's status
 * when the Wi-Fi refresh settings allow. It also hides the volume bar once more than 3 seconds
 * have passed since volStart. It reads NowPlaying's static fields, so each pass does nothing while
 * NowPlaying.instance is null.
 */
package com.mellazo.vlcblackremote;

import android.util.Log;

import com.mellazo.vlcblackremote.util.VlcCommandExecutor;

/** Periodically requests the player status and hides the volume bar after a while. **/
public class StatusThread extends Thread {
	
	public StatusThread() {
		this.setName("StatusThread");
	}
	
	/**
	 * Time in milliseconds from which the volume bar hide is counted; zero means no hide pending.
	 */
	static long volStart = 0;
	
	static boolean running = false;
	public static synchronized void createThread() {
		// running is never cleared in this class, so at most one loop is started per process.
		if (!running) {
			running = true;
			new StatusThread().start();
		}
	}

	public void run() {
		while (true)
		{ 
			try {
			if (NowPlaying.instance != null)
			{
	            if (NowPlaying.server != null &&
	            	RCSettings.getInstance(NowPlaying.instance).wifiRefresh &&
	            	RCSettings.getInstance(NowPlaying.instance).onWiFi)
	            {
	                // Calling run directly performs the request on this thread and blocks it until
	                // done, rather than starting a new thread.
	                new VlcCommandExecutor(NowPlaying.server, "", NowPlaying.instance, VlcCommandExecutor.VLC_REQUEST_STATUS).run();
	            }
	            // For example, volStart 10000 and now 13500 hides the bar; since this check runs
	            // only every 3 seconds, the bar can stay up to about 6 seconds.
	            if (volStart > 0 && (System.currentTimeMillis() - volStart) > 3000)
	            {
	            	NowPlaying.instance.hideVolumeBar();
	            	volStart = 0;
	            }
			}
            Thread.sleep(3 * 1000);
            
            } catch (Exception ex)
            {
            	// Any exception is logged and the loop carries on.
            	Log.e("StatusThread", ex.getMessage(), ex);
            }
		}
	}
}
