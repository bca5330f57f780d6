/*
 * Replaces the locale in a context's resource configuration with the language code from
 * RCSettings. It must run before views or preferences are inflated, as SettingsActivity does
 * before super.onCreate.
 */
package com.mellazo.vlcblackremote.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mellazo.vlcblackremote.RCSettings;

import java.util.Locale;

/**
 * Applies the language chosen in the settings to a context's resources.
 */
public class I18n {

    public static void setLocale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = new Locale(RCSettings.getInstance(context).getLocale());
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
