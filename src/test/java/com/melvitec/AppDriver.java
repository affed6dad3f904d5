package com.melvitec;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo;

import android.content.Intent;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.melvitec.yahsintrall.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * What the host does for the app: serves a folder on 127.0.0.1 with python3 -m http.server (by
 * default stubs/server, the stand-in for the list's server), tells Robolectric's MediaPlayer of
 * the served song, and runs the main looper as time passes.
 */
final class AppDriver {
    static final int PORT = 8731;
    static final String BASE = "http://127.0.0.1:" + PORT;

    static void serveItems() throws Exception {
        serve(new File("stubs/server"), PORT);
        System.setProperty("items.url", BASE + "/items");
    }

    /** Starts a server on the port unless one answers there already. */
    static void serve(File folder, int port) throws Exception {
        // Up to 100 tries 100 ms apart, about 10 s, for a server to accept; after that it returns
        // without one.
        for (int tries = 0; tries < 100; tries++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                // Only the first failed connect starts a server; later ones wait for it to come
                // up. The hook stops it when the JVM exits.
                if (tries == 0) {
                    Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(port),
                            "--bind", "127.0.0.1", "--directory", folder.getPath())
                            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * MediaPlayer is the device: Robolectric's plays the served song, 3 s long, once told of it,
     * and refuses a call in a state where the device would refuse it.
     */
    static void registerSong() {
        // Applies to players made afterwards, so it must run before Music makes its player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        // 3000 ms long, prepared with no delay.
        addMediaInfo(DataSource.toDataSource(BASE + "/song.wav"), new MediaInfo(3000, 0));
    }

    /**
     * Runs the main looper through the given time as it passes, so that background work keeps
     * pace. Animation frames run only as this time passes, as on a device, not all at once.
     */
    static void pass(long millis) throws InterruptedException {
        // With frames paused, animations advance only through idleFor, in step with the time
        // passed.
        ShadowChoreographer.setPaused(true);
        for (long done = 0; done < millis; done += 100) {
            long step = Math.min(100, millis - done);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step));
            // Also sleeps for real, since the download and the image loads run on real threads.
            Thread.sleep(step);
        }
    }

    /** Data, started as the splash starts it in a new process, once its list has loaded. */
    static Data openList() throws Exception {
        serveItems();
        // Glide keeps one instance per process; tearing it down gives each test a fresh one.
        // tearDown is not public, hence the reflection.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Data data = Robolectric.buildActivity(Data.class).setup().get();
        // Waits up to 10 s for the progress dialog to close, then a further second for the rows
        // and images.
        for (int step = 0; step < 100 && data.progressDialog.isShowing(); step++) {
            pass(100);
        }
        pass(1000);
        return data;
    }

    /** Taps the row's card and opens the Music screen that the tap asks for. */
    static Music openSong(Data data, int row) {
        registerSong();
        ListView list = data.findViewById(R.id.listView1);
        list.getChildAt(row).findViewById(R.id.button1).performClick();
        Intent intent = shadowOf(data).getNextStartedActivity();
        return Robolectric.buildActivity(Music.class, intent).setup().get();
    }
}
