/*
 * Tests the parsing and fallback rules: StringUtils.find and unescape on small strings, RCSettings
 * reading malformed preferences, NowPlaying handling status and playlist pages fed straight to
 * onVlcServerStatus, and a 401 from FakeVlc.
 */
package com.mellazo.vlcblackremote;

import static com.mellazo.vlcblackremote.NowPlayingTest.text;
import static com.mellazo.vlcblackremote.util.VlcCommandExecutor.VLC_REQUEST_PLAYLIST;
import static com.mellazo.vlcblackremote.util.VlcCommandExecutor.VLC_REQUEST_STATUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellazo.vlcblackremote.util.MutableInt;
import com.mellazo.vlcblackremote.util.StringUtils;
import com.mellazo.vlcblackremotedemo.R;

import org.junit.Test;

public class RulesTest extends RemoteTestBase {

    @Test
    public void findMovesPastEachMatchAndSkipsInnerText() {
        MutableInt pos = new MutableInt(0);
        assertEquals("1", StringUtils.find("<a>1</a><a>2</a>", "<a>", "</a>", pos));
        // The position ends at the closing tag of the match: "1" is at 3 and "</a>" starts at 4.
        assertEquals(4, pos.getValue());
        assertEquals("2", StringUtils.find("<a>1</a><a>2</a>", "<a>", "</a>", pos));
        assertNull(StringUtils.find("<a>1</a><a>2</a>", "<a>", "</a>", pos));
        // The second match ends at 12; a failed search returns null and leaves the position there.
        assertEquals(12, pos.getValue());
        // The four-string form finds the start, then the next middle string, and returns the text
        // up to the end string; a null position is allowed.
        assertEquals("Audio", StringUtils.find("<info name='Type'>Audio</info>", "<info name='Type", ">", "</info>", null));
        // An unclosed match and null input both give null.
        assertNull(StringUtils.find("<a>1", "<a>", "</a>"));
        assertNull(StringUtils.find(null, "<a>", "</a>"));
    }

    @Test
    public void unescapeDecodesNumbersThenNamedEntities() {
        // Decimal references are decoded and &amp; comes after &lt;, so &amp;lt; ends as &lt; and
        // not <.
        assertEquals("A \"<b>\" & &lt;", StringUtils.unescape("&#65; &quot;&lt;b&gt;&quot; &amp; &amp;lt;"));
        // With a hexadecimal reference in it, the string comes back unchanged, &amp; included.
        assertEquals("&#x41; &amp;", StringUtils.unescape("&#x41; &amp;"));
    }

    @Test
    public void settingsFallBackOnBadValues() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A non-number, a string where a boolean is read, and an int where a string is read.
        prefs.edit().putString("connectionsTimeout", "soon").putString("wifiTimeout", "2000")
                .putString("wakeLock", "yes").putInt("locale", 3).commit();
        RCSettings settings = RCSettings.getInstance(app);
        assertEquals(1000, settings.getTimeout());
        assertEquals(2000, settings.getWifiTimeout());
        assertFalse(settings.isWakeLock());
        assertEquals("en", settings.getLocale());
        // An unparseable timeout falls back to 1000, while values of the wrong type are removed
        // from the preferences and their defaults are used.
        assertFalse(prefs.contains("wakeLock") || prefs.contains("locale"));
    }

    @Test
    public void statusLineBranches() {
        NowPlaying np = startNowPlaying(null);
        // Each page with its expected line: ERROR: and MSG: prefixes are cut, leaving the leading
        // space; an HTML page with the password marker shows the disabled-password message;
        // entities in a title are decoded; a page without a state keeps the last line.
        String[][] pages = {
            {"ERROR: No answer", " No answer"},
            {"MSG: Unable", " Unable"},
            {"<html><p>x</p><!-- VLC_PASSWORD_NOT_SET --></body></html>", np.getString(R.string.http_interface_disabled_password)},
            {FakeVlc.status("opening", "<info name='title'>&#201;t&#233; &amp; co</info>"), "Été & co: opening"},
            {"<?xml ?><root></root>", "Été & co: opening"},
        };
        for (String[] page : pages) {
            np.onVlcServerStatus(NowPlaying.server, page[0], VLC_REQUEST_STATUS);
            assertEquals(page[1], text(np, R.id.statusTxt));
        }
        // A status with no server is ignored, and the line stays as it was.
        np.onVlcServerStatus(null, "ERROR: ignored", VLC_REQUEST_STATUS);
        assertEquals("Été & co: opening", text(np, R.id.statusTxt));
    }

    @Test
    public void wrongPasswordShowsAuthenticationMessage() {
        // Both pages fail with 401, which shows the authentication message with the server's
        // address.
        vlc.code = 401;
        NowPlaying np = launch("wrong");
        await(() -> text(np, R.id.statusTxt).equals(" Unable to authenticate to " + vlc.address()));
    }

    @Test
    public void playlistBranches() throws Exception {
        NowPlaying np = startNowPlaying(null);
        // A node named something other than Playlist is still read, and a leaf without a current
        // mark is still listed.
        np.onVlcServerStatus(NowPlaying.server, "<node ro=\"ro\" id=\"1\" name=\"Liste de lecture\"><leaf name=\"x.ogg\" id=\"3\"/></node>", VLC_REQUEST_PLAYLIST);
        assertEquals("x.ogg", np.listAdapter.getItem(0).getName());
        // An empty playlist becomes one placeholder row with the playlist_empty text.
        np.onVlcServerStatus(NowPlaying.server, "<node name=\"Playlist\" id=\"1\"></node>", VLC_REQUEST_PLAYLIST);
        assertEquals(1, np.listAdapter.getCount());
        assertEquals(np.getString(R.string.playlist_empty), np.listAdapter.getItem(0).getName());
        vlc.requests.clear();
        ((ViewGroup) np.listAdapter.getView(0, null, (ListView) np.findViewById(android.R.id.list))).getChildAt(0).performClick();
        // Tapping the placeholder sends nothing; the sleep gives a stray request time to arrive.
        Thread.sleep(300);
        assertEquals(0, vlc.requests.size());
    }
}
