/*
 * Activity with two image buttons. Rate-us opens a dialog whose positive button sends a market
 * view intent for this app's package and whose negative button composes an email. Contact-us goes
 * straight to composing the email. sendEmail picks one of two mailto addresses at random and opens
 * a chooser, and shows a toast when the intent cannot be started.
 */
package com.example.tuneup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miberix.MRMusicPlayer.R;

import java.util.Random;

public class ContanctUs extends Activity {

    private ImageView rateUs;
    private ImageView contactUs;
    /**
     * Holds this activity so the anonymous listeners can pass it as a Context; it is set before
     * any listener is attached.
     */
    private ContanctUs sContactus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contanct_us);

        rateUs=(ImageView)findViewById(R.id.rateus);
        contactUs=(ImageView)findViewById(R.id.contactus);
        sContactus=this;

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog builder is given the activity itself, since a dialog has to be shown
                // on an activity's window.
                AlertDialog.Builder alert = new AlertDialog.Builder(sContactus);
                alert.setMessage("Note : This app is still under development so if you find a bug or if it crashes than please give us a chance to fix it before giving us a bad rating.");
                alert.setTitle("Rate Us");

                alert.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The market scheme needs a store app; with none a toast is shown instead.
                        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                        try {
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(sContactus, "No app store installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The negative button is used for the second choice, so this one dialog offers
                // both rating and contacting.
                alert.setNegativeButton("Contact Us", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendEmail();
                    }
                });

                alert.show();
            }
        });

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

    }

    private void sendEmail() {

        // ACTION_SENDTO with a mailto URI narrows the handlers to apps that compose mail.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);


        // pick one of the two contact addresses at random
        int ran =new Random().nextInt(2);
        if(ran==1)
            emailIntent.setData(Uri.parse("mailto:dev.one@mail.example"));
        else
            emailIntent.setData(Uri.parse("mailto:dev.two@mail.example"));
        try {
            // Wrapping the intent in a chooser asks the user to pick an email app each time
            // instead of using a saved default.
            startActivity(Intent.createChooser(emailIntent, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No email clients installed.",Toast.LENGTH_SHORT).show();
        }
    }
}
