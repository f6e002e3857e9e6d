// Stand-in for the AppLovin SDK (ads are not rebuilt): a load makes the ad ready, a show calls the listener.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
