/*
 * Keeps one interstitial ad for the whole process. init creates it, sets its unit id and close
 * listener, and starts the first load, so init must run before any show. showInterstitialAd
 * records the caller's listener and then shows the ad. When the ad closes, the stored listener
 * runs and a fresh ad is requested.
 */
package com.jalberix.callerid;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One Mobile Ads interstitial shared by the screens. Once a shown ad is closed, the screen's
 * listener runs and the next ad is loaded.
 */
public class InterstitialUtils {
    private static InterstitialUtils sharedInstance;
    public InterstitialAd interstitialAd;
    /**
     * Only the most recent caller's listener is kept; each show replaces it.
     */
    private AdCloseListener adCloseListener;

    public static InterstitialUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new InterstitialUtils();
        }
        return sharedInstance;
    }

    public void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
                // Reloading after every close means that each later show finds an ad already
                // requested.
                loadAd();
            }
        });
        loadAd();
    }

    private void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd(AdCloseListener listener) {
        adCloseListener = listener;
        interstitialAd.show();
    }
}
