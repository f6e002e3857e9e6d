// Stand-in for the Flurry ads SDK (ads are not rebuilt): a fetch makes the ad ready, a display calls the listener.
package com.flurry.android.ads;

public interface FlurryAdInterstitialListener {

    void onDisplay(FlurryAdInterstitial ad);

    void onClose(FlurryAdInterstitial ad);
}
