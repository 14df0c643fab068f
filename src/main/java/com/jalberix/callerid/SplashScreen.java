/*
 * Shows a splash screen with a progress spinner for three seconds, then opens the home screen for
 * a registered user or the introduction screens otherwise. On start it initialises the shared
 * interstitial ad helper. If the saved location update option is 1 or 2, it also starts the
 * location service. For a registered user, an interstitial that is already loaded is shown first,
 * and navigation waits for it to close.
 */
package com.jalberix.callerid;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.home.HomeScreen;
import com.jalberix.callerid.introduction.IntroductionScreens;
import com.jalberix.callerid.location.LocationService;

import static com.jalberix.callerid.constants.TrackingApp.LOCATION_UPDATE_OPTION;
import static com.jalberix.callerid.constants.TrackingApp.USER_IS_REGISTER;

public class SplashScreen extends AppCompatActivity {

    /**
     * The same delay in milliseconds is used on both the registered and unregistered paths.
     */
    private static int SPLASH_TIME_OUT = 3000;

    private int location_update;
    /**
     * Created during construction on the UI thread, so the delayed runnables run on the main
     * looper and can start activities.
     */
    private final Handler handler = new Handler();

    private void NavigateToMain() {
        startActivity(new Intent(this, HomeScreen.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // Initialising here gives the ad the whole splash delay to load before isLoaded is
        // checked.
        InterstitialUtils.getSharedInstance().init(this);

        boolean isRegistered = new PreferencesUtils(this).retrieveBoolean(USER_IS_REGISTER, false);
        location_update = new PreferencesUtils(this).retrieveInt(LOCATION_UPDATE_OPTION,0);
        // A missing key reads as 0, and any value other than 1 or 2 leaves the location service
        // stopped.
        if(location_update==1 || location_update==2){
            startService(new Intent(this, LocationService.class));
        }

        if (isRegistered) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This is checked only once, when the delay ends. An ad that finishes loading
                    // later is not shown, and navigation goes straight on.
                    if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                        InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                NavigateToMain();
                            }
                        });
                    }else{
                        NavigateToMain();
                    }
                }
            }, SPLASH_TIME_OUT);
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Users who are not registered always go to the introduction screens, whatever
                    // the ad state.
                    Intent i = new Intent(SplashScreen.this, IntroductionScreens.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay cancels the pending navigation.
        handler.removeCallbacksAndMessages(null);
    }
}
