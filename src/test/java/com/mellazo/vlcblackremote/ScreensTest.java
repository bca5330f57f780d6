/*
 * Smoke-tests that each screen reached from NowPlaying inflates the views it needs. The menu items
 * lead to settings, subtitles and the server list, and that list's add and scan buttons lead on to
 * EditServer and FindServers. Each step opens the screen from the intent the previous screen
 * started, so the clicks must happen in this order.
 */
package com.mellazo.vlcblackremote;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.ads.AdView;
import com.mellazo.vlcblackremotedemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends RemoteTestBase {

    /**
     * A missing view fails with its resource entry name as the message, so the failure names the
     * id that was absent.
     */
    static void assertViews(Activity activity, int... ids) {
        for (int id : ids)
            assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
    }

    @Test
    public void everyScreenOpensWithItsViews() {
        NowPlaying np = startNowPlaying(null);
        assertViews(np, R.id.statusTxt, R.id.seekBar, android.R.id.list, R.id.imageButtonPrev, R.id.imageButtonPlay, R.id.imageButtonStop,
                R.id.imageButtonNext, R.id.fullscreenButton, R.id.volumeButton, R.id.volumeBar);
        assertTrue(np.findViewById(R.id.adMobAd) instanceof AdView);

        shadowOf(np).clickMenuItem(R.id.settings_menu_item);
        assertNotNull(next(np, SettingsActivity.class).findPreference("locale"));
        shadowOf(np).clickMenuItem(R.id.menu_subs);
        assertViews(next(np, Subtitles.class), R.id.ScrollView01, R.id.spinnerAR, R.id.spinnerSubs, R.id.spinnerAudios,
                R.id.swipeSubs, R.id.swipeAudio, R.id.textViewSubsDelay, R.id.textViewAudioDelay);
        shadowOf(np).clickMenuItem(R.id.menu_servers);
        ServersList list = next(np, ServersList.class);
        assertViews(list, android.R.id.list, R.id.addBtn, R.id.scanBtn);

        list.findViewById(R.id.addBtn).performClick();
        assertViews(next(list, EditServer.class), R.id.editServerName, R.id.editServerAddress, R.id.editPassword, R.id.editServerDoneBtn);
        // Wi-Fi is connected before the scan click because, without it, the scan button shows an
        // alert instead of starting FindServers, as ServersListTest checks.
        connectWifi();
        list.findViewById(R.id.scanBtn).performClick();
        // FindServers is built by hand from the started intent, so the test holds its controller
        // and can pause it at the end.
        ActivityController<FindServers> scan = Robolectric.buildActivity(FindServers.class, shadowOf(list).getNextStartedActivity()).setup();
        assertViews(scan.get(), R.id.findServerStatusText, android.R.id.list, R.id.foundServersStatus, R.id.foundServersAddSelectedBtn);
        scan.pause();
    }
}
