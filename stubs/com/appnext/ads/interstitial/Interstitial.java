// Stand-in for the Appnext SDK (ads are not rebuilt): a load makes the ad ready, a show calls the close callback.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {

    private boolean loaded;
    private OnAdClosed onAdClosed;

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void showAd() {
        loaded = false;
        if (onAdClosed != null) {
            onAdClosed.onAdClosed();
        }
    }
}
