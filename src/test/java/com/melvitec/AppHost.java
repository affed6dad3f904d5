/*
 * Hosts the whole app from its launcher activity onward. run starts the served folder and
 * registers the song, then builds each activity named by an intent and steps the looper 100 ms at
 * a time, for at most 15 s, until that activity starts another. show then prints the texts visible
 * on the screen and the latest toast, and saves the decor view as a PNG. The loop stops after the
 * first activity that starts nothing within 15 s.
 */
package com.melvitec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric hosts it as a launcher would. It starts the manifest's launcher
 * activity, runs the main looper as time passes and launches each activity that the app starts,
 * printing each screen's texts and saving its screenshot under target/.
 * Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        // Both are set up before any activity runs, so the list download finds a server and
        // MediaPlayer knows the song once Music opens.
        AppDriver.serveItems();
        AppDriver.registerSong();
        Context context = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity; the loop then never runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Cleared so the wait below returns only when this activity itself starts the next
            // one.
            intent = null;
            // 150 steps of 100 ms cap the wait at 15 s; if nothing starts by then, intent stays
            // null and this screen is the last.
            for (int step = 0; step < 150 && intent == null; step++) {
                AppDriver.pass(100);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            show(activity);
        }
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The latest toast of the whole run, so it may come from an earlier screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Sized to the decor view as laid out; a zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // Writing needs the target folder to exist already.
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }

    private static void printTexts(View view) {
        // Returning here skips a hidden or off-screen view together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
