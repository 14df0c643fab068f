/*
 * Main menu screen that keeps a two-line place name on screen from location broadcasts, shows
 * interstitial ads before opening each sub-screen, and reports the position to a server. onCreate
 * builds the notification channel, ad objects and views and registers the location receiver.
 * onResume reads the stored update mode (0 unset, 1 always, 2 while using, 3 don't allow), asks
 * for it when unset, and then checks internet and GPS. The receiver, getAddress and
 * UpdateLocationToServer form one chain: coordinates in, geocoded label out, and in mode 2 a
 * server call whose first 200 reply posts a notification.
 */
package com.jalberix.callerid.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonElement;
import com.jalberix.callerid.AdCloseListener;
import com.jalberix.callerid.InterstitialUtils;
import com.jalberix.callerid.R;
import com.jalberix.callerid.Utils.DialogAlert;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;
import com.jalberix.callerid.apis.CheckConnection;
import com.jalberix.callerid.fragments.HelpScreen;
import com.jalberix.callerid.location.LocationService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jalberix.callerid.constants.TrackingApp.LOCATION_UPDATE_OPTION;
import static com.jalberix.callerid.constants.TrackingApp.USER_ID;
import static com.jalberix.callerid.constants.TrackingApp.USER_POPUP_STATUS;

/**
 * Also the click listener for all six menu tiles; onClick tells them apart by view id.
 */
