/*
 * Tests the Subtitles screen against the fake VLC. The spinners must send the chosen audio track,
 * aspect ratio and subtitle track. A horizontal swipe must change the subtitle delay shown and
 * send it when the finger lifts. Both tests reach the screen from NowPlaying's menu, and the
 * starting delays of 1.5 s and -0.5 s come from the fake server's state.
 */
package com.mellazo.vlcblackremote;

import static com.mellazo.vlcblackremote.NowPlayingTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.mellazo.vlcblackremotedemo.R;

import org.junit.Test;

public class SubtitlesTest extends RemoteTestBase {

    Subtitles open() {
        NowPlaying np = startNowPlaying(null);
        shadowOf(np).clickMenuItem(R.id.menu_subs);
        return next(np, Subtitles.class);
    }

    @Test
    public void spinnersSendChosenTracksAndDelaysShow() {
        Subtitles subs = open();
        assertEquals("Delay: 1.5s", text(subs, R.id.textViewSubsDelay));
        assertEquals("Delay: -0.5s", text(subs, R.id.textViewAudioDelay));
        Spinner audios = (Spinner) subs.findViewById(R.id.spinnerAudios);
        assertEquals(2, audios.getCount());
        // Audio item 1 of the two is expected to send val=2, and aspect-ratio item 4 to send 16:9,
        // as the wait below checks.
        audios.setSelection(1);
        ((Spinner) subs.findViewById(R.id.spinnerAR)).setSelection(4);
        // Idling lets the spinners' pending selection callbacks run before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> vlc.got("audio_track&val=2") && vlc.got("aspectratio&val=16:9") && vlc.got("subtitle_track&val=3"));
    }

    @Test
    public void swipeChangesSubtitleDelayAndSendsItOnRelease() {
        Subtitles subs = open();
        View swipe = subs.findViewById(R.id.swipeSubs);
        int[] at = new int[2];
        swipe.getLocationInWindow(at);
        float y = at[1] + 10;
        long up = 86_401_001; // a day after boot
        // Down, then a move 30 px to the right within 60 ms, then up at the same spot. The move
        // alone takes the shown delay from 1.5 s to 2.0 s, before any release.
        subs.dispatchTouchEvent(MotionEvent.obtain(up, up, MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        subs.dispatchTouchEvent(MotionEvent.obtain(up, up + 60, MotionEvent.ACTION_MOVE, at[0] + 40, y, 0));
        assertEquals("Delay: 2.0s", text(subs, R.id.textViewSubsDelay));
        subs.dispatchTouchEvent(MotionEvent.obtain(up, up + 70, MotionEvent.ACTION_UP, at[0] + 40, y, 0));
        // The new delay reaches the fake VLC as subdelay&val=2.0 after the up event.
        await(() -> vlc.got("subdelay&val=2.0"));
    }
}
