// Stand-in for the Appnext SDK (ads are not rebuilt): a load makes the ad ready, a show calls the close callback.
package com.appnext.ads.interstitial;

public class InterstitialConfig {

    public boolean backButtonCanClose;
}
