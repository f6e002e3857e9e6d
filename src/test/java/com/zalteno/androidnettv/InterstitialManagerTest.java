/*
 * Tests InterstitialManager without Android by giving it a null context and recording listeners:
 * each network's display callback appends the network name to shown, and the appnext callback
 * appends on close. setUp supplies two frequency tables through CertificateUtils, the first used
 * for interstitials and the second for rewarded ads, and one AdMob placement through LiveNetTV's
 * static list. The tests show that the first show request for an unloaded ad starts its load and
 * returns false, the next request shows it, and a frequency of 0 or a network missing from the
 * table never shows.
 */
package com.zalteno.androidnettv;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InterstitialManagerTest {

    /**
     * Filled in call order by the listeners, so the tests compare the whole list as text.
     */
    private final List<String> shown = new ArrayList<>();
    private final InterstitialManager manager = new InterstitialManager(null);

    @Before
    public void setUp() throws Exception {
        CertificateUtils.setFrequencies(new JSONObject("{admob:1, startapp:2, applovin:1, flurry:0, appnext:1}"),
                new JSONObject("{startapp:1, applovin:0}"));
        // Replaces the static placement list, which is shared by everything else in the same JVM.
        LiveNetTV.adPlacements = Collections.singletonList(new AdPlacement("admob", "unit", 1, 1, 1));
        manager.setListeners(new AdListener() {
            @Override
            public void onAdOpened() {
                shown.add("admob");
            }
        }, new AdDisplayListener() {
            public void adDisplayed() {
                shown.add("startapp");
            }

            public void adHidden() {
            }
        }, new AppLovinAdDisplayListener() {
            public void adDisplayed(AppLovinAd ad) {
                shown.add("applovin");
            }

            public void adHidden(AppLovinAd ad) {
            }
        }, new FlurryAdInterstitialListener() {
            public void onDisplay(FlurryAdInterstitial ad) {
                shown.add("flurry");
            }

            public void onClose(FlurryAdInterstitial ad) {
            }
        }, () -> shown.add("appnext closed"));
    }

    @Test
    public void loadAllLoadsTheNetworksWithAFrequencyAndShowsThemThroughTheirListeners() {
        // loadAll skips networks with frequency 0, so flurry gets no ad object.
        manager.loadAll();
        assertNull(manager.flurryAd);
        // One show per network after loading: flurry's listener never fires and appnext records
        // its close, which gives four entries.
        for (String network : new String[]{"admob", "startapp", "applovin", "flurry", "appnext"}) {
            manager.showInterstitial(network);
        }
        assertEquals("[admob, startapp, applovin, appnext closed]", shown.toString());
    }

    @Test
    public void anAdThatIsNotReadyStartsALoadAndReturnsFalse() {
        // startapp is not loaded yet, so the first call starts a load and returns false; the
        // second finds it ready.
        assertFalse(manager.showInterstitial("startapp"));
        assertTrue(manager.showInterstitial("startapp"));
        // Frequency 0 keeps flurry from loading, so both calls fail; an unknown name also fails.
        assertFalse(manager.showInterstitial("flurry"));
        assertFalse(manager.showInterstitial("flurry"));
        assertFalse(manager.showInterstitial("unknown"));

        // Changing the placement's last argument from 1 to 0 makes admob fail on both calls,
        // unlike startapp's second call.
        LiveNetTV.adPlacements = Collections.singletonList(new AdPlacement("admob", "unit", 1, 1, 0));
        assertFalse(manager.showInterstitial("admob"));
        assertFalse(manager.showInterstitial("admob"));
    }

    @Test
    public void rewardedAdsFollowTheRewardedFrequency() {
        // Rewarded shows use the second table: startapp at 1 shows on its second call, while
        // applovin at 0 and appnext, which is missing from that table, never do.
        assertFalse(manager.showRewarded("startapp"));
        assertTrue(manager.showRewarded("startapp"));
        assertFalse(manager.showRewarded("applovin"));
        assertFalse(manager.showRewarded("applovin"));
        assertFalse(manager.showRewarded("appnext"));
        // Only startapp's display reached a listener.
        assertEquals("[startapp]", shown.toString());
    }
}
