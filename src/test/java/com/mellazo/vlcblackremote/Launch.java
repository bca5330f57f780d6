/*
 * Points the app at a real VLC server given by system properties, starts whatever activity the
 * package declares as its launcher, and lets the network replies arrive for about four seconds. It
 * then prints the title, the status line and the playlist names, and renders the window into
 * target/launch.png. Native graphics mode is what makes that drawing produce real pixels.
 */
package com.mellazo.vlcblackremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellazo.vlcblackremote.util.PlaylistModel;
import com.mellazo.vlcblackremotedemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: mvn -q test -Dtest=Launch -Dvlc.address=HOST:PORT -Dvlc.password=PASS
 * Saves that server as the last one, starts the launcher activity and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Written with commit, which is synchronous, so the values are stored before the activity
        // reads them. An unset property stores null, which removes that key.
        app.getSharedPreferences("settings.txt", Context.MODE_PRIVATE).edit().putString("lastServer.name", "VLC")
                .putString("lastServer.address", System.getProperty("vlc.address"))
                .putString("lastServer.password", System.getProperty("vlc.password")).commit();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start)
                .setup().get();
        // idleFor moves the paused main looper's clock 50 ms and runs what came due, while the
        // sleep gives the network threads real time to answer.
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Status: " + ((TextView) activity.findViewById(R.id.statusTxt)).getText());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("Playlist: " + ((PlaylistModel) list.getItemAtPosition(i)).getName());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project root.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
    }
}
