/*
 * Checks that settings changed in SettingsActivity take effect when NowPlaying resumes (wake lock,
 * show-when-locked window flag and connection timeout), and that choosing a language restarts
 * NowPlaying in French. Each test opens settings from NowPlaying's menu and pauses NowPlaying. It
 * then changes the preferences, pauses settings and resumes NowPlaying, the cycle during which the
 * changes are applied.
 */
package com.mellazo.vlcblackremote;

import static com.mellazo.vlcblackremote.NowPlayingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.WindowManager;

import com.mellazo.vlcblackremotedemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@SuppressWarnings("deprecation")
public class SettingsTest extends RemoteTestBase {

    /** Opens the settings from NowPlaying's menu. */
    ActivityController<SettingsActivity> openSettings() {
        NowPlaying np = startNowPlaying(null);
        shadowOf(np).clickMenuItem(R.id.settings_menu_item);
        // Pausing the NowPlaying controller here means the later resume() is a real
        // pause-and-resume cycle.
        nowPlaying.pause();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(np).getNextStartedActivity()).setup();
    }

    @Test
    public void changedSettingsTakeEffectOnReturn() {
        ActivityController<SettingsActivity> settings = openSettings();
        ((CheckBoxPreference) settings.get().findPreference("wakeLock")).setChecked(true);
        ((CheckBoxPreference) settings.get().findPreference("noKeyGuard")).setChecked(true);
        ((ListPreference) settings.get().findPreference("connectionsTimeout")).setValue("5000");
        settings.pause();
        nowPlaying.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A non-zero masked value means FLAG_SHOW_WHEN_LOCKED is set, which is the effect of
        // noKeyGuard.
        assertNotEquals(0, nowPlaying.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The list preference stores the string "5000", and getTimeout must return it as the int
        // 5000.
        assertEquals(5000, RCSettings.getInstance().getTimeout());
    }

    @Test
    public void chosenLanguageRestartsNowPlayingInIt() {
        ActivityController<SettingsActivity> settings = openSettings();
        ((ListPreference) settings.get().findPreference("locale")).setValue("fr");
        settings.pause();
        nowPlaying.resume();
        // A language change finishes the old NowPlaying and starts a new one instead of updating
        // it in place.
        assertTrue(nowPlaying.get().isFinishing());
        NowPlaying restarted = next(nowPlaying.get(), NowPlaying.class);
        // Both the status text and the title must now come from the French strings, built around
        // the fake server's song.wav and the server Den.
        await(() -> text(restarted, R.id.statusTxt).equals("song.wav: en lecture"));
        assertEquals("Den En cours de lecture", restarted.getTitle().toString());
    }
}
