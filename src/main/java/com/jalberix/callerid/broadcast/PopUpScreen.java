/*
 * Shows a full-screen, transparent popup about one caller number and fills it from the lookup
 * results held in CallReceiver.trackingUtils. onCreate reads the number from the
 * CALL_RECEIVER_NUMBER extra and keeps a reference to the shared list. It then inflates the
 * layout, binds the views in NewPopUPWindow and fills the text in initPopup, in that order. Which
 * text appears depends on connectivity and on the first list entry. Taps either open
 * LiveTrackOnMap, TrackNumber or a share chooser and then close the popup, or leave it open. An
 * intent whose TN_NEW_POPUP extra is true closes it, whether it arrives at creation or at a
 * running instance.
 */
package com.jalberix.callerid.broadcast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.jalberix.callerid.R;
import com.jalberix.callerid.Utils.TrackingAppUtils;
import com.jalberix.callerid.apis.CheckConnection;
import com.jalberix.callerid.home.LiveTrackOnMap;
import com.jalberix.callerid.home.TrackNumber;
import com.jalberix.callerid.location.Locationdata;

import java.util.ArrayList;

import static com.jalberix.callerid.constants.TrackingApp.CALL_RECEIVER_NUMBER;
import static com.jalberix.callerid.constants.TrackingApp.TN_NEW_POPUP;

/**
 * Acts as the single click listener for every popup control, and onClick dispatches on the view
 * id.
 */
public class PopUpScreen extends Activity implements View.OnClickListener {
    private TextView locationName, network, locationDescription, callerLocation, number_main;
    private RelativeLayout mainLayout;
    private String caller_name;
    private String caller_time;
    ImageView shareLocButton, searchIcon, inviteButton;
    private WindowManager.LayoutParams params;
    /**
     * A value of 0.0 means "no location" to the checks in onClick, so a caller at exactly zero
     * latitude or longitude counts as having no location.
     */
    private double caller_longitude = 0.0, caller_lattitude = 0.0;
    private boolean isInternetPresent;
    private LinearLayout adView;
    private AdView adView1;
    private String address = null, caller_address, caller_network, caller_msg, incomingNumber;
    /**
     * Holds the same list object as CallReceiver.trackingUtils, because onCreate assigns the
     * reference.
     */
    private ArrayList<TrackingAppUtils> searchList1;
    LinearLayout menuLayout;
    private RelativeLayout.LayoutParams bannerParameters;
    private LinearLayout l_adView;
    private RelativeLayout nativeAdContainer;
    private NativeExpressAdView mAdView;
    private VideoController mVideoController;

    /**
     * Must run after setContentView(R.layout.dialog_popup_new), since it looks up the views that
     * initPopup and onClick use later. A tap on the background layout reaches onClick but falls to
     * its final else, so the popup stays open.
     */
    private void NewPopUPWindow(String callerNumber) {
        mainLayout = findViewById(R.id.main);
        ImageView closeBtn = findViewById(R.id.hide_popup_button);
        number_main = findViewById(R.id.number_main);
        locationName = findViewById(R.id.textView);
        network = findViewById(R.id.number_network);
        locationDescription = findViewById(R.id.location_description);
        callerLocation = findViewById(R.id.callerlocation);
        shareLocButton = findViewById(R.id.img_share_loc);
        inviteButton = findViewById(R.id.invite);
        searchIcon = findViewById(R.id.search);
        menuLayout=findViewById(R.id.menu);

        mainLayout.setOnClickListener(this);
        shareLocButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        number_main.setText(callerNumber);

    }

