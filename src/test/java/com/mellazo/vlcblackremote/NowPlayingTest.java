/*
 * Robolectric tests that drive the now-playing screen against FakeVlc. They start the activity
 * with a saved server, press buttons, drag bars and send broadcasts and key events, then check the
 * commands that reached the server and what the screen shows. The helpers read a text view, send
 * one touch event and reach the private static silent MediaPlayer by reflection.
 */
package com.mellazo.vlcblackremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellazo.vlcblackremotedemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class NowPlayingTest extends RemoteTestBase {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void touch(View view, int action, float x, float y) {
        // Uses down time 0 and the current time as the event time; each call sends one event, so a
        // drag is built from separate calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static MediaPlayer silentPlayer() throws Exception {
        // The field is private and static, so it is read with a null receiver; after exit it is
        // null.
        Field mp = NowPlaying.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(null);
    }

    @Test
    public void startShowsLastServersStatusAndPlaylist() {
        NowPlaying np = startNowPlaying("secret");
        assertEquals("song.wav: playing", text(np, R.id.statusTxt));
        // The saved name from launch, followed by the screen's own title text.
        assertEquals("Den Now playing", np.getTitle().toString());
        // The Basic header built from the saved password.
        assertEquals("Basic OnNlY3JldA==", vlc.authorization);
        assertEquals("a.wav", np.listAdapter.getItem(0).getName());
        // The playlist's &amp; is decoded for display.
        assertEquals("b & c.wav", np.listAdapter.getItem(1).getName());
    }

    @Test
    public void startWithoutSavedServerOpensServersList() {
        NowPlaying np = Robolectric.buildActivity(NowPlaying.class).setup().get();
        // With no saved server, the launcher opens ServersList at once.
        assertEquals(ServersList.class.getName(), shadowOf(np).getNextStartedActivity().getComponent().getClassName());
        shadowOf(np).clickMenuItem(R.id.menu_subs);
        // getNextStartedActivity removed the earlier intent, so null here means the subtitles item
        // started nothing without a status.
        assertNull(shadowOf(np).getNextStartedActivity());
        assertEquals("No status from the server yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackButtonsSendTheirCommandsAndStopRefreshes() {
        NowPlaying np = startNowPlaying(null);
        int[] buttons = {R.id.imageButtonPlay, R.id.imageButtonNext, R.id.imageButtonPrev, R.id.fullscreenButton, R.id.imageButtonStop};
        for (int id : buttons)
            np.findViewById(id).performClick();
        // The clicks only queue commands that are sent from other threads, so the test waits until
        // all five have arrived, in any order.
        await(() -> vlc.got("pl_pause") && vlc.got("pl_next") && vlc.got("pl_previous") && vlc.got("fullscreen") && vlc.got("pl_stop"));
        vlc.requests.clear();
        // A plain refresh request (query command=) still arrives after stop, so stopping does not
        // end the refreshing.
        await(() -> vlc.got(""));
    }

    @Test
    public void volumeBarFollowsStatusAndSendsDragOnRelease() {
        // Half the default volume: 256 shows as 100%, so 128 shows as 50%.
        vlc.status = vlc.status.replace("<volume>256", "<volume>128");
        NowPlaying np = startNowPlaying(null);
        SeekBar bar = (SeekBar) np.findViewById(R.id.volumeBar);
        assertEquals(128, bar.getProgress());
        assertEquals("50%", text(np, R.id.volumeButton));

        np.findViewById(R.id.volumeButton).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f);
        // Only the last position counts: with a max of 512, a quarter of the way down gives 512 -
        // 128 = 384, shown as 150%.
        touch(bar, MotionEvent.ACTION_UP, 5, bar.getHeight() / 4f);
        assertEquals(384, bar.getProgress());
        assertEquals("150%", text(np, R.id.volumeButton));
        await(() -> vlc.got("volume&val=384"));
        np.findViewById(R.id.volumeButton).performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void seekBarTakesStatusAndSendsPositionOnRelease() {
        NowPlaying np = startNowPlaying(null);
        SeekBar seek = (SeekBar) np.findViewById(R.id.seekBar);
        // The max comes from the status length of 30, and the progress from its time of 12.
        assertEquals(30, seek.getMax());
        assertEquals(12, seek.getProgress());
        // The last pixel of the width maps to the max, 30, which is then sent as a seek.
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() - 1, seek.getHeight() / 2f);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() - 1, seek.getHeight() / 2f);
        assertEquals(30, seek.getProgress());
        await(() -> vlc.got("seek&val=30"));
    }

    @Test
    public void statusLineShowsArtistTitleAndTranslatedState() {
        vlc.status = FakeVlc.status("paused", "<info name='title'>Song</info><info name='artist'>Band</info><info name='filename'>f.mp3</info>");
        NowPlaying np = startNowPlaying(null);
        // Artist and title win over the filename and are joined as artist - title.
        assertEquals("Band - Song: paused", text(np, R.id.statusTxt));
    }

    @Test
    public void playlistMarksCurrentRowAndTapPlaysItem() {
        NowPlaying np = startNowPlaying(null);
        ListView list = (ListView) np.findViewById(android.R.id.list);
        // Leaf 8 carries the current mark, so row 1 is selected and drawn on dark gray with styled
        // text.
        assertEquals(1, list.getSelectedItemPosition());
        ViewGroup current = (ViewGroup) np.listAdapter.getView(1, null, list);
        assertEquals(Color.DKGRAY, ((ColorDrawable) current.getBackground()).getColor());
        assertTrue(((TextView) current.getChildAt(0)).getText() instanceof Spanned);

        ViewGroup first = (ViewGroup) np.listAdapter.getView(0, null, list);
        // Tapping the first row's text plays item 7 and moves the current mark to it locally,
        // before any reload.
        first.getChildAt(0).performClick();
        await(() -> vlc.got("pl_play&id=7"));
        assertTrue(np.listAdapter.getItem(0).isCurrent());
        assertFalse(np.listAdapter.getItem(1).isCurrent());
    }

    @Test
    public void autoRefreshOnWifiAndVolumeBarHides() {
        // With this setting on and Wi-Fi connected, refreshes run without a button press, and the
        // open volume bar is hidden by itself.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifiRefresh", true).commit();
        connectWifi();
        NowPlaying np = startNowPlaying(null);
        np.findViewById(R.id.volumeButton).performClick();
        vlc.requests.clear();
        await(() -> vlc.got("") && np.findViewById(R.id.volumeBar).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void volumeKeysAndVolumeBroadcastPauseAndWifiBroadcastIsTracked() throws Exception {
        NowPlaying np = startNowPlaying(null);
        assertTrue(silentPlayer().isPlaying());
        np.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        np.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        await(() -> vlc.got("pl_pause"));
        Thread.sleep(300);
        // Two volume key releases in a row send a single pause; the 300 ms sleep gives a second
        // one time to show up before counting.
        assertEquals(1, vlc.requests.stream().filter("command=pl_pause"::equals).count());

        vlc.requests.clear();
        MediaEventReceiver.lastAction = 0;
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        await(() -> vlc.got("pl_pause"));

        // A Wi-Fi supplicant-connected broadcast sets the Wi-Fi flag in RCSettings.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true));
        await(() -> RCSettings.getInstance().isOnWiFi());
    }

    @Test
    public void ringingCallForcesPause() {
        startNowPlaying(null);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        await(() -> vlc.got("pl_forcepause"));
    }

    @Test
    public void exitStopsSilentSoundAndGoesHome() throws Exception {
        NowPlaying np = startNowPlaying(null);
        shadowOf(np).clickMenuItem(R.id.exit_menu_item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(np).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Exit releases the silent player and clears its field.
        assertNull(silentPlayer());
    }
}
