// Stand-in for the StartApp SDK (ads are not rebuilt): a load makes the ad ready, a show calls the listener.
package com.startapp.android.publish.adsCommon.adListeners;

public interface AdDisplayListener {

    void adDisplayed();

    void adHidden();
}
