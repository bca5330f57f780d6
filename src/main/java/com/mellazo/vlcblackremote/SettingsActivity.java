/*
 * Shows the preferences screen in the chosen language and reloads RCSettings whenever the user
 * leaves it.
 */
package com.mellazo.vlcblackremote;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mellazo.vlcblackremote.util.I18n;
import com.mellazo.vlcblackremotedemo.R;

/**
 * The settings screen. RCSettings is reloaded when the user leaves it, so new values take effect
 * at once.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and the preference inflation, so the titles load in the
		// language from the settings.
		I18n.setLocale(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause also fires when another screen covers this one, so the values are reloaded on
		// every exit, not only on back.
		RCSettings.getInstance(this).reload(this);
	}
}
