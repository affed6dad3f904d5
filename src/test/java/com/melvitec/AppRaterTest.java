/*
 * Tests when the rate prompt appears and what its three buttons do, using a plain Activity. Each
 * start() calls AppRater.checkAndShowRateDialog once and returns the dialog it showed. The
 * "apprater" preferences carry the stored first-start date and the buttons' results from one start
 * to the next within a test. firstStartWasAgo moves that stored date back to stand for elapsed
 * time.
 */
package com.melvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.melvitec.yahsintrall.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** One start of Data, as far as the rate prompt goes; the prompt it shows, or null. */
    private Dialog start() {
        // Without the reset, an earlier prompt would still count as the latest dialog when this
        // start shows none.
        ShadowDialog.reset();
        AppRater.checkAndShowRateDialog(activity);
        return ShadowDialog.getLatestDialog();
    }

    /** Moves the first start's date back, as if it had been so long ago. */
    private void firstStartWasAgo(Duration ago) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // Relies on an earlier start() having stored the date; otherwise the shift begins from 0.
        prefs.edit().putLong("date", prefs.getLong("date", 0) - ago.toMillis()).commit();
    }

    @Test
    public void tooEarlyNothingShows() {
        assertNull(start());
        assertNull(start());
        // One minute short of two days still shows nothing.
        firstStartWasAgo(Duration.ofDays(2).minusMinutes(1));
        assertNull(start());
    }

    @Test
    public void dueItShowsAndRateOpensTheStoreOnce() {
        start();
        firstStartWasAgo(Duration.ofDays(2));
        // While this check is on, starting an intent that no activity handles fails, so the rate
        // tap below meets no store; the prompt closes and the next start still shows it.
        shadowOf(activity.getApplication()).checkActivities(true);
        Dialog noStore = start();
        noStore.findViewById(R.id.mButton1).performClick();
        assertFalse(noStore.isShowing());
        // Turned off so the store intent is recorded as started.
        shadowOf(activity.getApplication()).checkActivities(false);

        Dialog dialog = start();
        assertTrue(dialog.isShowing());
        assertEquals("If you enjoy Yahsintrall please take a moment to rate it. Thanks for your support!",
                ((TextView) dialog.findViewById(R.id.mTextView)).getText().toString());

        dialog.findViewById(R.id.mButton1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.melvitec.yahsintrall", store.getDataString());
        assertFalse(dialog.isShowing());
        // Once the store has opened, later starts show nothing.
        assertNull(start());
    }

    @Test
    public void laterLetsItComeBackAndNoThanksStopsItForGood() {
        start();
        firstStartWasAgo(Duration.ofDays(2));
        // The later button closes the prompt, and the next start shows it again without the date
        // moving.
        start().findViewById(R.id.mButton2).performClick();
        Dialog again = start();
        assertTrue(again.isShowing());

        again.findViewById(R.id.mButton3).performClick();
        assertFalse(again.isShowing());
        // The no-thanks button stops the prompt for every later start.
        assertNull(start());
    }
}
