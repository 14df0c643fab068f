// Stand-in for Google Mobile Ads (not served by any registry): the ad never loads, so isLoaded() is
// false, show() shows nothing and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * The ad unit ID stored by setAdUnitId is never checked or read here, while the real
     * InterstitialAd throws IllegalStateException when loadAd is called before the ID is set.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
