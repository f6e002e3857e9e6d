// Stand-in for the AdMob SDK (ads are not rebuilt): a load makes the ad ready, a show calls the listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
