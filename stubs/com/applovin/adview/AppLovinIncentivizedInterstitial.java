// Stand-in for the AppLovin SDK (ads are not rebuilt): a load makes the ad ready, a show calls the listener.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinIncentivizedInterstitial {

    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        ad = new AppLovinAd();
        if (listener != null) {
            listener.adReceived(ad);
        }
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, Object rewardListener, Object playbackListener, AppLovinAdDisplayListener listener) {
        AppLovinAd shown = ad;
        ad = null;
        if (listener != null) {
            listener.adDisplayed(shown);
            listener.adHidden(shown);
        }
    }
}
