/*
 * Shows a list of items downloaded as a JSON array, along with two banner ads, a timed
 * interstitial, a sliding panel and a floating button that fans out rate, email and share buttons.
 * onCreate wires every view and starts DataLoadTask. That task shows a blocking progress dialog,
 * fetches the text on a worker thread, then parses it on the main thread into the shared items
 * list and the database before showing up to 200 items. The fields menuOpen and panelExpanded keep
 * the fan and panel state between listener calls. expandFabs and collapseFabs must alternate,
 * because each undoes the margins the other added.
 */
package com.melvitec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitec.yahsintrall.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data extends AppCompatActivity {

    /**
     * These dialog buttons are reassigned every time a dialog opens, so they always point at the
     * most recently built dialog.
     */
    private Button exitButton, rateButton, laterButton, emailButton, closeButton;
    ProgressDialog progressDialog;
    TextView appTextView;
    /**
     * Built when the activity object is constructed, so it receives this before onCreate has run.
     */
    ItemDatabase database = new ItemDatabase(this);

    ListView listView;
    SongListAdapter adapter;
    Animation showRateAnim, hideRateAnim, showEmailAnim, hideEmailAnim, showShareAnim, hideShareAnim;
    /**
     * True while the three small buttons are fanned out. Only the main button's listener flips it,
     * right after calling expandFabs or collapseFabs.
     */
    private boolean menuOpen = false;
    /**
     * Written by the slide listener set up in onCreate and read by onBackPressed.
     */
    private boolean panelExpanded = false;
    private AdView adView,adViewSecond;
    private InterstitialAd interstitialAd;
    private PanelLayout slidingPanel;
    Activity activity = this;
    /**
     * Filled by parseJson in the order of the JSON array; populateList reads pages out of it.
     */
    ArrayList<ListItem> items = new ArrayList<>();

    FloatingActionButton mainFab;
    android.support.design.widget.FloatingActionButton rateFab, emailFab, shareFab;

    /**
     * Each small button moves by multiples of its own current size, added to its right and bottom
     * margins. For example, a 56 px wide rate button gains (int)(56 * 1.7) = 95 px of right
     * margin, while the email button gains (int)(56 * 1.5) = 84 px. The show animation then plays
     * and the button becomes clickable.
     */
    private void expandFabs() {
        RelativeLayout.LayoutParams rateParams = (RelativeLayout.LayoutParams) rateFab.getLayoutParams();
        rateParams.rightMargin += (int) (rateFab.getWidth() * 1.7);
        rateParams.bottomMargin += (int) (rateFab.getHeight() * 0.25);
        rateFab.setLayoutParams(rateParams);
        rateFab.startAnimation(showRateAnim);
        rateFab.setClickable(true);

        RelativeLayout.LayoutParams emailParams = (RelativeLayout.LayoutParams) emailFab.getLayoutParams();
        emailParams.rightMargin += (int) (emailFab.getWidth() * 1.5);
        emailParams.bottomMargin += (int) (emailFab.getHeight() * 1.5);
        emailFab.setLayoutParams(emailParams);
        emailFab.startAnimation(showEmailAnim);
        emailFab.setClickable(true);

        RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareFab.getLayoutParams();
        shareParams.rightMargin += (int) (shareFab.getWidth() * 0.25);
        shareParams.bottomMargin += (int) (shareFab.getHeight() * 1.7);
        shareFab.setLayoutParams(shareParams);
        shareFab.startAnimation(showShareAnim);
        shareFab.setClickable(true);
    }

    /**
     * Subtracts the same products that expandFabs added, so an expand followed by a collapse
     * restores the original margins as long as the button sizes have not changed in between. It
     * must only follow expandFabs, otherwise the buttons are pushed past their starting place.
     */
    private void collapseFabs() {
        RelativeLayout.LayoutParams rateParams = (RelativeLayout.LayoutParams) rateFab.getLayoutParams();
        rateParams.rightMargin -= (int) (rateFab.getWidth() * 1.7);
        rateParams.bottomMargin -= (int) (rateFab.getHeight() * 0.25);
        rateFab.setLayoutParams(rateParams);
        rateFab.startAnimation(hideRateAnim);
        // Making the buttons not clickable stops the hidden ones from reacting to taps while they
        // are collapsed.
        rateFab.setClickable(false);

        RelativeLayout.LayoutParams emailParams = (RelativeLayout.LayoutParams) emailFab.getLayoutParams();
        emailParams.rightMargin -= (int) (emailFab.getWidth() * 1.5);
        emailParams.bottomMargin -= (int) (emailFab.getHeight() * 1.5);
        emailFab.setLayoutParams(emailParams);
        emailFab.startAnimation(hideEmailAnim);
        emailFab.setClickable(false);

        RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareFab.getLayoutParams();
        shareParams.rightMargin -= (int) (shareFab.getWidth() * 0.25);
        shareParams.bottomMargin -= (int) (shareFab.getHeight() * 1.7);
        shareFab.setLayoutParams(shareParams);
        shareFab.startAnimation(hideShareAnim);
        shareFab.setClickable(false);
    }


    /**
     * Back never closes the activity here. It asks the panel to expand, and if panelExpanded is
     * true at the check it asks the panel to collapse instead.
     */
    @Override
    public void onBackPressed() {
        slidingPanel.setPanelState(PanelLayout.PanelState.EXPANDED);
        if (panelExpanded) {
            slidingPanel.setPanelState(PanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        AppRater.checkAndShowRateDialog(this);
        // The address comes from the items.url system property, falling back to a fixed address.
        // execute runs onPreExecute right away, but onPostExecute is delivered later on the main
        // thread, after onCreate returns. That order is why populateList can use mainFab and
        // adView, which are only looked up further down.
        new DataLoadTask().execute(new String[]{System.getProperty("items.url", "https://raw.githubusercontent.com/example-dev/example-repo/master/items")});
        // setLayoutDirection exists from API 17 on, so older devices keep their default direction.
        if (Build.VERSION.SDK_INT >= 17)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        exitButton = (Button) findViewById(R.id.id_exit);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adViewSecond = (AdView) findViewById(R.id.adViewa);
        AdRequest adRequestTwo = new AdRequest.Builder().build();
        adViewSecond.loadAd(adRequestTwo);
        mainFab = (FloatingActionButton) findViewById(R.id.fab);
        rateFab = (android.support.design.widget.FloatingActionButton) findViewById(R.id.fab_1);
        emailFab = (android.support.design.widget.FloatingActionButton) findViewById(R.id.fab_2);
        shareFab = (android.support.design.widget.FloatingActionButton) findViewById(R.id.fab_3);
        // The ad only loads here; the timer below decides when it is shown.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_E));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        // Show the interstitial after a short delay, if it has loaded by then
        new CountDownTimer(7000, 5000) {
            public void onTick(long millisUntilFinished) {
            }

            // Fires once, 7000 ms after start; onTick does nothing. If the ad has not loaded by
            // then it is never shown, because nothing retries.
            public void onFinish() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }.start();

        // Loaded once and reused on every toggle by expandFabs and collapseFabs.
        showRateAnim = AnimationUtils.loadAnimation(this.getApplication(), R.anim.show1);
        hideRateAnim = AnimationUtils.loadAnimation(this.getApplication(), R.anim.hide1);
        showEmailAnim = AnimationUtils.loadAnimation(this.getApplication(), R.anim.show2);
        hideEmailAnim = AnimationUtils.loadAnimation(this.getApplication(), R.anim.hide2);
        showShareAnim = AnimationUtils.loadAnimation(this.getApplication(), R.anim.show3);
        hideShareAnim = AnimationUtils.loadAnimation(this.getApplication(), R.anim.hide3);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for no transition animation when the activity finishes.
                Data.this.overridePendingTransition(0, 0);
                Data.this.finish();
            }
        });

        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!menuOpen) {
                    expandFabs();
                    menuOpen = true;
                } else {
                    collapseFabs();
                    menuOpen = false;
                }
            }
        });

        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, and its buttons replace the ones stored in
                // the fields.
                final Dialog dialog = new Dialog(Data.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_a);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                appTextView = (TextView) dialog.findViewById(R.id.textview_app);
                rateButton = (Button) dialog.findViewById(R.id.button_o);
                laterButton = (Button) dialog.findViewById(R.id.button_n);
                String message1 = getString(R.string.mesage1);
                String appName = getString(R.string.app_name);
                String message2 = getString(R.string.mesage2);
                // The text is message1, the app name and message2, separated by single spaces.
                appTextView.setText(message1 + " " + appName + " " + message2);
                rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this package's store page. If no app can handle the market URI,
                        // the exception is only printed and the dialog still closes.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Data.this.getPackageName()));
                        try {
                            Data.this.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        emailFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Data.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_f);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                emailButton = (Button) dialog.findViewById(R.id.button_on);
                closeButton = (Button) dialog.findViewById(R.id.button_yes);
                emailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String recipient = getString(R.string.memaile);
                        String subject = getString(R.string.mess);
                        String chooserTitle = getString(R.string.devloper);
                        // A send intent with type text/html and the address in EXTRA_EMAIL. The
                        // chooser lets the user pick the sending app under the given title.
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/html");
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        Data.this.startActivity(Intent.createChooser(intent, chooserTitle));
                        dialog.dismiss();
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareText = getString(R.string.she);
                String appName = getString(R.string.app_name);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the share string, a space, the app name, a newline and the
                // store link for this package.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + " " + appName + '\n' + "market://details?id=" + Data.this.getPackageName());
                shareIntent.setType("text/plain");
                // This is started directly, with no chooser and no catch around the call.
                Data.this.startActivity(shareIntent);
            }
        });

        slidingPanel = (PanelLayout) findViewById(R.id.sliding_layout);
        // Keeps panelExpanded in step with the panel so that onBackPressed can read it.
        slidingPanel.setPanelSlideListener(new PanelLayout.PanelSlideListener() {
            @Override
            public void onPanelExpanded(View panel) {
                panelExpanded = true;
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // An offset of 0 clears the flag, and offsets strictly between 0 and 1, such as
                // 0.4, leave it as it is. Any other value, such as 1.0, sets it.
                if (slideOffset == 0) {
                    panelExpanded = false;
                } else if (slideOffset > 0 && slideOffset < 1.0f) {
                    return;
                } else {
                    panelExpanded = true;
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                panelExpanded = false;
            }

            // Anchored and hidden states leave panelExpanded unchanged.
            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }

        });
    }


    /**
     * Raw AsyncTask. onPreExecute runs on the main thread, then doInBackground on a worker thread,
     * then onPostExecute back on the main thread, which hands the result to parseJson.
     */
    private class DataLoadTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because onCreate passes a String[] as the varargs array.
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // fetchJson returns a JSONArray or null, so the cast holds; parseJson handles the null
            // case.
            parseJson((JSONArray) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Data.this);
            progressDialog.setMessage(getString(R.string.ples));
            // Not cancelable, so the list stays blocked until parseJson dismisses the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("ClickableViewAccessibility")
        private void populateList(int firstIndex) {
            ArrayList<ListItem> itemsCurrentPage = new ArrayList<>();
            for (int i = firstIndex; i < firstIndex + 200; i++) {
                if (i < items.size())
                    itemsCurrentPage.add(items.get(i));
            }
            adapter = new SongListAdapter(Data.this, R.layout.item, itemsCurrentPage);
            listView = (ListView) Data.this.findViewById(R.id.listView1);
            listView.setItemsCanFocus(true);

            listView.setAdapter(adapter);
            // Scrolling down hides the first banner and scrolling up shows it again; the second
            // banner is not affected.
            mainFab.attachToListView(listView, new ScrollDirectionListener() {
                @Override
                public void onScrollDown() {
                    Log.d("ListViewFragment", "onScrollDown()");
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onScrollUp() {
                    Log.d("ListViewFragment", "onScrollUp()");
                    adView.setVisibility(View.VISIBLE);
                }
            }, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Log.d("ListViewFragment", "onScrollStateChanged()");
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    Log.d("ListViewFragment", "onScroll()");
                }
            });
        }


        /**
         * Downloads the body at params[0] and parses it as a JSON array. A bad URL, an I/O failure
         * or text that is not a JSON array is printed and turns into null.
         */
        protected JSONArray fetchJson(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

                try {
                //Create a URL object holding our url
                URL url = new URL(params[0]);

                //Create a connection
                connection = (HttpURLConnection) url.openConnection();

                //Connect to our url
                connection.connect();

                //Get the response stream
                InputStream stream = connection.getInputStream();

                //Create a new buffered reader
                reader = new BufferedReader(new InputStreamReader(stream));

                //Check if the line we are reading is not null
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // Lines are joined without separators. JSON treats newlines between tokens as
                // whitespace, so the parse is unaffected.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    Log.d("R: ", "> " + line);
                }

                // The top level must be an array; a body that is a JSON object, for example,
                // throws JSONException here.
                return new JSONArray(buffer.toString());


                 } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block also runs after the successful return above, so the connection
                // and reader are released in both cases.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
              // Reached only after one of the caught exceptions.
              return null;

        }

        /**
         * Every element must carry string keys artext, url, packnem and imagview. A missing key
         * throws JSONException, which ends the loop, shows the items already added and the error
         * message.
         */
        protected void parseJson(JSONArray jsonArray) {
            ListItem listItem;
            System.out.println(jsonArray);

            try {
                // A failed download hands over null. It takes the same way as a parse error below.
                if (jsonArray == null) {
                    throw new JSONException("Nothing loaded from the server");
                }
                // Sized to the array length so that values[i] lines up with the loop index.
                String[] values = new String[jsonArray.length()];
                populateList(0);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url, artext, packnem, imag;
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    values[i] = artext = itemObject.getString("artext");
                    url = itemObject.getString("url");
                    packnem = itemObject.getString("packnem");
                    imag = itemObject.getString("imagview");
                    // The loop index is passed as the item's id, alongside its text, url and
                    // image.
                    database.addItem(i, artext, url, imag);
                    listItem = new ListItem(i, artext, imag, url, values.length);
                    items.add(listItem);



                    // Quit if the server data belongs to another package
                    String mypackage = "com.example.listapp";
                    // The check runs after the element has already been stored and added to items.
                    // System.exit then ends the whole process.
                    if (!packnem.equals(mypackage)) {
                        System.exit(0);
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.select_dialog_item, values);
                // Shows the first 200 parsed items.
                populateList(0);
            } catch (JSONException e) {
                e.printStackTrace();
                // Shows the items parsed before the error, and the error instead of the success
                // message.
                populateList(0);
                progressDialog.dismiss();
                Toasty.error(activity, "Error Connecntin to Server! Please Try Again", Toast.LENGTH_SHORT, true).show();
            }
            super.onPostExecute(jsonArray);

            // The dialog is still showing only if the catch block did not run, so the success
            // toast and the error toast never appear together.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                Toasty.success(activity, "Success! Data Loaded From Server", Toast.LENGTH_SHORT, true).show();
            }
        }
    }


}
