/*
 * Checks the MainWelcom splash under Robolectric. With a network it opens the Data activity about
 * four seconds after creation and finishes. Without one it shows a dialog and an error toast, and
 * finishes only after the dialog's OK button is clicked.
 */
package com.melvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withANetworkTheListOpensAfterFourSeconds() throws Exception {
        // The clock is read before setup, so the wait below is counted from creation: if setup
        // takes 1000 ms, the first pass is 2900 ms.
        long created = SystemClock.uptimeMillis();
        MainWelcom splash = Robolectric.buildActivity(MainWelcom.class).setup().get();
        // Starting the activity runs its animations, which moves the clock on.
        AppDriver.pass(created + 3900 - SystemClock.uptimeMillis());
        // At 3900 ms after creation nothing has started yet; 200 ms more, at 4100 ms, Data must
        // have started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppDriver.pass(200);
        assertEquals(Data.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutANetworkTheDialogShowsAndOkCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null active network is set before setup, so the activity already sees no network
        // when it is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainWelcom splash = Robolectric.buildActivity(MainWelcom.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        assertEquals("Error Connecntin to Server! Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click reaches its listener through the main looper, so the looper must be
        // idled before finishing is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