    /**
     * Picks one of three displays: offline; online with results; or online with a null list, which
     * hides the menu and shows an error text.
     */
    @SuppressLint("SetTextI18n")
    private void initPopup(String callerNumber, ArrayList<TrackingAppUtils> searchList) {

        CheckConnection cd = new CheckConnection(getApplicationContext());
        boolean isConnected = cd.isConnectingTointernet();
        if (!isConnected) {
            locationName.setVisibility(View.GONE);
            network.setVisibility(View.GONE);
            number_main.setText(callerNumber);
            caller_msg = "Please check internet connection";
            callerLocation.setText(caller_msg + "\n");
        }


        else if (isConnected && searchList!=null) {

            // Needs a non-empty list, because get(0) throws IndexOutOfBoundsException on an empty
            // one. The match ignores case, so "UNKNOWN" also hides the location views and asks the
            // user to invite.
            if (searchList.get(0).name.equalsIgnoreCase("Unknown")) {
                locationName.setVisibility(View.GONE);
                network.setVisibility(View.GONE);
                callerLocation.setVisibility(View.GONE);
                caller_msg = "\n" + "User not registered with this app. " + "\n" + "Please invite. " + "\n";
                locationDescription.setText(caller_msg);
                Log.e("BOOMBOOM", "" + caller_msg);
            }
            else {
                caller_name = searchList.get(0).name;
                caller_time = searchList.get(0).time;
                caller_lattitude = searchList.get(0).latitude;
                caller_longitude =searchList.get(0).longitude;
                Log.e("BOOMBOOM", caller_longitude + "\n" + caller_lattitude);
                address = searchList.get(0).address;
                caller_address = address;
                caller_network = searchList.get(0).network;

                locationName.setText(caller_name + "");
                network.setText(caller_network + "");
                caller_msg = caller_address;
                // For an address "X" and a time "T", the description reads "X", a line break, then
                // "Last seen: T".
                locationDescription.setText(caller_msg + "\n" + "Last seen: " + caller_time);

            }

        }

         else {

            // Reached when connected but searchList is null; hiding the menu also removes the
            // share, invite and search buttons.
            locationName.setVisibility(View.GONE);
            network.setVisibility(View.GONE);
            locationDescription.setVisibility(View.GONE);
            caller_msg = "\n" + "Unable to find the caller name and location. " + "\n" + "Something wrong please contact us from feedback " + "\n";
            callerLocation.setText(caller_msg);
           menuLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Branches that start something fall through to finish(), and the early returns keep the popup
     * on screen.
     */
    @Override
    public void onClick(View v) {

        Intent intent;
        if (v.getId() == R.id.img_dd) {
            if (caller_lattitude != 0.0 && caller_longitude != 0.0) {
                Toast.makeText(this, "" + caller_lattitude, Toast.LENGTH_SHORT).show();
                String geoUri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + new Locationdata().getLatvalue() + "," + new Locationdata().getLongvalue() + "&daddr=" + searchList1.get(0).getLatitude() + "," + searchList1.get(0).getLongitude();
            }
            return;
        } else if (v.getId() == R.id.img_share_loc) {
            // Without coordinates nothing opens and the popup stays, because this return skips
            // finish().
            if (caller_lattitude == 0.0 || caller_longitude == 0.0) {
                return;
            }
            // Passes incomingNumber under the key "Number", and it is null if the starting intent
            // lacked CALL_RECEIVER_NUMBER.
            intent = new Intent(this, LiveTrackOnMap.class);
            intent.putExtra("Number", incomingNumber);
            startActivity(intent);
        } else if (v.getId() == R.id.invite) {
            new AlertDialog.Builder(getApplicationContext());
            Intent intent1 = new Intent(Intent.ACTION_SEND);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent1.putExtra(Intent.EXTRA_SUBJECT, "Try This New Powerfull App");
            intent1.putExtra(Intent.EXTRA_TEXT, "http://www.appmaker.example");
            String Link = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

            String urlText = "True Location Called ID- Want to know who's calling and where he is calling along with address " + Link;

            // The chooser's text carries the store link built from this app's package name.
            // NEW_TASK and MULTIPLE_TASK start the share target in a task of its own.
            Intent shareIntent = ShareCompat.IntentBuilder.from(this).setType("text/plain").setText(urlText).getIntent();
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Intent.createChooser(shareIntent, "Share Application"));
        } else if (v.getId() == R.id.hide_popup_button) {
            // Clearing the number before finish() leaves no caller reference in the closing
            // instance.
            incomingNumber = null;
        } else if (v.getId() == R.id.search) {

            intent = new Intent(this, TrackNumber.class);
            intent.putExtra("Number", incomingNumber);
            startActivity(intent);
        } else {
            // Any other view, such as the background layout, leaves the popup open.
            return;
        }


        finish();
    }

    private static final int PERMISSION_REQUEST_CODE = 111;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent().getBooleanExtra(TN_NEW_POPUP,false)){
            finish();
        }

        // requestWindowFeature has to come before setContentView, which is why the content is set
        // later, inside the runnable.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The transparent window lets the screen underneath show around the dialog layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        incomingNumber = null;
        incomingNumber=getIntent().getStringExtra(CALL_RECEIVER_NUMBER);
        // Reads the list reference once, so a later replacement of CallReceiver.trackingUtils does
        // not reach this instance.
        searchList1 = CallReceiver.trackingUtils;


        // onCreate already runs on the UI thread, so runOnUiThread runs this at once. The three
        // calls must keep this order because each needs what the previous one set up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.dialog_popup_new);
                NewPopUPWindow(incomingNumber);
                initPopup(incomingNumber,searchList1);
            }
        });



    }

    /**
     * Only closes the running popup when TN_NEW_POPUP is true; a new number in the intent is not
     * read, so the shown content stays as it was.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent.getBooleanExtra(TN_NEW_POPUP,false)){
            finish();
        }

    }

}
