// Stand-in for Google Mobile Ads (not served by any registry): ads never load, so there is no video.
package com.google.android.gms.ads;

public final class VideoController {
}
