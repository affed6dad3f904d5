/*
 * Tests the Music screen against Robolectric's MediaPlayer, which plays the served 3 s song.
 * Before each test, the list is loaded so that the database holds the songs that Music reads by
 * id. Tests open Music either by tapping a row through AppDriver.openSong or by building it from
 * an intent with urelSong, the index, and tit, the count. The tests cover time labels, the seek
 * bar, pause and resume, next and previous with wrapping, seeking with the wave view, leaving
 * early and an unreachable song.
 */
package com.melvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvitec.yahsintrall.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Data data;

    @Before
    public void openList() throws Exception {
        // Loads the three served items, so ids 0 to 2 exist in ItemDatabase.
        data = AppDriver.openList();
    }

    private static String text(Music music, int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    private static int bar(Music music) {
        return ((SeekBar) music.findViewById(R.id.seekBar)).getProgress();
    }

    @Test
    public void theSongPlaysPausesResumesAndBackReturnsToTheList() throws Exception {
        Music music = AppDriver.openSong(data, 0);
        // At 1.2 s into a 3 s song, the bar would read 1200 * 100 / 3000 = 40; the check asks for
        // at least 30.
        AppDriver.pass(1200);
        assertEquals("First Song", text(music, R.id.textMusc));
        assertEquals("0:01", text(music, R.id.textViewCurrent));
        assertEquals("0:03", text(music, R.id.textViewTotal));
        assertTrue(bar(music) >= 30);

        music.findViewById(R.id.mPlayPauseView).performClick();
        // Lets the pause take effect before the bar is read.
        AppDriver.pass(100);
        int paused = bar(music);
        AppDriver.pass(1000);
        // Across 1 s of pause, the bar stays where it was.
        assertEquals(paused, bar(music));
        music.findViewById(R.id.mPlayPauseView).performClick();
        AppDriver.pass(600);
        assertTrue(bar(music) > paused);
        assertNotNull(((ImageView) music.findViewById(R.id.squareImageView)).getDrawable());

        music.onBackPressed();
        // Back starts the list and finishes this screen.
        assertEquals(Data.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        assertTrue(music.isFinishing());
    }

    /** The song index that tapping the button asks Music to open. */
    private static String go(Music music, int buttonId) {
        music.findViewById(buttonId).performClick();
        Intent intent = shadowOf(music).getNextStartedActivity();
        // Every move keeps the list's count of 3.
        assertEquals(3, intent.getIntExtra("tit", 0));
        return intent.getStringExtra("urelSong");
    }

    @Test
    public void nextAndPreviousOpenTheNeighboursAndWrapAtBothEnds() throws Exception {
        // Next from 0 gives 1, and previous from 0 wraps to 2, the last song.
        assertEquals("1", go(AppDriver.openSong(data, 0), R.id.nextImageView));
        assertEquals("2", go(AppDriver.openSong(data, 0), R.id.prevImageView));

        Intent third = new Intent(data, Music.class).putExtra("urelSong", "2").putExtra("tit", 3);
        Music music = Robolectric.buildActivity(Music.class, third).setup().get();
        assertEquals("Third Song", text(music, R.id.textMusc));
        // Next from the last song wraps to 0.
        assertEquals("0", go(music, R.id.nextImageView));
    }

    @Test
    public void movingTheBarSeeksAndTheWaveFollows() throws Exception {
        Music music = AppDriver.openSong(data, 0);
        AppDriver.pass(300);
        SeekBar seekBar = music.findViewById(R.id.seekBar);
        // Calls the screen's listener methods around setProgress, as a drag on the bar would.
        music.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        music.onStopTrackingTouch(seekBar);
        AppDriver.pass(200);

        // A share of 50 of 3000 ms seeks to 1500 ms, so the label reads 0:01.
        assertEquals("0:01", text(music, R.id.textViewCurrent));
        assertTrue(bar(music) >= 50);
        // The wave shows the same value as the bar.
        assertEquals(bar(music), ((WaveLoadingView) music.findViewById(R.id.waveLoadingView)).getProgressValue());
    }

    /** Next tapped before the prepared song starts: the screen leaves without a crash and stops updating. */
    @Test
    public void leavingBeforeTheSongStartsEndsTheScreenCleanly() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so they run only when forEach runs them.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AppDriver.registerSong();
        Intent first = new Intent(data, Music.class).putExtra("urelSong", "0").putExtra("tit", 3);
        ActivityController<Music> controller = Robolectric.buildActivity(Music.class, first).setup();
        Music music = controller.get();
        // Runs the queued work; next is then tapped before any looper time lets the song start.
        background.forEach(Runnable::run);
        music.findViewById(R.id.nextImageView).performClick();
        AppDriver.pass(300);

        // After the screen is destroyed, the label is set by hand; if it keeps that text through
        // 300 ms, nothing updates it any more.
        controller.pause().stop().destroy();
        TextView current = music.findViewById(R.id.textViewCurrent);
        current.setText("left");
        AppDriver.pass(300);
        assertEquals("left", current.getText().toString());
    }

    @Test
    public void aSongThatCannotBeReachedSaysSo() throws Exception {
        // Setting this address as the data source now throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppDriver.BASE + "/song.wav"), new IOException("unreachable"));
        Intent first = new Intent(data, Music.class).putExtra("urelSong", "0").putExtra("tit", 3);
        Robolectric.buildActivity(Music.class, first).setup();
        AppDriver.pass(500);

        assertEquals("Error Connecntin to Server! Please Try Again", ShadowToast.getTextOfLatestToast());
    }
}