public class HomeScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Last coordinates taken from a broadcast; 0.0 means nothing received yet, and getAddress
     * skips geocoding for it.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    private String user_id;
    private int location_update;
    /**
     * Last geocoded label. It is kept across calls, so when a later lookup fails or finds nothing,
     * getAddress returns the earlier label again.
     */
    private String strAddress = null;

    private LinearLayout _trackScreen, _profileScreen, _settingScreen, _liveScreen, _helpfaqScreen;
    private LinearLayout _invite;
    public static TextView _addressText;

    private Dialog dialog;

    private CheckConnection connection;
    private CheckConnection checkConnection;
    private boolean isInternetPresent;
    private boolean isGPSEnable;
    private InterstitialAd interstitialAd_fb, interstitialAd_fb2, interstitialAd_fb3, interstitialAd_fb4, interstitialAd_fb5;

    /**
     * Listens for LocationService.str_receiver broadcasts carrying coordinates as string extras.
     * onCreate registers it with the context, and onResume also registers it with
     * LocalBroadcastManager when the service is running.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both extras must be present and numeric strings, since Double.valueOf throws on null
            // or on text it cannot parse.
            latitude = Double.valueOf(intent.getStringExtra("latutide"));
            longitude = Double.valueOf(intent.getStringExtra("longitude"));

            // Waits 2000 ms on the main thread before geocoding. It reads the fields when it runs,
            // so a newer broadcast within those two seconds replaces the coordinates it uses.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _addressText.setText(getAddress(latitude, longitude));

                }
            }, 2000);


        }
    };
    private static final String TAG = "locationservice";
    private static final int PERM_REQUEST_CODE_DRAW_OVERLAYS = 111;
    /**
     * True once the "updating location" notification has been posted, so a run of successful
     * server replies posts it only once. onCreate and onDestroy clear it.
     */
    private boolean notify;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Channel id shared by onCreate, which creates the channel on Android O and above, and
     * TriggerNotification, which posts to it.
     */
    public static final String CHANNEL_ID = "TL_notification_channel";
    private static final String CHANNEL_NAME = "True Location Caller";
    private static final String CHANNEL_DESC = "We are taking your Location...!";


    /**
     * On Android M and above, sends the user to the system overlay-permission screen when this app
     * may not draw over other apps. The result comes back through onActivityResult with
     * PERM_REQUEST_CODE_DRAW_OVERLAYS.
     */
    private void CheckingOverlayPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(this, android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!android.provider.Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, PERM_REQUEST_CODE_DRAW_OVERLAYS);//System Overlay permission
                    // The popup-status flag is stored as "1" as soon as the settings screen is
                    // launched, whatever the user then chooses there.
                    new PreferencesUtils(this).storeString(USER_POPUP_STATUS, "1");

                }

            }


        }
    }

    /**
     * Builds a custom dialog where the user picks a location update mode. Each button stores 1, 2
     * or 3 under LOCATION_UPDATE_OPTION, which onResume, getAddress and onStop then read.
     */
    private void LaunchLocationAlert() {
        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.locationalert_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView whileUsingApp, alwaysAllow, dontAllow;
        whileUsingApp = dialog.findViewById(R.id.whileusingapp);
        alwaysAllow = dialog.findViewById(R.id.alwaysallow);
        dontAllow = dialog.findViewById(R.id.dontallow);

        alwaysAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PreferencesUtils(HomeScreen.this).storeInt(LOCATION_UPDATE_OPTION, 1);
                // Mode 1 starts the service only if it is not already running. Mode 2 below calls
                // startService without that check.
                if (!isMyServiceRunning(LocationService.class))
                    startService(new Intent(HomeScreen.this, LocationService.class));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        whileUsingApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PreferencesUtils(HomeScreen.this).storeInt(LOCATION_UPDATE_OPTION, 2);
                startService(new Intent(HomeScreen.this, LocationService.class));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        // Mode 3 only stores the choice and starts nothing. getAddress then shows the prompt text
        // whenever it has no label.
        dontAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PreferencesUtils(HomeScreen.this).storeInt(LOCATION_UPDATE_OPTION, 3);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        // This overrides the setCanceledOnTouchOutside(true) above, so the user must press one of
        // the three buttons to close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The dialog field is set to a new Dialog on every call, so this check only looks at the
        // one just built. onPause dismisses it.
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Posts a fixed notification with id 12345. Posting again replaces it instead of adding a
     * second one. Tapping it reopens HomeScreen through a PendingIntent with request code 0.
     */
    private void TriggerNotification(Context context) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon).setContentTitle("True Location Called ID")
                .setContentText("Updating Your Location Home.").setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeScreen.class), PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(12345, builder.build());
        notify = true;
    }

    /**
     * Sends the user id and coordinates to the server asynchronously through Retrofit. Only a 200
     * reply has an effect: it posts the notification once.
     */
    private void UpdateLocationToServer(String user_id, double lat, double lng) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Log.d("RetroFit_Response", lat + "::" + lng);
        Call<JsonElement> call = apiService.getUpdatedLocation(user_id, lat, lng);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("RetroFit_Response", call.isExecuted() + response.message());
                if (response.code() == 200) {
                    if (!notify) {
                        TriggerNotification(getApplicationContext());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Log error here since request failed
                Log.d("RetroFit_Response", call.isExecuted() + t.getMessage());
            }
        });
    }

    /**
     * Turns coordinates into a label of sub-locality and locality on two lines, and in mode 2 also
     * uploads the position. For example, sub-locality "Sub" with a null locality gives "Sub\n "
     * before trimming and "Sub" after it.
     */
    private String getAddress(double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        // Geocoding is skipped when either coordinate is exactly 0.0. The label field then still
        // holds its earlier value, or null.
        if (latitude != 0.0 && longitude != 0.0) {
            try {
                // Asks for at most one match. An IOException leaves strAddress unchanged, and the
                // fallback texts below are used only if it is still null.
                List<Address> addresslist = geocoder.getFromLocation(latitude, longitude, 1);

                if (addresslist != null && !addresslist.isEmpty()) {
                    if (addresslist != null && addresslist.size() > 0) {

                        if (addresslist != null && addresslist.size() > 0) {
                            String shortAdd = addresslist.get(0).getSubLocality();
                            String longAdd = addresslist.get(0).getLocality();
                            strAddress = ((shortAdd == null) ? " " : shortAdd) + "\n" + ((longAdd == null) ? " " : longAdd);
                        }
                    }
                }
            } catch (IOException e) {
            }
        }

        if (strAddress != null) {

            // The upload happens only in mode 2 and only when some label exists, including one
            // kept from an earlier lookup.
            if (location_update == 2) {
                UpdateLocationToServer(user_id, latitude, longitude);
                Log.e("Home_screen", latitude + "-" + longitude);
            }

            return strAddress.trim();
        } else {
            // With no label ever found, modes 0 and 3 get a prompt to choose a mode in settings,
            // and modes 1 and 2 get a generic retry message.
            if (location_update == 0 || location_update == 3)
                return "Please select Location \nUpdate Option in setting screen";
            else
                return "Something Went Wrong.\nPlease try again";
        }
    }

    /**
     * Must run after setContentView. It assigns the static _addressText that the receiver and
     * onResume write to.
     */
    private void initView() {
        _addressText = findViewById(R.id.address);
        _trackScreen = findViewById(R.id.trackview);
        _profileScreen = findViewById(R.id.profileview);
        _settingScreen = findViewById(R.id.settingview);
        _liveScreen = findViewById(R.id.livetrackview);
        _helpfaqScreen = findViewById(R.id.helpview);
        _invite = findViewById(R.id.inviteview);


        _trackScreen.setOnClickListener(this);
        _profileScreen.setOnClickListener(this);
        _settingScreen.setOnClickListener(this);
        _liveScreen.setOnClickListener(this);
        _helpfaqScreen.setOnClickListener(this);
        _invite.setOnClickListener(this);
    }

    /**
     * Looks for a running service whose class name matches LocationService. It returns false when
     * none matches.
     */
    private boolean isMyServiceRunning(Class<LocationService> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adMobInterstitial.loadAd(adRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERM_REQUEST_CODE_DRAW_OVERLAYS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.provider.Settings.canDrawOverlays(this);
        }
    }

    /**
     * Asks before leaving. "Yes" calls finishAffinity, which closes every activity in this task,
     * on Jelly Bean and above. "No" only closes the dialog.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {


        // create alert dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(HomeScreen.this);
        dialog.setMessage("Are you sure you want to exit from the App?");
        dialog.setCancelable(true);
        dialog.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            finishAffinity();
                    }
                });
        dialog.setNegativeButton(
                "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();


    }

    /**
     * Each tile shows at most one interstitial and navigates once. When a Facebook ad is shown,
     * the navigation happens in that ad's onInterstitialDismissed listener from onCreate. When the
     * shared AdMob ad is shown, it happens in AdCloseListener. With no ad loaded, the screen opens
     * at once.
     */
    @Override
    public void onClick(View v) {
        // Track and live-track tiles try the Facebook ad first and the shared AdMob ad second.
        if (v.getId() == R.id.trackview) {
            if (interstitialAd_fb.isAdLoaded()) {
                interstitialAd_fb.show();
            } else if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        Intent trackIntent = new Intent(HomeScreen.this,
                                TrackNumber.class);
                        startActivity(trackIntent);
                    }
                });
            } else {
                startActivity(new Intent(HomeScreen.this, TrackNumber.class));
            }
        }
        // Profile and settings tiles use the reverse order: the shared AdMob ad first, then their
        // Facebook ad.
        if (v.getId() == R.id.profileview) {
            if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        Intent profile = new Intent(HomeScreen.this,
                                SlideMenu.class);
                        startActivity(profile);
                    }
                });
            } else if (interstitialAd_fb2.isAdLoaded()) {
                interstitialAd_fb2.show();
            } else {
                startActivity(new Intent(HomeScreen.this, SlideMenu.class));
            }
        }
        if (v.getId() == R.id.settingview) {
            if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        Intent setting = new Intent(HomeScreen.this,
                                Settings.class);
                        startActivity(setting);
                    }
                });
            } else if (interstitialAd_fb3.isAdLoaded()) {
                interstitialAd_fb3.show();
            } else {
                startActivity(new Intent(HomeScreen.this, Settings.class));
            }
        }
        if (v.getId() == R.id.livetrackview) {
            if (interstitialAd_fb4.isAdLoaded()) {
                interstitialAd_fb4.show();
            } else if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(HomeScreen.this, LiveTrackOnMap.class));
                    }
                });
            } else {
                startActivity(new Intent(HomeScreen.this, LiveTrackOnMap.class));
            }
        }
        if (v.getId() == R.id.helpview) {
            if (interstitialAd_fb5.isAdLoaded()) {
                interstitialAd_fb5.show();
            } else if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(HomeScreen.this, HelpScreen.class));
                    }
                });
            } else {
                startActivity(new Intent(HomeScreen.this, HelpScreen.class));
            }
        }
        // The invite tile needs no ad. It shares a text message with the store link, built from
        // the package name, through a system chooser.
        if (v.getId() == R.id.inviteview) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "True Location Called ID");
            share.putExtra(Intent.EXTRA_TEXT, "Hey I Found This app very usefull to track Any Number.\nLet me recommend you this application.\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(share, "Share Link"));
        }
    }

    /**
     * The channel has to exist on Android O and above before TriggerNotification posts to it.
     * Creating it again with the same id leaves the existing channel unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        super.onCreate(savedInstanceState);
        Log.d(TAG, "oncreate");
        // requestWindowFeature has to be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        notify = false;
        setContentView(R.layout.activity_home_screen);

        // The shared AdMob interstitial is set up here, because onClick checks whether it is
        // loaded.
        InterstitialUtils.getSharedInstance().init(this);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // There are five Facebook interstitials, one per tile. Each listener's dismiss callback
        // opens the screen for its tile, so the ad and the tile it serves have to stay paired.
        interstitialAd_fb = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID_1");
// Set listeners for the Interstitial Ad
        interstitialAd_fb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Intent trackIntent = new Intent(HomeScreen.this,
                        TrackNumber.class);
                startActivity(trackIntent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // The ad is loaded once here. After it has been shown, isAdLoaded decides whether onClick
        // can show it again.
        interstitialAd_fb.loadAd();

        interstitialAd_fb2 = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID_2");
// Set listeners for the Interstitial Ad
        interstitialAd_fb2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Intent profile = new Intent(HomeScreen.this,
                        SlideMenu.class);
                startActivity(profile);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd_fb2.loadAd();

        interstitialAd_fb3 = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID_3");
// Set listeners for the Interstitial Ad
        interstitialAd_fb3.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Intent setting = new Intent(HomeScreen.this,
                        Settings.class);
                startActivity(setting);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd_fb3.loadAd();

        interstitialAd_fb4 = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID_4");
// Set listeners for the Interstitial Ad
        interstitialAd_fb4.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                startActivity(new Intent(HomeScreen.this, LiveTrackOnMap.class));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd_fb4.loadAd();

        interstitialAd_fb5 = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID_5");
// Set listeners for the Interstitial Ad
        interstitialAd_fb5.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                startActivity(new Intent(HomeScreen.this, HelpScreen.class));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd_fb5.loadAd();

        connection = new CheckConnection(this);
        checkConnection = new CheckConnection(getApplicationContext());
        // The overlay check runs on every create, so the settings screen opens again each time the
        // permission is still missing.
        CheckingOverlayPermissions();
        // This registration lasts for the life of the activity and is undone only in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(LocationService.str_receiver));
        // An empty id is used when none has been stored. It is sent as-is in uploads.
        user_id = new PreferencesUtils(this).retrieveString(USER_ID, "");
        Log.d(TAG, "User ID" + user_id);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so the notification can be posted again after the activity is created
        // again.
        notify = false;
        unregisterReceiver(broadcastReceiver);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the mode dialog so it is not left attached to a paused window. onResume shows it
        // again if the mode is still 0.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Removes only the LocalBroadcastManager registration made in onResume. The context
        // registration from onCreate stays until onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the mode on every resume, because the mode dialog and settings can change it
        // between visits.
        location_update = new PreferencesUtils(this).retrieveInt(LOCATION_UPDATE_OPTION, 0);

        if (location_update == 0)
            LaunchLocationAlert();
        else {
            // Shows a label from the service's static coordinates only after it has reported a
            // position. onStop sets them back to 0, so this is skipped until a new fix arrives.
            if (LocationService.latvalue != 0) {
                _addressText.setText(getAddress(LocationService.latvalue, LocationService.longvalue));
            }
        }

        isInternetPresent = connection.isConnectingTointernet();
        isGPSEnable = connection.isGPSEnabled();

        // Checks run in a fixed order: internet first, then GPS, then the service. Only the first
        // failing check shows an alert, with type 1 for internet and 2 for GPS.
        if (!isInternetPresent) {
            DialogAlert.showAlertDialog(HomeScreen.this, "Internet Connection",
                    "Please Check Your Internet Connections. do you want to enable it?", 1);

        } else if (!isGPSEnable) {
            DialogAlert.showAlertDialog(HomeScreen.this, "GPS Connection",
                    "Please Enable Your Location. do you want to enable it?\nNote: Location Mode High Accuracy Recommended", 2);
        } else if (isMyServiceRunning(LocationService.class)) {
            // When the service is already running, this adds a local-broadcast registration
            // alongside the one made in onCreate.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver,
                    new IntentFilter(LocationService.str_receiver)
            );
        } else {
            // The service is started here only for modes 1 and 2, and only when internet and GPS
            // are both on.
            if (location_update == 1 || location_update == 2) {
                startService(new Intent(HomeScreen.this, LocationService.class));
            }
        }
    }

    /**
     * Clears the service's last coordinates on every stop while the service runs. The service
     * itself is stopped only in mode 2, so mode 1 keeps tracking in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.isMyServiceRunning(LocationService.class)) {
            LocationService.longvalue = 0;
            LocationService.latvalue = 0;
            if (location_update == 2)
                stopService(new Intent(HomeScreen.this, LocationService.class));
        }
    }
}
