/*
 * Holds the app settings as one process-wide instance, read from the default shared preferences by
 * reload and exposed through plain getters. getInstance(Context) builds it on first use and at
 * that moment records once whether Wi-Fi is connected; the no-argument getInstance returns null
 * until then. NowPlaying calls reload in onCreate so that the fields match the stored values.
 */
package com.mellazo.vlcblackremote;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class RCSettings {

	private static RCSettings instance=null;

	int timeout = 1000;
	int wifiTimeout = 1000;
	boolean wifiRefresh=true;
	/**
	 * Set only in the constructor, so it does not follow later network changes.
	 */
	boolean onWiFi=false;
	boolean wakeLock=false;
	boolean noKeyGuard=false;
	String locale="en";

	private RCSettings(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		onWiFi=mWifi.isConnected(); 
		reload(context);
	}

	public static synchronized RCSettings getInstance(Context context) {
		if (instance==null)
			instance = new RCSettings(context);
		return instance;
	}

	public void reload(Context ctx) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		try {
			// Timeouts are stored as strings. A missing key gives "1000", and a value that is not
			// a number also falls back to 1000.
			timeout = Integer.parseInt(settings.getString("connectionsTimeout", "1000"));
		} catch (NumberFormatException e) {
			timeout = 1000;
		}

		try {
			wifiTimeout = Integer.parseInt(settings.getString("wifiTimeout", "1000"));
		} catch (NumberFormatException e) {
			wifiTimeout = 1000;
		}

		wifiRefresh = getBoolean(settings, "wifiRefresh", false);			
		wakeLock = getBoolean(settings, "wakeLock", false);
		noKeyGuard = getBoolean(settings, "noKeyGuard", false);
		locale = getString(settings, "locale", "en");
		
	}

	/**
	 * A value stored under another type raises ClassCastException. The key is then removed so
	 * later reads get the default, and this read returns the default too.
	 */
	private boolean getBoolean(SharedPreferences settings, String name, boolean defaultValue) {
		boolean prop = defaultValue;
		try {
			prop = settings.getBoolean(name, defaultValue);
		} catch(ClassCastException e) {
			settings.edit().remove(name).commit();
		}
		
		return prop;
	}

	private String getString(SharedPreferences settings, String name, String defaultValue) {
		String prop = defaultValue;
		try {
			prop = settings.getString(name, defaultValue);
		} catch(ClassCastException e) {
			settings.edit().remove(name).commit();
		}
		return prop;
	}
	
	public int getTimeout()
	{
		return timeout;
	}
	
	public boolean isWifiRefresh()
	{
		return wifiRefresh;
	}

	public static RCSettings getInstance()
	{
		return instance;
	}

	public boolean isOnWiFi() {
		return onWiFi;
	}

	public int getWifiTimeout() {
		return wifiTimeout;
	}

	public boolean isWakeLock() {
		return wakeLock;
	}

	public boolean isNoKeyGuard() {
		return noKeyGuard;
	}

	public String getLocale() {
		return locale;
	}
	
}
