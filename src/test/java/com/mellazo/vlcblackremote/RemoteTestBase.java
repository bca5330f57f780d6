/*
 * Base for the app's Robolectric tests. Before each test it resets the static fields that survive
 * between tests in one JVM, makes any media source playable, and starts a FakeVlc on a free local
 * port, which is stopped afterwards. The helpers save that server as the last one and start
 * NowPlaying, wait for its first status and playlist, fake a Wi-Fi connection, open the activity
 * another one started, and poll the main looper until a condition holds.
 */
package com.mellazo.vlcblackremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** Starts the fake VLC and clears the app's static state, which lives on between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTestBase {
    FakeVlc vlc;
    Context app;
    ActivityController<NowPlaying> nowPlaying;

    @Before
    public void setUp() throws Exception {
        NowPlaying.instance = null;
        NowPlaying.server = null;
        NowPlaying.serverStatus = null;
        NowPlaying.receiver = null;
        MediaEventReceiver.lastAction = 0;
        StatusThread.volStart = 0;
        // Private statics are cleared by reflection: the RCSettings instance, so settings are read
        // again from the preferences, and NowPlaying's silent MediaPlayer.
        for (Class<?> c : new Class<?>[] {RCSettings.class, NowPlaying.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == NowPlaying.class ? "mp" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Every data source gets a 1000 ms duration and no preparation delay, so the silent player
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        vlc = new FakeVlc("127.0.0.1", 0);
    }

    @After
    public void tearDown() {
        vlc.stop();
    }

    /** The launcher activity with the fake VLC saved as the last server. */
    NowPlaying launch(String password) {
        // Uses the same preference file and keys the app reads its last server from. commit stores
        // them before the activity is built, and a null password removes the key.
        app.getSharedPreferences("settings.txt", Context.MODE_PRIVATE).edit().putString("lastServer.name", "Den")
                .putString("lastServer.address", vlc.address()).putString("lastServer.password", password).commit();
        nowPlaying = Robolectric.buildActivity(NowPlaying.class).setup();
        return nowPlaying.get();
    }

    /** As launch, once the status and the playlist are shown. */
    NowPlaying startNowPlaying(String password) {
        NowPlaying np = launch(password);
        // Both are filled from replies handled on other threads, so they are polled rather than
        // checked once.
        await(() -> np.listAdapter.getCount() > 0 && NowPlaying.serverStatus != null);
        return np;
    }

    void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Builds the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes a started intent off the shadow, so each one is seen only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, as replies come in from other threads. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper is paused, so work posted from the network threads runs
            // only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Twenty seconds without the condition fails the test.
        fail("timed out");
    }
}
