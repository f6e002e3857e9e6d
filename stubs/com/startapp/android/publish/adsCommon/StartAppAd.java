// Stand-in for the StartApp SDK (ads are not rebuilt): a load makes the ad ready, a show calls the listener.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {

    public enum AdMode {
        REWARDED_VIDEO
    }

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        ready = true;
    }

    public void loadAd(AdMode mode) {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        ready = false;
        if (listener != null) {
            listener.adDisplayed();
            listener.adHidden();
        }
    }
}
