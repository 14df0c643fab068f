// Stand-in for Google Mobile Ads (not served by any registry): ads never load, so no callback is made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
