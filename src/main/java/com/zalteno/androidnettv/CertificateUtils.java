package com.zalteno.androidnettv;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The player page's form field encoding, and the per-network ad frequencies the app server sends.
 * A network with no frequency reports 0, which disables its ads.
 */
class CertificateUtils {

    private static final Map<String, Integer> interstitialFrequencies = new HashMap<>();
    private static final Map<String, Integer> rewardedFrequencies = new HashMap<>();

    /**
     * Base64 of the UTF-8 text, URL-safe and unwrapped so that it stays intact in a form body.
     */
    static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    static int getInterstitialFrequency(String network) {
        Integer frequency = interstitialFrequencies.get(network);
        return frequency == null ? 0 : frequency;
    }

    static int getRewardedFrequency(String network) {
        Integer frequency = rewardedFrequencies.get(network);
        return frequency == null ? 0 : frequency;
    }

    /**
     * Replaces both tables with the network to frequency entries of the given objects.
     */
    static void setFrequencies(JSONObject interstitial, JSONObject rewarded) throws JSONException {
        fill(interstitialFrequencies, interstitial);
        fill(rewardedFrequencies, rewarded);
    }

    private static void fill(Map<String, Integer> frequencies, JSONObject object) throws JSONException {
        frequencies.clear();
        Iterator<String> networks = object.keys();
        while (networks.hasNext()) {
            String network = networks.next();
            frequencies.put(network, object.getInt(network));
        }
    }
}
