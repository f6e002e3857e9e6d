/*
 * Loads and shows full-screen ads from five networks for one Activity. Every load method except
 * reloadAdmob first checks a frequency from CertificateUtils and does nothing when that frequency
 * is not positive. Each show method displays the held ad when it is available; otherwise it starts
 * a new load and returns false, so the caller can retry or pick another network. Stored listeners
 * are attached just before showing. Rewarded ads use separate StartApp and AppLovin instances,
 * gated by a rewarded frequency.
 */
package com.zalteno.androidnettv;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClosed;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

class InterstitialManager {

    private StartAppAd startAppAd;
    private AppLovinInterstitialAdDialog appLovinDialog;
    /**
     * Package-visible. Replaced by a new instance on every loadAdmob or reloadAdmob call that
     * passes its checks, and null before the first such call.
     */
    InterstitialAd admobAd;
    private Activity activity;
    private Interstitial appnextAd;

    /**
     * Kept apart from startAppAd so that a rewarded video load does not replace the interstitial
     * that showStartApp uses.
     */
    StartAppAd startAppRewardedAd;
    private AppLovinIncentivizedInterstitial appLovinRewardedAd;

    InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts a load on each network, each behind its own gate. The loads finish asynchronously, so
     * a show right after this may find nothing ready yet.
     */
    void loadAll() {
        loadStartApp();
        loadFlurry();
        loadAppLovin();
        loadAppnext();

        loadAdmob();

    }

    // Ad Listeners
    private AdListener admobListener;
    /**
     * These stay null until setListeners or a setter stores them. flurryListener and
     * appnextListener can be set only through setListeners.
     */
    private AdDisplayListener startAppListener;
    private AppLovinAdDisplayListener appLovinListener;
    private FlurryAdInterstitialListener flurryListener;
    private OnAdClosed appnextListener;


    /**
     * New listeners take effect at the next show call, because each show method attaches the
     * stored listener just before it displays the ad.
     */
    void setListeners(AdListener admobListener, AdDisplayListener startAppListener, AppLovinAdDisplayListener
            appLovinListener, FlurryAdInterstitialListener flurryListener, OnAdClosed appnextListener) {
        this.admobListener = admobListener;
        this.startAppListener = startAppListener;
        this.appLovinListener = appLovinListener;
        this.flurryListener = flurryListener;
        this.appnextListener = appnextListener;
    }

    public void setAdmobListener(AdListener admobListener) {
        this.admobListener = admobListener;
    }

    public void setStartAppListener(AdDisplayListener startAppListener) {
        this.startAppListener = startAppListener;
    }

    public void setAppLovinListener(AppLovinAdDisplayListener appLovinListener) {
        this.appLovinListener = appLovinListener;
    }


    /**
     * @param network name of the ad network
     * @return Whether loaded and shown or not
     */
    boolean showInterstitial(String network) {

        boolean shown = false;

        // Names must match exactly in lower case. An unknown name returns false without loading
        // anything, and a null name makes the string switch throw NullPointerException.
        switch (network) {
            case "admob":
                shown = showAdmob(admobListener);
                break;
            case "startapp":
                shown = showStartApp(startAppListener);
                break;
            case "applovin":
                shown = showAppLovin(appLovinListener);
                break;
            case "flurry":
                shown = showFlurry(flurryListener);
                break;
            case "appnext":
                shown = showAppnext(appnextListener);
                break;
        }

        return shown;
    }

    /**
     * Replaced by a new FlurryAdInterstitial on every loadFlurry call, unlike the StartApp and
     * Appnext objects, which are created once and reused.
     */
    FlurryAdInterstitial flurryAd;

    private boolean showAdmob(AdListener listener) {
        boolean shown = false;

        // When no ad is loaded, a load is started for a later call and this call reports false.
        if(admobAd != null && admobAd.isLoaded())  {
            admobAd.setAdListener(listener);
            admobAd.show();
            shown = true;
        }  else {
            loadAdmob();
        }

        return shown;
    }

    private boolean showStartApp(AdDisplayListener listener) {
        boolean shown = false;

        if (startAppAd != null && startAppAd.isReady()) {
            startAppAd.showAd(listener);
            shown = true;
        } else {
            loadStartApp();
        }


        return shown;
    }

    /**
     * Set and cleared only in the loadNextAd callback, so it changes when the SDK reports a
     * result, after loadAppLovin has returned.
     */
    private AppLovinAd appLovinAd;

    /**
     * appLovinAd is set only from the load callback registered after appLovinDialog is created, so
     * the dialog exists when an ad is held.
     */
    private boolean showAppLovin(AppLovinAdDisplayListener listener) {
        // Starts true and is cleared only in the branch that has no ad to show.
        boolean shown = true;

        if (appLovinAd == null) {
            loadAppLovin();
            shown = false;
        } else {
            appLovinDialog.setAdDisplayListener(listener);
            appLovinDialog.showAndRender(appLovinAd);
        }

        return shown;
    }

    /**
     * The first entry of LiveNetTV.adPlacements is used as the AdMob placement. A null or empty
     * list, a non-positive AdMob frequency, or status 0 means nothing loads. Each load replaces
     * admobAd with a new instance.
     */
    void loadAdmob() {

        if (LiveNetTV.adPlacements == null || LiveNetTV.adPlacements.size() < 1 || CertificateUtils.getInterstitialFrequency("admob") <= 0) { return; }


        AdPlacement admobPlacement = LiveNetTV.adPlacements.get(0);

        if (admobPlacement.getStatus() == 0) { return; }

            admobAd = new InterstitialAd(activity);
            admobAd.setAdUnitId(admobPlacement.getPlacementId());
            
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

            admobAd.loadAd(adRequest);
    }

