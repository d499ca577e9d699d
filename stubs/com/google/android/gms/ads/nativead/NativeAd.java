// Stand-in for the ad service's native ad (the ad service is not part of this app): its headline.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();
}
