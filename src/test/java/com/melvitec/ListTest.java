/*
 * Tests the list as it loads from the served items file. The served items must be stored in
 * ItemDatabase and shown as rows with their titles, images and colours. Parsing must stop at the
 * first element that lacks a key, and a failed download must close the dialog with a toast. A row
 * that is rebound must keep its new item, and tapping a row must open Music with the song's index
 * and the list's count.
 */
package com.melvitec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitec.yahsintrall.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListTest {

    @Test
    public void theServedItemsAreStoredAndShownWithTheirImagesAndColours() throws Exception {
        Data data = AppDriver.openList();

        ListView list = data.findViewById(R.id.listView1);
        // The served file holds three items, so the list has three rows.
        assertEquals(3, list.getChildCount());
        String[] titles = {"First Song", "Second Song", "Third Song"};
        // The expected background colour of each row's splay view, which the tests expect to
        // follow the row's image.
        int[] darkMuted = {0xFF384858, 0xFF583850, 0xFF385848};
        for (int row = 0; row < 3; row++) {
            assertEquals(titles[row], ((TextView) list.getChildAt(row).findViewById(R.id.textView1)).getText());
            assertNotNull(((ImageView) list.getChildAt(row).findViewById(R.id.imageview1)).getDrawable());
            assertEquals(darkMuted[row], ((ColorDrawable) list.getChildAt(row).findViewById(R.id.splay).getBackground()).getColor());
        }
        assertFalse(data.progressDialog.isShowing());
        assertEquals("Success! Data Loaded From Server", ShadowToast.getTextOfLatestToast());
        // Ids count from 0, so "2" is the third item; index 3 of the result stays null.
        String[] stored = new ItemDatabase(data).getSongInfo("2");
        assertArrayEquals(new String[]{"2", "Third Song", AppDriver.BASE + "/song.wav", null, AppDriver.BASE + "/3.png"}, stored);
    }

    @Test
    public void anElementMissingAKeyStopsParsingThere() throws Exception {
        File folder = Files.createTempDirectory("items").toFile();
        // A complete element has the four keys artext, url, packnem and imagview; the middle
        // element has only artext.
        String complete = "{\"artext\": \"A\", \"url\": \"u\", \"packnem\": \"com.example.listapp\", \"imagview\": \"i\"}";
        Files.writeString(new File(folder, "items").toPath(), "[" + complete + ", {\"artext\": \"B\"}, " + complete + "]");
        // A port of its own keeps this folder apart from the stub server on PORT.
        AppDriver.serve(folder, AppDriver.PORT + 1);
        System.setProperty("items.url", "http://127.0.0.1:" + (AppDriver.PORT + 1) + "/items");
        // Built directly rather than through openList, since serveItems would reset items.url to
        // the stub server.
        Data data = Robolectric.buildActivity(Data.class).setup().get();
        AppDriver.pass(2000);

        ItemDatabase database = new ItemDatabase(data);
        assertEquals("A", database.getSongInfo("0")[1]);
        // The middle element ends parsing, so neither it nor the complete element after it is
        // stored.
        assertNull(database.getSongInfo("1")[1]);
        assertNull(database.getSongInfo("2")[1]);
    }

    @Test
    public void aFailedDownloadClosesTheDialogAndSaysSo() throws Exception {
        // Nothing listens on this port, so the download fails.
        System.setProperty("items.url", "http://127.0.0.1:" + (AppDriver.PORT + 2) + "/items");
        Data data = Robolectric.buildActivity(Data.class).setup().get();
        AppDriver.pass(2000);

        assertFalse(data.progressDialog.isShowing());
        assertEquals("Error Connecntin to Server! Please Try Again", ShadowToast.getTextOfLatestToast());
    }

    /** A row bound again before its earlier image arrives keeps the image and colour of its new item. */
    @Test
    public void aRecycledRowKeepsItsNewItem() throws Exception {
        Data data = AppDriver.openList();
        // Item 0 uses 2.png and item 1 uses 1.png; both report a count of 2.
        ArrayList<ListItem> items = new ArrayList<>(List.of(
                new ListItem(0, "Late", AppDriver.BASE + "/2.png?late", "", 2),
                new ListItem(1, "First Song", AppDriver.BASE + "/1.png", "", 2)));
        SongListAdapter adapter = new SongListAdapter(data, R.layout.item, items);
        ListView list = data.findViewById(R.id.listView1);
        // A null convertView makes a new row, which is then passed back to be bound to item 1.
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        AppDriver.pass(1500);

        // 0xFF384858 is the colour the first test expects for 1.png, item 1's image, not for item
        // 0's image.
        assertEquals(0xFF384858, ((ColorDrawable) row.findViewById(R.id.splay).getBackground()).getColor());
    }

    @Test
    public void tappingARowOpensItsSong() throws Exception {
        Data data = AppDriver.openList();
        ListView list = data.findViewById(R.id.listView1);
        // The second row; it should ask for song "1", passed as a string, and carry the list's
        // count of 3.
        list.getChildAt(1).findViewById(R.id.button1).performClick();

        Intent intent = shadowOf(data).getNextStartedActivity();
        assertEquals(Music.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("urelSong"));
        assertEquals(3, intent.getIntExtra("tit", 0));
    }
}
