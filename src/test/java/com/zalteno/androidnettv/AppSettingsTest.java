/*
 * Checks the two AppSettings loads, one from a JSONObject and one from a Map of encoded values
 * keyed by KEYS, plus the URL getters, the password and user-agent setters and the click counter.
 * Settings are kept in storage on the application context rather than in the object: a new
 * AppSettings, or one built before a load, reads what that load wrote. The failure tests rely on
 * this to show that a load that throws has already stored the values it wrote before the failing
 * key, while the fields the tests check after it keep their defaults.
 */
package com.zalteno.androidnettv;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * The keys the two loads read, as the code writes them.
     */
    private static final String[] KEYS = {
            "Q1VQUzAw", "Q2FtaW5vX2NoaXJp", "Q2xhdV9kZV9kZXN4aWZyYXQx", "QWxsd2VkZF9neWZyaW5hY2hvbDAw",
            "QXBwX0RlcmVjaG9zX2RlX2F1dG9y", "QXBwX2ludmVudG9y", "QmVuX3BhaGlz", "R3dlZmFuX3JhZGl4",
            "SV9kbzAw", "SXNpc2VrZWxvX3Nlc2lzdGltdV95ZXppbm9tYm9sbzAw", "Smlka2FfZGhlZXJlZXlh",
            "TGFzdE1vZGlmaWVk", "TGFzdFZvZE1vZGlmaWVk", "TGx3eWJyX2Zi", "TW9vbl9oaWsx", "TWVuX2Nob2Jpc18w",
            "UGFrX3VrdWJ1bmdhemEx", "UGFrX3VrdWJ1bmdhemEy", "WXJfd3lmX3luX2JhaXMw", "Y29sZ3JpdGFfYW1vZml0",
            "Y29udGFkb3JfYWhpczAw", "Y2FsYWFtb19pa3Mw", "Y2hlaWxlYWRoIF9DZWFuZ2FsX29udGlz",
            "Y2hlaWxlYWRoX29yX3RlZXMw", "Y2l5YWFyeWFoYW5fd2FwaXNfT28w", "Y3ljaHd5bl9BcHBfR2FsbHVvZ3d5ZDAw",
            "YW1pX2NoYmlz", "YXBwX2luY2F6ZWxv", "YXBwbG92aW5JbnRlcnN0aXRpYWww", "YXCfD2D2DQpbz1izIdF1",
            "YXRhaXNfaW5p", "YXXtM4S4KLgeivN0", "Ym9ldHNhX3Nla2VuZ19yYXN0YV9hdGFpczAw", "Ym9rYXJpc2hvbDc3",
            "Ym9ya3lsd3VyXzQ4", "YmFhaXNfaW5p", "YmFzZXVybG5ld3gw", "YmVsZ2lfMzgw", "YmVsa2lpdW1uXzk2",
            "YmVsaXJ0ZWNfb250aXMw", "Z2Vsb29mc2JyaWVm", "ZGVjaGlmZnJlbWVudF9kZV9jbGUw",
            "ZGVjcnlwdGV1cl9MaWVu", "ZGVraWZyaWxvX2xpZ2lsbzAw", "ZGVzenlmcm93YW5pZV9rbHVjel9pa2F0aXMw",
            "ZXZlbnRzSW50ZXJ2YWwx", "ZmFtYW50YXJhbmFfdGF0aTAw", "ZmZyd2RfTGx3eWJyX3RlbGVkdTAw",
            "Zmx1cnJ5SW50ZXJzdGl0aWFs", "a2ludmV5SW50ZXJ2YWww", "aW5rMzVfZGVzeGlmcmFkb3Iw",
            "aXRob2toZW5pX3BhaHMw", "amFnX3Ryb3JfYXR0X2Vu", "anVuZmFyazY2", "bV8z", "bW9vbmNoYXIx",
            "bWF5bW9ua2U1", "bWFya2llcmlzX2J0aXMw", "bXdlbnRlcnR5", "bmFic2FuYV9pa2l0czAw",
            "bmRpeWFfdGV5ZXNz", "bmV4dHZfSmlka2Ew", "bmdhZGVrcmlwUGF0YWxpbmFzazQ1",
            "bmdhZGVrcmlwX3Jhc3RhX2lrYXRpczAw", "bmdpbmlrZWxlX3Jhc3Rh", "c2F5YV9kb25v", "c2VsYW5nX2lrbGFu",
            "c2lmcmVfY296bWVfQW5haHRhcmlfdGVz", "c3BsZXRuYV9zdHJhbjAw", "c3RhcnRBcHBJbnRlcnN0aXRpYWww",
            "cG9udHNvX3Rlc3Mw", "cGFrX2l5YWhvb18x", "cGFrX2l5YWhvb18y", "cGFudHVuX3Jhc3Qw",
            "cGFyb2xfaGFsX2NoYWJpX29uYXRpczAw", "cGVyZmVrdHVyXzQ3", "cHJlZmVjdHVyZTUx", "cm9tX3Iw",
            "cmFkaWtpc19NZWRpYTAw", "cmhhbm51X05lZ2Vz", "d2lsYXlhaDUx", "dG9jeW5fYmFpczAw", "dGVydDFfaW5p",
            "dGVydHR3X2Ji", "dGVydHRleWFj", "dGhlX3RlYXMw", "dHNoaXJvbG9sb19rZV9iYXRpczAw",
            "dWt1c3VzYV91a3ViaGFsYV9iYXRlczAw", "dWt1cWFxd2FfY2hhYmlfYXRhaGlz", "dm9kYmFzZXVybDAw",
            "eW9va2F5X09zbm92bmFfcG90", "emtvcmVjaHRvazg2"
    };
    /**
     * Gets its own value in values(); the JSON load ignores it and the Map load turns it into the
     * base URL.
     */
    private static final String BASE_URL_KEY = "YmFzZXVybG5ld3gw";
    /**
     * Removing this key makes the Map load throw NullPointerException before it writes the base
     * URL.
     */
    private static final String AD_INTERVAL_KEY = "c2VsYW5nX2lrbGFu";
    /**
     * Removing this key makes the JSON load throw JSONException after it has already written the
     * plain last-modified value.
     */
    private static final String LAST_KEY = "TGFzdFZvZE1vZGlmaWVk";

    /**
     * Every value in the encoded form: one extra first character, then Base64 of "7".
     */
    private static Map<String, Object> values() {
        Map<String, Object> values = new HashMap<>();
        for (String key : KEYS) {
            // All keys share one encoded value, so every field a load fills is expected to read as
            // 7, whether its getter returns int, long or String.
            values.put(key, "xNw==");
        }
        // Overrides only the base URL key, with the encoded host that the Map load test expects
        // back from getBaseUrl.
        values.put(BASE_URL_KEY, "xZXhhbXBsZS50ZXN0Lw==");
        return values;
    }

    @Test
    public void jsonLoadStoresDecodedValuesButNotTheBaseUrl() throws JSONException {
        // Values pass through a JSONObject built from the map, so the JSON overload sees every
        // key.
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication(), new JSONObject(values()));
        assertEquals(7, settings.getSai());
        assertEquals("7", settings.getDownloadLink());
        // The same text fills a long field, so each field is parsed for its own type after
        // decoding.
        assertEquals(7L, settings.getServerVodLastModified());
        // The base URL key is present, yet the getter returns its empty default: the JSON load
        // does not store it.
        assertEquals("", settings.getBaseUrl());
    }

    @Test
    public void jsonLoadNeedsEveryKeyAndKeepsWhatItWroteBefore() {
        Map<String, Object> values = values();
        // Without this one key the JSON load throws instead of skipping the field or using a
        // default.
        values.remove(LAST_KEY);
        assertThrows(JSONException.class, () -> new AppSettings(RuntimeEnvironment.getApplication(), new JSONObject(values)));
        // A fresh instance reads the shared store: the plain last-modified time, written before
        // the failure, holds 7, while the VOD time keeps its 0 default.
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        assertEquals(7L, settings.getServerLastModified());
        assertEquals(0L, settings.getServerVodLastModified());
    }

    @Test
    public void mapLoadStoresTheBaseUrlWithItsScheme() {
        // The Map overload, unlike the JSON one, stores the base URL.
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication(), values());
        assertEquals("http://example.test/", settings.getBaseUrl());
        // The data and report URLs are the stored base URL with a fixed endpoint name and a slash
        // appended.
        assertEquals("http://example.test/data.nettv/", settings.getDataUrl());
        assertEquals("http://example.test/report.nettv/", settings.getReportUrl());
        // The interval is read as an int from the same encoded 7.
        assertEquals(7, settings.getAdInterval());
    }

    @Test
    public void mapLoadFailuresStopBeforeLaterWrites() {
        Map<String, Object> values = values();
        values.remove(AD_INTERVAL_KEY);
        // Without the ad-interval entry the Map load throws NullPointerException rather than
        // JSONException.
        assertThrows(NullPointerException.class, () -> new AppSettings(RuntimeEnvironment.getApplication(), values));
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // The base URL is still empty, so the failing entry is read before the base URL is
        // written.
        assertEquals("", settings.getBaseUrl());

        // Restores the interval and puts a different encoded value under one key, one the load
        // cannot parse as an integer.
        values.put(AD_INTERVAL_KEY, "xNw==");
        values.put("TW9vbl9oaWsx", "xNS4w");
        assertThrows(NumberFormatException.class, () -> new AppSettings(RuntimeEnvironment.getApplication(), values));
        // settings was built before this load yet now reads 7, so its getters read the store on
        // every call, and the interval was written before the parse failed.
        assertEquals(7, settings.getAdInterval());
        // getX1 still returns 0, so that field was not stored before the failure.
        assertEquals(0, settings.getX1());
    }

    @Test
    public void passwordsAreKeptApartFromUserAgents() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Each of the four setters must write its own slot; if a password and a user agent shared
        // one, a later read would return the other's value.
        settings.setPakEntertainUserAgent("agent");
        settings.setPakEntertainUserAgent2("agent2");
        settings.setPakEntertainPassword("secret");
        settings.setPakEntertainPassword2("secret2");
        assertEquals("secret", settings.getPakEntertainPassword());
        assertEquals("secret2", settings.getPakEntertainPassword2());
        assertEquals("agent", settings.getPakEntertainUserAgent());
        assertEquals("agent2", settings.getPakEntertainUserAgent2());
    }

    @Test
    public void fallbacksSchemeRuleAndClickCounter() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // With nothing stored, the base URL is empty and the disclaimer and page getters fall back
        // to built-in text.
        assertEquals("", settings.getBaseUrl());
        assertTrue(settings.getDisclaimer().contains("DISCLAIMER"));
        assertEquals("http://www.facebook.com/streamapp.page/", settings.getFacebookPage());

        // A URL that already has a scheme keeps it; the auth URL appends its endpoint name.
        settings.setBaseUrl("https://secure.test/");
        assertEquals("https://secure.test/auth.nettv/", settings.getAuthUrl());
        settings.setRemoteBaseUrl("remote.test/");
        assertEquals("http://remote.test/adduserinfo.nettv/", settings.getAddUserInfoUrl());
        assertEquals("https://secure.test/", settings.getBaseUrl());

        // Three increments give 3, and reset brings the count back to 0.
        settings.incrementClickCount();
        settings.incrementClickCount();
        settings.incrementClickCount();
        assertEquals(3, settings.getClickCount());
        settings.resetClickCount();
        assertEquals(0, settings.getClickCount());
    }
}
