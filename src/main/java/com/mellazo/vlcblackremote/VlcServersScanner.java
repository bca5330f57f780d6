/*
 * Probes hosts 1 to 254 of the device's IPv4 address prefix on port 8080 with status requests
 * while FindServers.active stays true, keeping at most 10 in flight. It wraps the caller's
 * processor: replies are forwarded unchanged, and each runOnUiThread call decrements the in-flight
 * counter before forwarding. Once the counter reaches zero, a scan-complete message is posted
 * through VlcServerUpdater.
 */
package com.mellazo.vlcblackremote;

import android.content.res.Resources;
import android.util.Log;

import com.mellazo.vlcblackremote.util.VlcCommandExecutor;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremote.util.VlcServerStatusProcessor;
import com.mellazo.vlcblackremote.util.VlcServerUpdater;
import com.mellazo.vlcblackremotedemo.R;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class VlcServersScanner extends Thread implements VlcServerStatusProcessor {
	VlcServerStatusProcessor processor;
	/**
	 * Requests in flight; read and changed only inside synchronized blocks on this object.
	 */
	int threads = 0;
	
	public VlcServersScanner(VlcServerStatusProcessor processor) {
		super();
		this.processor = processor;
		this.setName("VlcServersScanner");
	}
	
	public void run() {
		String myIP = getLocalIpAddress();
		if (myIP != null)
		{
			// Keeps the prefix up to the last dot, so "a.b.c.d" becomes "a.b.c.".
			myIP = myIP.substring(0, myIP.lastIndexOf('.') + 1);
			
			for (int i = 1; i < 255 && FindServers.active; i++)
			{
				boolean tooMany = false;
				synchronized (this) {
					if (threads >= 10)
						tooMany = true;
					else threads++;
				}
				if (tooMany)
				{
					// Undoes the loop step so the same host is tried again after a 10 ms wait.
					i--;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Log.d("VLCBlackRemote", "VlcServersScanner", e);
					}
					continue;
				}
				
				VlcServer server = new VlcServer(myIP + i + ":8080", myIP + i, null);
				VlcCommandExecutor exec = new VlcCommandExecutor(server, "", this, VlcCommandExecutor.VLC_REQUEST_STATUS);
				exec.start();
			}
			
			// Waits until every started request has reported back, even after FindServers.active
			// has gone false.
			while (true)
			{
				boolean oneRunning = false;
				synchronized (this) {
					if (threads > 0)
						oneRunning = true;
				}
				if (oneRunning)
				{
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Log.d("VLCBlackRemote", "VlcServersScanner", e);
					}
				}
				else break;
			}
			
			processor.runOnUiThread(new VlcServerUpdater(processor, null, "MSG:" + getResources().getString(R.string.scan_complete), 0));
		}
	}
	
	public String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                // Returns the first non-loopback address that is not IPv6, in the order the
	                // interfaces are listed.
	                if (!inetAddress.isLoopbackAddress() && inetAddress.getClass() != Inet6Address.class) { 
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e(VlcServersScanner.class.getCanonicalName(), ex.toString());
	    }
	    return null;
	}


	@Override
	public void onVlcServerStatus(VlcServer vlcServer, String htmlResponse, int request) {
		processor.onVlcServerStatus(vlcServer, htmlResponse, request);
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		synchronized (this) {
			// Each request's call here counts as its completion and frees a slot for the scan
			// loop.
			threads--;
		}
		processor.runOnUiThread(runnable);
	}
	
	@Override
	public Resources getResources() {
		return processor.getResources();
	}
}
