/*
 * Tests the list screen once AppDriver.openList has loaded the served items, with each test
 * opening its own screen. The main floating button opens and closes three small ones: rate, email
 * and share. The rate and email buttons open dialogs whose buttons start the store or a mail
 * chooser, or just close. Back slides an exit panel open and shut. The tests also cover the
 * interstitial timer and the top banner's response to scrolling.
 */
package com.melvitec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitec.yahsintrall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataScreenTest {
    private static final String STORE_LINK = "market://details?id=com.melvitec.yahsintrall";

    @Test
    public void theMainButtonOpensAndClosesTheSmallButtons() throws Exception {
        Data data = AppDriver.openList();
        View rate = data.findViewById(R.id.fab_1);
        // The collapsed margin, the baseline for both checks below.
        int margin = ((RelativeLayout.LayoutParams) rate.getLayoutParams()).rightMargin;

        data.findViewById(R.id.fab).performClick();
        // Opening moves the rate button left by 1.7 of its width; a 100 px button, for example,
        // gains 170 px of right margin. It also makes all three small buttons clickable.
        assertEquals(margin + (int) (rate.getWidth() * 1.7), ((RelativeLayout.LayoutParams) rate.getLayoutParams()).rightMargin);
        assertTrue(rate.isClickable() && data.findViewById(R.id.fab_2).isClickable() && data.findViewById(R.id.fab_3).isClickable());
        data.findViewById(R.id.fab).performClick();
        // A second tap returns the margin to its start and makes the buttons unclickable again.
        assertEquals(margin, ((RelativeLayout.LayoutParams) rate.getLayoutParams()).rightMargin);
        assertFalse(rate.isClickable() || data.findViewById(R.id.fab_2).isClickable() || data.findViewById(R.id.fab_3).isClickable());
    }

    @Test
    public void rateOpensTheStoreIfOneIsThereAndLaterCloses() throws Exception {
        Data data = AppDriver.openList();
        // With this check on, no activity handles the store link, so button_o can only close the
        // dialog.
        shadowOf(data.getApplication()).checkActivities(true);
        data.findViewById(R.id.fab_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_o).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Turned off so the next store intent is recorded as started.
        shadowOf(data.getApplication()).checkActivities(false);

        data.findViewById(R.id.fab_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("If you enjoy Yahsintrall please take a moment to rate it. Thanks for your support!",
                ((TextView) dialog.findViewById(R.id.textview_app)).getText().toString());
        dialog.findViewById(R.id.button_o).performClick();
        Intent store = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
        assertFalse(dialog.isShowing());

        data.findViewById(R.id.fab_1).performClick();
        // button_n closes the dialog and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_n).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emailOpensAChooserForAMailToTheDeveloperAndCloseCloses() throws Exception {
        Data data = AppDriver.openList();
        data.findViewById(R.id.fab_2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button_on starts a chooser; the mail's address and subject are read from the intent
        // wrapped inside it.
        dialog.findViewById(R.id.button_on).performClick();
        Intent chooser = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"developer@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("About the app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(dialog.isShowing());

        data.findViewById(R.id.fab_2).performClick();
        // button_yes just closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTheShareLineAndTheStoreLink() throws Exception {
        Data data = AppDriver.openList();
        data.findViewById(R.id.fab_3).performClick();
        // Share starts its intent at once, with no dialog in between.
        Intent share = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Listen to the songs in Yahsintrall\n" + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensAndClosesTheExitPanelAndExitFinishes() throws Exception {
        Data data = AppDriver.openList();
        // Before any back press, the panel's translation equals its height, the collapsed place
        // just below the bottom edge.
        View panel = ((View) data.findViewById(R.id.id_exit).getParent());
        assertEquals(panel.getHeight(), panel.getTranslationY(), 0.5f);

        data.onBackPressed();
        // 500 ms covers the panel's 300 ms slide, so the check sees where it ends.
        AppDriver.pass(500);
        assertEquals(0, panel.getTranslationY(), 0.5f);
        // A second back closes the panel instead of finishing the screen.
        data.onBackPressed();
        AppDriver.pass(500);
        assertEquals(panel.getHeight(), panel.getTranslationY(), 0.5f);
        assertFalse(data.isFinishing());

        data.onBackPressed();
        AppDriver.pass(500);
        // Exit works only once the panel is open again; the tap then finishes the screen.
        data.findViewById(R.id.id_exit).performClick();
        assertTrue(data.isFinishing());
    }

    @Test
    public void theInterstitialsTimerPassesWithNoAdShown() throws Exception {
        Data data = AppDriver.openList();
        // Seven seconds pass, and neither an activity start nor finishing follows.
        AppDriver.pass(7000);
        assertNull(shadowOf(data).getNextStartedActivity());
        assertFalse(data.isFinishing());
    }

    /** The button's scroll detector calls moving back toward the list's top scrolling down. */
    @Test
    @Config(qualifiers = "h200dp")
    public void scrollingDownHidesTheTopBannerAndUpShowsIt() throws Exception {
        Data data = AppDriver.openList();
        ListView list = data.findViewById(R.id.listView1);
        View banner = data.findViewById(R.id.adView);

        // Scrolls down 40 px first, so the next scroll can move back toward the top.
        list.scrollListBy(40);
        list.scrollListBy(-40);
        // Runs the callbacks the scroll posted before the visibility is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        list.scrollListBy(40);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
