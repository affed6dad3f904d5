/*
 * Plays two entrance animations on a splash layout and checks the active network once in onCreate.
 * The result of that check either schedules Data after splashDelay or shows a dialog whose only
 * button closes the app.
 */
package com.melvitec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvitec.yahsintrall.R;

import es.dmoral.toasty.Toasty;

/**
 * Splash screen. It opens Data after a delay, but only when an active Wi-Fi, mobile, Ethernet or VPN
 * network is present.
 */
public class MainWelcom extends AppCompatActivity {
    /**
     * Milliseconds between onCreate and the switch to Data.
     */
    private final int splashDelay = 4000;
    private LinearLayout textLayout;
    private LinearLayout imageLayout;
    Animation logoAnim,textAnim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        textLayout = (LinearLayout) findViewById(R.id.textview_splach);
        imageLayout = (LinearLayout) findViewById(R.id.imagview_splach);
        logoAnim = AnimationUtils.loadAnimation( this,R.anim.w );
        textAnim = AnimationUtils.loadAnimation( this,R.anim.p );
        imageLayout.setAnimation(logoAnim);
        textLayout.setAnimation(textAnim);

        // Built before the network check because the delayed runnable uses it.
        final Intent dataIntent = new Intent(this, Data.class);

        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, which leads to the exit dialog.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (network != null) {
            // Wi-Fi, mobile, Ethernet and VPN networks open the list.
            if (network.getType() == ConnectivityManager.TYPE_WIFI || network.getType() == ConnectivityManager.TYPE_MOBILE
                    || network.getType() == ConnectivityManager.TYPE_ETHERNET || network.getType() == ConnectivityManager.TYPE_VPN) {
                // After 4000 ms Data starts and this activity finishes, so back from Data does not
                // return here. Active networks of any other type neither start Data nor show the
                // dialog, and the splash stays up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(dataIntent);
                        finish();
                    }
                }, splashDelay);
            }
        } else {
            showNoInternetDialog();
        }
    }
    private void showNoInternetDialog() {
        // Not cancelable, so only OK closes it, and OK finishes the activity. The error toast is
        // shown together with the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainWelcom.this);
        builder.setTitle("No Internet Connection");
        builder.setIcon(android.R.drawable.ic_delete);
        builder.setMessage("You need to have Mobile Data or wifi to access this. Press ok to Exit")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        Toasty.error(this, "Error Connecntin to Server! Please Try Again", Toast.LENGTH_SHORT, true).show();
        alert.show();
    }

}
