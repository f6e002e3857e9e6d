// Stand-in for the Flurry ads SDK (ads are not rebuilt): a fetch makes the ad ready, a display calls the listener.
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdInterstitial {

    private boolean ready;
    private FlurryAdInterstitialListener listener;

    public FlurryAdInterstitial(Context context, String adSpace) {
    }

    public void fetchAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void displayAd() {
        ready = false;
        if (listener != null) {
            listener.onDisplay(this);
            listener.onClose(this);
        }
    }
}
