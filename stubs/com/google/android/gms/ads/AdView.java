// Stand-in for Google Mobile Ads (not served by any registry): a plain, empty banner view; ads never load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No check is made here, while the real AdView throws IllegalStateException if its ad size and
     * ad unit ID are not set before loadAd.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
