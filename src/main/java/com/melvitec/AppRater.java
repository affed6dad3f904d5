/*
 * Decides on each call whether to ask for a store rating, and shows the prompt as a dialog.
 * checkAndShowRateDialog keeps a launch count, the first-launch time and the "showagain" flag in
 * the "apprater" preferences, and passes its open editor to showRateDialog. Rate (once the store
 * opens) and No Thanks write "showagain" as true through that editor, after which every later
 * check returns at once; Remind Me Later only closes the dialog.
 */
package com.melvitec;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvitec.yahsintrall.R;

public class AppRater {

    /**
     * Builds the dialog from the rete layout, fills its text and three buttons from string
     * resources and shows it; it returns as soon as the dialog is shown, and the button handlers
     * run later. With a null editor, Rate and No Thanks only close the dialog and nothing is
     * saved.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rete);

        // A transparent window background leaves only what the rete layout draws itself, without
        // the default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        Button rateButton = (Button) dialog.findViewById(R.id.mButton1);
        Button laterButton = (Button) dialog.findViewById(R.id.mButton2);
        Button noThanksButton = (Button) dialog.findViewById(R.id.mButton3);
        final TextView messageView = (TextView) dialog.findViewById(R.id.mTextView);

        String mesage1 = mContext.getResources().getString(R.string.mesage1);
        String appName = mContext.getResources().getString(R.string.app_name);
        String mesage2 = mContext.getResources().getString(R.string.mesage2);
        String rRemindMeLater = mContext.getResources().getString(R.string.rRemindmelater);
        String rRate = mContext.getResources().getString(R.string.Rate);
        String rNoThanks = mContext.getResources().getString(R.string.tankyou);
        String packagename = mContext.getPackageName();

        dialog.setTitle(rRate);

        String message = mesage1 + " " + appName + " " + mesage2;
        messageView.setText(message);
        messageView.setWidth(240);
        messageView.setPadding(4, 0, 4, 10);


        rateButton.setText(rRate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the store page through a market: URI and, once it has opened, stops the
                // prompt for good. With no app to open it, the prompt comes back on a later launch.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                    if (editor != null) {
                        editor.putBoolean("showagain", true);
                        editor.commit();
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Remind Me Later writes nothing, so the launch count and first-launch time stay past
        // their limits and the dialog comes back on the next check.
        laterButton.setText(rRemindMeLater);
        laterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        noThanksButton.setText(rNoThanks);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    // Rate sets it too, once the store has opened. Remind-later leaves it unset.
                    editor.putBoolean("showagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Meant to run once per launch. It returns before touching anything once "showagain" is true;
     * otherwise it counts this launch, records the first-launch time if none is stored, may show
     * the dialog, and saves the count and time.
     */
    public static void checkAndShowRateDialog(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("showagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();


        // Increment launch counter
        long launch_count = prefs.getLong("launch", 0) + 1;
        editor.putLong("launch", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date", 0);
        // 0 is the default when no time is stored, so the first call stamps the current time and
        // later calls keep it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date", date_firstLaunch);
        }

        // show after at least 2 launches and 2 days since the first launch
        if (launch_count >= 2 ) {
            // 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, two days, which still fits in an int
            // before being added to the stored time. Example: a first launch at time T gives count
            // 1 and no dialog; a second launch one day later has count 2 but is below T +
            // 172,800,000; any launch from T + 172,800,000 on shows the dialog until "showagain"
            // is set.
            if (System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24 * 2)) {
                showRateDialog(mContext, editor);
            }
        }

        // Saves the new count and, on the first call, the first-launch time. The dialog is still
        // open at this point; a later button click writes "showagain" through the same editor and
        // commits again.
        editor.commit();
    }
}