    /**
     * Same steps as loadAdmob but without the AdMob frequency check, so it loads the first
     * placement even when that frequency is zero or negative.
     */
    void reloadAdmob() {

        if (LiveNetTV.adPlacements == null || LiveNetTV.adPlacements.size() < 1) { return; }

        AdPlacement admobPlacement = LiveNetTV.adPlacements.get(0);

        if (admobPlacement.getStatus() == 0) { return; }

        admobAd = new InterstitialAd(activity);
        admobAd.setAdUnitId(admobPlacement.getPlacementId());

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        admobAd.loadAd(adRequest);
    }

    void loadStartApp() {
        if (CertificateUtils.getInterstitialFrequency("startapp") > 0) {
            // The StartAppAd is created once, and every later call asks that same instance to load
            // again.
            if (startAppAd == null) {
                startAppAd = new StartAppAd(activity);
            }
            startAppAd.loadAd();
        }
    }



    void loadAppLovin() {
        if (CertificateUtils.getInterstitialFrequency("applovin") > 0) {
            // The dialog is created once and shared by all later shows; only the ad itself is
            // fetched again.
            if (appLovinDialog == null) {
                appLovinDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            }

            AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    appLovinAd = ad;
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // A failed load clears any earlier ad, so showAppLovin then reports false and
                    // starts another load.
                    appLovinAd = null;
                }
            });
        }
    }

    private boolean showAppnext(OnAdClosed listener) {
        boolean shown = false;

        if (appnextAd != null && appnextAd.isAdLoaded())  {
            appnextAd.setOnAdClosedCallback(listener);
            appnextAd.showAd();
            shown = true;
        } else {
            loadAppnext();
        }

        return shown;
    }

    void loadAppnext() {
        if (CertificateUtils.getInterstitialFrequency("appnext") > 0) {
            // The Interstitial is built once, with the back button able to close it, and is then
            // reloaded on every call.
            if (appnextAd == null) {
                InterstitialConfig config = new InterstitialConfig();
                config.backButtonCanClose = true;

                appnextAd = new Interstitial(activity, "YOUR_APPNEXT_PLACEMENT_ID", config);
            }

            appnextAd.loadAd();
        }
    }

    void loadFlurry() {
        if (CertificateUtils.getInterstitialFrequency("flurry") > 0) {
            flurryAd = new FlurryAdInterstitial(activity, "interstitial_1");
            flurryAd.fetchAd();
        }

    }

    private boolean showFlurry(FlurryAdInterstitialListener listener) {
        // Starts true and is cleared when there is no ad or it is not ready. In that case
        // loadFlurry replaces the old instance with a fresh one.
        boolean shown = true;


        if(flurryAd == null || !flurryAd.isReady()) {
            loadFlurry();
            shown = false;
        } else {
            flurryAd.setListener(listener);
            flurryAd.displayAd();
        }

        return shown;
    }

    boolean showRewarded(String network) {

        boolean shown = false;

        // An AdMob rewarded request reuses the ordinary interstitial and its listener. Flurry,
        // Appnext or any other name returns false without loading anything.
        switch (network) {
            case "admob":
                shown = showAdmob(admobListener);
                break;
            case "startapp":
                shown = showStartAppRewarded(startAppListener);
                break;
            case "applovin":
                shown = showAppLovinRewarded(appLovinListener);
                break;
        }

        return shown;
    }

    private boolean showStartAppRewarded(AdDisplayListener listener) {
        boolean shown = false;

        if(startAppRewardedAd != null && startAppRewardedAd.isReady()) {
            startAppRewardedAd.showAd(listener);
            shown = true;
        } else {
            loadStartAppRewarded();
        }

        return shown;
    }

    private boolean showAppLovinRewarded(AppLovinAdDisplayListener listener) {
        boolean shown = false;

        if (appLovinRewardedAd != null && appLovinRewardedAd.isAdReadyToDisplay()) {
            // Only the display listener is passed. The reward and playback listeners are null, so
            // this class receives no reward results.
            appLovinRewardedAd.show(activity, null, null, listener);
            shown = true;
        } else {
            loadAppLovinRewarded();
        }

        return shown;

    }

    void loadStartAppRewarded() {

        // Gated by the rewarded frequency rather than the interstitial one; below 1, nothing
        // loads.
        if(CertificateUtils.getRewardedFrequency("startapp") < 1) return;

        if(startAppRewardedAd == null) {
            startAppRewardedAd = new StartAppAd(activity);
        }

        // Loads in rewarded video mode on the instance kept apart from startAppAd.
        startAppRewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
    }

    void loadAppLovinRewarded() {


        if(CertificateUtils.getRewardedFrequency("applovin") < 1) return;

        if(appLovinRewardedAd == null) {
            appLovinRewardedAd = AppLovinIncentivizedInterstitial.create(activity);
        }

        // Preloads with no load listener, so readiness is learned only through isAdReadyToDisplay
        // in showAppLovinRewarded.
        appLovinRewardedAd.preload(null);
    }

}
