/*
 * Tests the server list screen against servers saved in the settings.txt preferences: online
 * status icons, before and after scrolling, picking a server by tapping it, adding and editing
 * through EditServer, deleting behind a confirm dialog, and adding servers found by a Wi-Fi scan.
 * Helpers write the saved list, lay out the ListView's rows, and flatten activity.servers into one
 * name@address string to compare. Results from child screens are handed back by hand with
 * receiveResult, so each test drives both sides of the exchange.
 */
package com.mellazo.vlcblackremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellazo.vlcblackremote.adapters.VlcServersOnlineStatus;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremotedemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class ServersListTest extends RemoteTestBase {

    /**
     * Takes name and address pairs and writes them as servers.count plus server.i.name and
     * server.i.address keys. The count is length / 2, so an odd trailing name is dropped, e.g. 3
     * strings give a count of 1.
     */
    void saveServers(String... nameAndAddress) {
        SharedPreferences.Editor editor = app.getSharedPreferences("settings.txt", Context.MODE_PRIVATE).edit().putInt("servers.count", nameAndAddress.length / 2);
        for (int i = 0; i < nameAndAddress.length / 2; i++)
            editor.putString("server." + i + ".name", nameAndAddress[2 * i]).putString("server." + i + ".address", nameAndAddress[2 * i + 1]);
        // commit writes synchronously, so an activity built right after this reads the servers.
        editor.commit();
    }

    static ListView list(Activity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // populateItems lays out the adapter's rows, so getChildAt returns real row views.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Joins the servers as name@address separated by single spaces, e.g. "Den@a:1 Attic@b:2", and
     * trims the trailing space. An empty list gives an empty string.
     */
    static String names(ServersList activity) {
        StringBuilder names = new StringBuilder();
        for (VlcServer s : activity.servers)
            names.append(s.getName()).append('@').append(s.getAddress()).append(' ');
        return names.toString().trim();
    }

    @Test
    public void listShowsOnlineStateAndTapControlsServer() {
        saveServers("Den", vlc.address(), "Attic", "127.0.0.1:1");
        NowPlaying np = Robolectric.buildActivity(NowPlaying.class).setup().get();
        ServersList activity = next(np, ServersList.class);
        // getOnline is a Boolean that stays null until the status is known (see the wait in the
        // scroll test), so TRUE and FALSE are compared explicitly.
        await(() -> activity.servers.get(0).getOnline() == Boolean.TRUE && activity.servers.get(1).getOnline() == Boolean.FALSE);
        ListView list = list(activity);
        // Row 1 is Attic, the offline server.
        ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.serverStatusImg);
        assertEquals(android.R.drawable.presence_offline, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping Den must store it as lastServer.address and start NowPlaying.
        list.getChildAt(0).performClick();
        assertEquals(vlc.address(), app.getSharedPreferences("settings.txt", Context.MODE_PRIVATE).getString("lastServer.address", null));
        assertEquals(NowPlaying.class.getName(), shadowOf(np).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusIconsLandOnTheirRowsWhenScrolledDown() {
        String[] saved = new String[40];
        for (int i = 0; i < 20; i++) {
            saved[2 * i] = "S" + i;
            saved[2 * i + 1] = i < 10 ? "127.0.0.1:1" : vlc.address();
        }
        saveServers(saved);
        ServersList activity = Robolectric.buildActivity(ServersList.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        await(() -> activity.servers.get(19).getOnline() != null);
        // After scrolling to the last row, a first visible position of at least 10 means only
        // online servers are on screen.
        list.setSelection(19);
        // Idling the main looper for a second lets the scroll and the layout finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.getFirstVisiblePosition() >= 10);
        // The status check is run again by hand with the list already scrolled. Every visible row
        // must then show the online icon, so an icon set on the wrong, recycled row would show
        // offline here.
        new VlcServersOnlineStatus(activity.servers, activity).run();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.serverStatusImg);
            assertEquals(android.R.drawable.presence_online, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void addedAndEditedServersAreKeptWhenListReopens() {
        // The list must start empty, since the final names show only the two servers added here.
        ActivityController<ServersList> controller = Robolectric.buildActivity(ServersList.class).setup();
        ServersList activity = controller.get();
        activity.findViewById(R.id.addBtn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        EditServer form = Robolectric.buildActivity(EditServer.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.editServerName)).setText("Box");
        ((EditText) form.findViewById(R.id.editServerAddress)).setText("localhost");
        form.findViewById(R.id.editServerDoneBtn).performClick();
        // EditServer returns result code 1 after an add and 2 after an edit, as the later
        // assertion shows.
        assertEquals(1, shadowOf(form).getResultCode());
        shadowOf(activity).receiveResult(add.intent, 1, shadowOf(form).getResultIntent());
        // Spare is added straight to activity.servers, bypassing EditServer. Its presence after
        // reopening shows that the in-memory list itself is saved when the screen closes.
        activity.servers.add(new VlcServer("localhost:9", "Spare", null));

        list(activity).getChildAt(0).findViewById(R.id.editBtn).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(EditServer.class, edit.intent).setup().get();
        // The address was typed as "localhost" but comes back as "localhost:8080", so port 8080
        // was appended when it was saved.
        assertEquals("localhost:8080", ((EditText) form.findViewById(R.id.editServerAddress)).getText().toString());
        ((EditText) form.findViewById(R.id.editServerName)).setText("Big box");
        form.findViewById(R.id.editServerDoneBtn).performClick();
        assertEquals(2, shadowOf(form).getResultCode());
        shadowOf(activity).receiveResult(edit.intent, 2, shadowOf(form).getResultIntent());
        assertEquals("Big box@localhost:8080 Spare@localhost:9", names(activity));

        // Taking the screen through pause, stop and destroy and then building a fresh ServersList
        // checks that both servers were stored.
        controller.pause().stop().destroy();
        assertEquals("Big box@localhost:8080 Spare@localhost:9", names(Robolectric.buildActivity(ServersList.class).setup().get()));
    }

    @Test
    public void deleteAsksFirst() {
        saveServers("Den", "localhost:9", "Attic", "localhost:10");
        ServersList activity = Robolectric.buildActivity(ServersList.class).setup().get();
        // The negative button goes first, which cancels the dialog and keeps Den at row 0. The
        // second pass then confirms, leaving only Attic.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            list(activity).getChildAt(0).findViewById(R.id.deleteBtn).performClick();
            assertEquals("Delete Den?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Dialog buttons hand their click to the listener through a Handler message, so the
            // looper is idled before the next pass or the final check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Attic@localhost:10", names(activity));
    }

    @Test
    public void scanNeedsWifiThenAddsCheckedServerOnce() throws Exception {
        ServersList activity = Robolectric.buildActivity(ServersList.class).setup().get();
        activity.findViewById(R.id.scanBtn).performClick();
        assertEquals("Wi-Fi is not connected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // 200 ms timeouts keep the scan short. RCSettings is read through getInstance, so it is
        // reloaded to see the edited preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wifiTimeout", "200").putString("connectionsTimeout", "200").commit();
        RCSettings.getInstance().reload(app);
        connectWifi();
        FakeVlc lan = new FakeVlc("192.0.2.1", 8080);
        try {
            activity.findViewById(R.id.scanBtn).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            FindServers finder = Robolectric.buildActivity(FindServers.class, scan.intent).setup().get();
            await(() -> NowPlayingTest.text(finder, R.id.foundServersStatus).contains("scan complete"));
            ListView found = list(finder);
            assertEquals(1, found.getCount());
            // Clicking item 0 checks the found server, and the add button then returns it in the
            // result intent.
            found.performItemClick(found.getChildAt(0), 0, 0);
            finder.findViewById(R.id.foundServersAddSelectedBtn).performClick();
            // The same result is delivered twice, and the list must still hold one entry. Its name
            // defaults to the address.
            shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
            shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
            assertEquals("192.0.2.1:8080@192.0.2.1:8080", names(activity));
            assertTrue(lan.got(""));
        } finally {
            // Stopping the fake server in finally frees it even when an assertion fails.
            lan.stop();
        }
    }
}
