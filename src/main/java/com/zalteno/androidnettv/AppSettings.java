package com.zalteno.androidnettv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the app's default SharedPreferences. Every value is stored under a short fixed key and
 * read back with a fallback used when the key is absent. Renaming a key string orphans whatever
 * earlier runs stored under the old name. Stored values survive app restarts until overwritten.
 */
class AppSettings {
    private SharedPreferences prefs;

    AppSettings(Context paramContext) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);
    }

    /**
     * Replaces the stored settings with the values in the given JSON, one key at a time.
     * JSONObject.get throws JSONException when a key is missing. Integer.parseInt and
     * Long.parseLong throw NumberFormatException when a decoded value is not a plain number. Each
     * setter applies its write as soon as it runs, so a failure partway through keeps the earlier
     * values already written and leaves the later keys holding their previous values. The base URL
     * is not set here, so it keeps whatever was stored last.
     */
    AppSettings(Context paramContext, JSONObject paramJSONObject) throws JSONException {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);
        // Each lookup key is used exactly as written, and the value is passed through
        // UrlBuilder.decodeBase64 before it is stored. A new entry must follow the same pattern so
        // the stored form matches what the getters expect.
        setDisclaimer(UrlBuilder.decodeBase64(paramJSONObject.get("QXBwX0RlcmVjaG9zX2RlX2F1dG9y").toString()));
        setAppDescription(UrlBuilder.decodeBase64(paramJSONObject.get("YXBwX2luY2F6ZWxv").toString()));
        setAppInventiv(UrlBuilder.decodeBase64(paramJSONObject.get("QXBwX2ludmVudG9y").toString()));
        setC1(UrlBuilder.decodeBase64(paramJSONObject.get("amFnX3Ryb3JfYXR0X2Vu").toString()));
        setC2(UrlBuilder.decodeBase64(paramJSONObject.get("SV9kbzAw").toString()));
        setCategory21(UrlBuilder.decodeBase64(paramJSONObject.get("WXJfd3lmX3luX2JhaXMw").toString()));
        setCategory22(UrlBuilder.decodeBase64(paramJSONObject.get("YmFhaXNfaW5p").toString()));
        setCategory23(UrlBuilder.decodeBase64(paramJSONObject.get("bmRpeWFfdGV5ZXNz").toString()));
        setCategory24(UrlBuilder.decodeBase64(paramJSONObject.get("TWVuX2Nob2Jpc18w").toString()));
        setCategory25(UrlBuilder.decodeBase64(paramJSONObject.get("QmVuX3BhaGlz").toString()));
        setCategory28(UrlBuilder.decodeBase64(paramJSONObject.get("YXRhaXNfaW5p").toString()));
        setCategory29(UrlBuilder.decodeBase64(paramJSONObject.get("c2F5YV9kb25v").toString()));
        setC3(UrlBuilder.decodeBase64(paramJSONObject.get("bV8z").toString()));
        setCategory30(UrlBuilder.decodeBase64(paramJSONObject.get("bXdlbnRlcnR5").toString()));
        setCategory31(UrlBuilder.decodeBase64(paramJSONObject.get("dGVydDFfaW5p").toString()));
        setCategory32(UrlBuilder.decodeBase64(paramJSONObject.get("dGVydHR3X2Ji").toString()));
        setCategory33(UrlBuilder.decodeBase64(paramJSONObject.get("dGVydHRleWFj").toString()));
        setCategory38(UrlBuilder.decodeBase64(paramJSONObject.get("Z2Vsb29mc2JyaWVm").toString()));
        setC4(UrlBuilder.decodeBase64(paramJSONObject.get("bW9vbmNoYXIx").toString()));
        setConfigValue5(UrlBuilder.decodeBase64(paramJSONObject.get("bWF5bW9ua2U1").toString()));
        setC6(UrlBuilder.decodeBase64(paramJSONObject.get("anVuZmFyazY2").toString()));
        // The decoded text must be a decimal integer in int range, for example "5" stores 5. Text
        // such as "5.0" or " 5" makes parseInt throw.
        setDownloadCount28(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("dWt1cWFxd2FfY2hhYmlfYXRhaGlz").toString())));
        setDownloadCount29(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("cGFyb2xfaGFsX2NoYWJpX29uYXRpczAw").toString())));
        setDownloadCount30(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("c2lmcmVfY296bWVfQW5haHRhcmlfdGVz").toString())));
        setDownloadCount31(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("ZGVzenlmcm93YW5pZV9rbHVjel9pa2F0aXMw").toString())));
        setDownloadCount32(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("dHNoaXJvbG9sb19rZV9iYXRpczAw").toString())));
        setDownloadCount34(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("Q2xhdV9kZV9kZXN4aWZyYXQx").toString())));
        setDownloadCount35(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("ZGVjaGlmZnJlbWVudF9kZV9jbGUw").toString())));
        setDownloadCount55(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("Y29sZ3JpdGFfYW1vZml0").toString())));
        setDownloadLink28(UrlBuilder.decodeBase64(paramJSONObject.get("Ym9ldHNhX3Nla2VuZ19yYXN0YV9hdGFpczAw").toString()));
        setDownloadLink29(UrlBuilder.decodeBase64(paramJSONObject.get("Y2hlaWxlYWRoIF9DZWFuZ2FsX29udGlz").toString()));
        setDownloadLink30(UrlBuilder.decodeBase64(paramJSONObject.get("Y2hlaWxlYWRoX29yX3RlZXMw").toString()));
        setDownloadLink31(UrlBuilder.decodeBase64(paramJSONObject.get("bmdhZGVrcmlwX3Jhc3RhX2lrYXRpczAw").toString()));
        setDownloadLink32(UrlBuilder.decodeBase64(paramJSONObject.get("dWt1c3VzYV91a3ViaGFsYV9iYXRlczAw").toString()));
        setDownloadLink34(UrlBuilder.decodeBase64(paramJSONObject.get("ZGVjcnlwdGV1cl9MaWVu").toString()));
        setDownloadLink35(UrlBuilder.decodeBase64(paramJSONObject.get("aW5rMzVfZGVzeGlmcmFkb3Iw").toString()));
        setDownloadLink55(UrlBuilder.decodeBase64(paramJSONObject.get("ZGVraWZyaWxvX2xpZ2lsbzAw").toString()));
        setDownloadLink45(UrlBuilder.decodeBase64(paramJSONObject.get("bmdhZGVrcmlwUGF0YWxpbmFzazQ1").toString()));
        setDownloadLink(UrlBuilder.decodeBase64(paramJSONObject.get("bmdpbmlrZWxlX3Jhc3Rh").toString()));
        setFacebookPage(UrlBuilder.decodeBase64(paramJSONObject.get("TGx3eWJyX2Zi").toString()));
        setHtp(UrlBuilder.decodeBase64(paramJSONObject.get("cGFudHVuX3Jhc3Qw").toString()));
        setIpValue(UrlBuilder.decodeBase64(paramJSONObject.get("Q1VQUzAw").toString()));
        setNgp(UrlBuilder.decodeBase64(paramJSONObject.get("bmV4dHZfSmlka2Ew").toString()));
        setConfig1(UrlBuilder.decodeBase64(paramJSONObject.get("UGFrX3VrdWJ1bmdhemEx").toString()));
        setConfig2(UrlBuilder.decodeBase64(paramJSONObject.get("UGFrX3VrdWJ1bmdhemEy").toString()));
        setEndpoint1(UrlBuilder.decodeBase64(paramJSONObject.get("cGFrX2l5YWhvb18x").toString()));
        setEndpoint2(UrlBuilder.decodeBase64(paramJSONObject.get("cGFrX2l5YWhvb18y").toString()));
        setRateEmail(UrlBuilder.decodeBase64(paramJSONObject.get("cmFkaWtpc19NZWRpYTAw").toString()));
        setRatingUrl(UrlBuilder.decodeBase64(paramJSONObject.get("SXNpc2VrZWxvX3Nlc2lzdGltdV95ZXppbm9tYm9sbzAw").toString()));
        setRateWeb(UrlBuilder.decodeBase64(paramJSONObject.get("R3dlZmFuX3JhZGl4").toString()));
        setSk(UrlBuilder.decodeBase64(paramJSONObject.get("QWxsd2VkZF9neWZyaW5hY2hvbDAw").toString()));
        setSm(UrlBuilder.decodeBase64(paramJSONObject.get("cmhhbm51X05lZ2Vz").toString()));
        setSae(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("Y3ljaHd5bl9BcHBfR2FsbHVvZ3d5ZDAw").toString())));
        setSai(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("c3RhcnRBcHBJbnRlcnN0aXRpYWww").toString())));
        setSfi(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("Zmx1cnJ5SW50ZXJzdGl0aWFs").toString())));
        setSli(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("YXBwbG92aW5JbnRlcnN0aXRpYWww").toString())));
        setSftp(UrlBuilder.decodeBase64(paramJSONObject.get("ZmZyd2RfTGx3eWJyX3RlbGVkdTAw").toString()));
        setSp(UrlBuilder.decodeBase64(paramJSONObject.get("Smlka2FfZGhlZXJlZXlh").toString()));
        setSlot21(UrlBuilder.decodeBase64(paramJSONObject.get("Y2FsYWFtb19pa3Mw").toString()));
        setSlot22(UrlBuilder.decodeBase64(paramJSONObject.get("dG9jeW5fYmFpczAw").toString()));
        setSlot23(UrlBuilder.decodeBase64(paramJSONObject.get("dGhlX3RlYXMw").toString()));
        setSlot24(UrlBuilder.decodeBase64(paramJSONObject.get("YW1pX2NoYmlz").toString()));
        setSlot25(UrlBuilder.decodeBase64(paramJSONObject.get("aXRob2toZW5pX3BhaHMw").toString()));
        setSlot28(UrlBuilder.decodeBase64(paramJSONObject.get("Y29udGFkb3JfYWhpczAw").toString()));
        setSlot29(UrlBuilder.decodeBase64(paramJSONObject.get("YmVsaXJ0ZWNfb250aXMw").toString()));
        setSlot30(UrlBuilder.decodeBase64(paramJSONObject.get("cG9udHNvX3Rlc3Mw").toString()));
        setSlot31(UrlBuilder.decodeBase64(paramJSONObject.get("bmFic2FuYV9pa2l0czAw").toString()));
        setSlot32(UrlBuilder.decodeBase64(paramJSONObject.get("bWFya2llcmlzX2J0aXMw").toString()));
        setSlot33(UrlBuilder.decodeBase64(paramJSONObject.get("ZmFtYW50YXJhbmFfdGF0aTAw").toString()));
        setSlot38(UrlBuilder.decodeBase64(paramJSONObject.get("YmVsZ2lfMzgw").toString()));

        setSlot44(UrlBuilder.decodeBase64(paramJSONObject.get("YmVsa2lpdW1uXzk2").toString()));

        setSlot47(UrlBuilder.decodeBase64(paramJSONObject.get("cGVyZmVrdHVyXzQ3").toString()));
        setSlot48(UrlBuilder.decodeBase64(paramJSONObject.get("Ym9ya3lsd3VyXzQ4").toString()));
        setSlot51(UrlBuilder.decodeBase64(paramJSONObject.get("cHJlZmVjdHVyZTUx").toString()));
        setSlot52(UrlBuilder.decodeBase64(paramJSONObject.get("d2lsYXlhaDUx").toString()));
        setSlot53(UrlBuilder.decodeBase64(paramJSONObject.get("emtvcmVjaHRvazg2").toString()));
        setSlot54(UrlBuilder.decodeBase64(paramJSONObject.get("Ym9rYXJpc2hvbDc3").toString()));

        setTwitterPage(UrlBuilder.decodeBase64(paramJSONObject.get("Q2FtaW5vX2NoaXJp").toString()));
        setUbp(UrlBuilder.decodeBase64(paramJSONObject.get("eW9va2F5X09zbm92bmFfcG90").toString()));
        setWebsite(UrlBuilder.decodeBase64(paramJSONObject.get("c3BsZXRuYV9zdHJhbjAw").toString()));
        setX1(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("TW9vbl9oaWsx").toString())));
        setX2(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("cm9tX3Iw").toString())));
        setKinveyInterval(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("a2ludmV5SW50ZXJ2YWww").toString())));
        setEventsInterval(Integer.parseInt(UrlBuilder.decodeBase64(paramJSONObject.get("ZXZlbnRzSW50ZXJ2YWwx").toString())));
        setApiKeyLink(UrlBuilder.decodeBase64(paramJSONObject.get("YXXtM4S4KLgeivN0").toString()));
        setApiKeyLink2(UrlBuilder.decodeBase64(paramJSONObject.get("YXCfD2D2DQpbz1izIdF1").toString()));
        setVodPath(UrlBuilder.decodeBase64(paramJSONObject.get("dm9kYmFzZXVybDAw").toString()));
        // Both last-modified values are parsed as long, so they can exceed the int range used by
        // the counters above.
        setServerLastModified(Long.parseLong(UrlBuilder.decodeBase64(paramJSONObject.get("TGFzdE1vZGlmaWVk").toString())));
        setServerVodLastModified(Long.parseLong(UrlBuilder.decodeBase64(paramJSONObject.get("TGFzdFZvZE1vZGlmaWVk").toString())));
    }

    /**
     * Same replace-in-place load as the JSON constructor, but from a raw Map. Map.get returns null
     * for a missing key, so the following toString throws NullPointerException. As above, any
     * values written before the failure stay stored. This path also stores the base URL, ad
     * interval and player RAM, which the JSON path does not. It does not touch slots 44 to 54,
     * download link 45, download count 55, the second config and endpoint, the intervals, the API
     * key links, the VOD path or the last-modified values, so those keep their previous values.
     */
    AppSettings(Context paramContext, Map paramMap) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);

        // The ad interval is parsed before anything else is written. A non-numeric value therefore
        // aborts the load before any string setting changes.
        setAdInterval(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("c2VsYW5nX2lrbGFu").toString())));

        setDisclaimer(UrlBuilder.decodeBase64(paramMap.get("QXBwX0RlcmVjaG9zX2RlX2F1dG9y").toString()));
        setAppDescription(UrlBuilder.decodeBase64(paramMap.get("YXBwX2luY2F6ZWxv").toString()));
        setAppInventiv(UrlBuilder.decodeBase64(paramMap.get("QXBwX2ludmVudG9y").toString()));
        setBaseUrl(UrlBuilder.decodeBase64(paramMap.get("YmFzZXVybG5ld3gw").toString()));
        setC1(UrlBuilder.decodeBase64(paramMap.get("amFnX3Ryb3JfYXR0X2Vu").toString()));
        setC2(UrlBuilder.decodeBase64(paramMap.get("SV9kbzAw").toString()));
        setCategory21(UrlBuilder.decodeBase64(paramMap.get("WXJfd3lmX3luX2JhaXMw").toString()));
        setCategory22(UrlBuilder.decodeBase64(paramMap.get("YmFhaXNfaW5p").toString()));
        setCategory23(UrlBuilder.decodeBase64(paramMap.get("bmRpeWFfdGV5ZXNz").toString()));
        setCategory24(UrlBuilder.decodeBase64(paramMap.get("TWVuX2Nob2Jpc18w").toString()));
        setCategory25(UrlBuilder.decodeBase64(paramMap.get("QmVuX3BhaGlz").toString()));
        setCategory28(UrlBuilder.decodeBase64(paramMap.get("YXRhaXNfaW5p").toString()));
        setCategory29(UrlBuilder.decodeBase64(paramMap.get("c2F5YV9kb25v").toString()));
        setC3(UrlBuilder.decodeBase64(paramMap.get("bV8z").toString()));
        setCategory30(UrlBuilder.decodeBase64(paramMap.get("bXdlbnRlcnR5").toString()));
        setCategory31(UrlBuilder.decodeBase64(paramMap.get("dGVydDFfaW5p").toString()));
        setCategory32(UrlBuilder.decodeBase64(paramMap.get("dGVydHR3X2Ji").toString()));
        setCategory33(UrlBuilder.decodeBase64(paramMap.get("dGVydHRleWFj").toString()));
        setCategory38(UrlBuilder.decodeBase64(paramMap.get("Z2Vsb29mc2JyaWVm").toString()));
        setC4(UrlBuilder.decodeBase64(paramMap.get("bW9vbmNoYXIx").toString()));
        setConfigValue5(UrlBuilder.decodeBase64(paramMap.get("bWF5bW9ua2U1").toString()));
        setC6(UrlBuilder.decodeBase64(paramMap.get("anVuZmFyazY2").toString()));
        setDownloadCount28(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("dWt1cWFxd2FfY2hhYmlfYXRhaGlz").toString())));
        setDownloadCount29(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("cGFyb2xfaGFsX2NoYWJpX29uYXRpczAw").toString())));
        setDownloadCount30(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("c2lmcmVfY296bWVfQW5haHRhcmlfdGVz").toString())));
        setDownloadCount31(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("ZGVzenlmcm93YW5pZV9rbHVjel9pa2F0aXMw").toString())));
        setDownloadCount32(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("dHNoaXJvbG9sb19rZV9iYXRpczAw").toString())));
        setDownloadCount34(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("Q2xhdV9kZV9kZXN4aWZyYXQx").toString())));
        setDownloadCount35(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("ZGVjaGlmZnJlbWVudF9kZV9jbGUw").toString())));
        setDownloadLink28(UrlBuilder.decodeBase64(paramMap.get("Ym9ldHNhX3Nla2VuZ19yYXN0YV9hdGFpczAw").toString()));
        setDownloadLink29(UrlBuilder.decodeBase64(paramMap.get("Y2hlaWxlYWRoIF9DZWFuZ2FsX29udGlz").toString()));
        setDownloadLink30(UrlBuilder.decodeBase64(paramMap.get("Y2hlaWxlYWRoX29yX3RlZXMw").toString()));
        setDownloadLink31(UrlBuilder.decodeBase64(paramMap.get("bmdhZGVrcmlwX3Jhc3RhX2lrYXRpczAw").toString()));
        setDownloadLink32(UrlBuilder.decodeBase64(paramMap.get("dWt1c3VzYV91a3ViaGFsYV9iYXRlczAw").toString()));
        setDownloadLink34(UrlBuilder.decodeBase64(paramMap.get("ZGVjcnlwdGV1cl9MaWVu").toString()));
        setDownloadLink35(UrlBuilder.decodeBase64(paramMap.get("aW5rMzVfZGVzeGlmcmFkb3Iw").toString()));
        setDownloadLink(UrlBuilder.decodeBase64(paramMap.get("bmdpbmlrZWxlX3Jhc3Rh").toString()));
        setFacebookPage(UrlBuilder.decodeBase64(paramMap.get("TGx3eWJyX2Zi").toString()));
        setHtp(UrlBuilder.decodeBase64(paramMap.get("cGFudHVuX3Jhc3Qw").toString()));
        setIpValue(UrlBuilder.decodeBase64(paramMap.get("Q1VQUzAw").toString()));
        setNgp(UrlBuilder.decodeBase64(paramMap.get("bmV4dHZfSmlka2Ew").toString()));
        setConfig1(UrlBuilder.decodeBase64(paramMap.get("UGFrX3VrdWJ1bmdhemEx").toString()));
        setEndpoint1(UrlBuilder.decodeBase64(paramMap.get("cGFrX2l5YWhvb18x").toString()));
        setPlayerRam(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("Y2l5YWFyeWFoYW5fd2FwaXNfT28w").toString())));
        setRateEmail(UrlBuilder.decodeBase64(paramMap.get("cmFkaWtpc19NZWRpYTAw").toString()));
        setRatingUrl(UrlBuilder.decodeBase64(paramMap.get("SXNpc2VrZWxvX3Nlc2lzdGltdV95ZXppbm9tYm9sbzAw").toString()));
        setRateWeb(UrlBuilder.decodeBase64(paramMap.get("R3dlZmFuX3JhZGl4").toString()));
        setSk(UrlBuilder.decodeBase64(paramMap.get("QWxsd2VkZF9neWZyaW5hY2hvbDAw").toString()));
        setSm(UrlBuilder.decodeBase64(paramMap.get("cmhhbm51X05lZ2Vz").toString()));
        setSae(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("Y3ljaHd5bl9BcHBfR2FsbHVvZ3d5ZDAw").toString())));
        setSai(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("c3RhcnRBcHBJbnRlcnN0aXRpYWww").toString())));
        setSftp(UrlBuilder.decodeBase64(paramMap.get("ZmZyd2RfTGx3eWJyX3RlbGVkdTAw").toString()));
        setSp(UrlBuilder.decodeBase64(paramMap.get("Smlka2FfZGhlZXJlZXlh").toString()));
        setSlot21(UrlBuilder.decodeBase64(paramMap.get("Y2FsYWFtb19pa3Mw").toString()));
        setSlot22(UrlBuilder.decodeBase64(paramMap.get("dG9jeW5fYmFpczAw").toString()));
        setSlot23(UrlBuilder.decodeBase64(paramMap.get("dGhlX3RlYXMw").toString()));
        setSlot24(UrlBuilder.decodeBase64(paramMap.get("YW1pX2NoYmlz").toString()));
        setSlot25(UrlBuilder.decodeBase64(paramMap.get("aXRob2toZW5pX3BhaHMw").toString()));
        setSlot28(UrlBuilder.decodeBase64(paramMap.get("Y29udGFkb3JfYWhpczAw").toString()));
        setSlot29(UrlBuilder.decodeBase64(paramMap.get("YmVsaXJ0ZWNfb250aXMw").toString()));
        setSlot30(UrlBuilder.decodeBase64(paramMap.get("cG9udHNvX3Rlc3Mw").toString()));
        setSlot31(UrlBuilder.decodeBase64(paramMap.get("bmFic2FuYV9pa2l0czAw").toString()));
        setSlot32(UrlBuilder.decodeBase64(paramMap.get("bWFya2llcmlzX2J0aXMw").toString()));
        setSlot33(UrlBuilder.decodeBase64(paramMap.get("ZmFtYW50YXJhbmFfdGF0aTAw").toString()));
        setSlot38(UrlBuilder.decodeBase64(paramMap.get("YmVsZ2lfMzgw").toString()));

        setTwitterPage(UrlBuilder.decodeBase64(paramMap.get("Q2FtaW5vX2NoaXJp").toString()));
        setUbp(UrlBuilder.decodeBase64(paramMap.get("eW9va2F5X09zbm92bmFfcG90").toString()));
        setWebsite(UrlBuilder.decodeBase64(paramMap.get("c3BsZXRuYV9zdHJhbjAw").toString()));
        setX1(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("TW9vbl9oaWsx").toString())));
        setX2(Integer.parseInt(UrlBuilder.decodeBase64(paramMap.get("cm9tX3Iw").toString())));
    }

    /**
     * Each call opens its own editor and uses apply(), which updates the in-memory values at once
     * and writes to disk in the background. A read right after this call already sees the new
     * value.
     */
    private void saveString(String paramString1, String paramString2) {
        this.prefs.edit().putString(paramString1, paramString2).apply();
    }

    private void saveInt(String paramString, int paramInt) {
        this.prefs.edit().putInt(paramString, paramInt).apply();
    }

    private void saveLong(String paramString, long paramLong) {
        this.prefs.edit().putLong(paramString, paramLong).apply();
    }

    /**
     * The fallback is returned only when the key is absent. A stored empty string comes back as
     * empty, not as the fallback. Reading a key that holds a different type throws
     * ClassCastException.
     */
    private String readString(String paramString1, String paramString2) {
        return this.prefs.getString(paramString1, paramString2);
    }

    private int readInt(String paramString, int paramInt) {
        return this.prefs.getInt(paramString, paramInt);
    }

    private long readLong(String paramString, long paramLong) {
        return this.prefs.getLong(paramString, paramLong);
    }

    /**
     * Returns "" until setBaseUrl or the Map constructor has stored a value.
     */
    String getBaseUrl() {
        return readString("bP", "");
    }

    String getRemoteBaseUrl() {
        return readString("rBP", "");
    }

    void setBaseUrl(String paramString) {
        if (!paramString.startsWith("http://") && !paramString.startsWith("https://")) {
            paramString = "http://" + paramString;
        }
        saveString("bP", paramString);
    }

    /**
     * Uses the same scheme rule as setBaseUrl but writes the separate remote key, so the two base
     * URLs can differ.
     */
    void setRemoteBaseUrl(String paramString) {
        if (!paramString.startsWith("http://") && !paramString.startsWith("https://")) {
            paramString = "http://" + paramString;
        }
        saveString("rBP", paramString);
    }


    String getApiKey() {
        return readString("apiKey", "");
    }
    String getRemoteApiKey() {
        return readString("rapiKey", "");
    }
    void setApiKey(String paramString) {
        saveString("apiKey", paramString);
    }
    void setRemoteApiKey(String paramString) {
        saveString("rapiKey", paramString);
    }

    String getIp() {
        return readString("iP", "");
    }

    private void setIpValue(String paramString) {
        saveString("iP", paramString);
    }

    String getEndpoint1() {
        return readString("pEP1", "");
    }

    String getEndpoint2() {
        return readString("pEP2", "");
    }

    private void setEndpoint1(String paramString) {
        saveString("pEP1", paramString);
    }

    private void setEndpoint2(String paramString) {
        saveString("pEP2", paramString);
    }

    String getConfig1() {
        return readString("pEC1", "");
    }

    String getConfig2() {
        return readString("pEC2", "");
    }

    private void setConfig1(String paramString) {
        saveString("pEC1", paramString);
    }

    private void setConfig2(String paramString) {
        saveString("pEC2", paramString);
    }

    String getPakEntertainUrl() {
        return readString("pakEntertainURL", "");
    }

    String getPakEntertainUrl2() {
        return readString("pakEntertainURL2", "");
    }

    void setPakEntertainUrl(String paramString) {
        saveString("pakEntertainURL", paramString);
    }

    void setPakEntertainUrl2(String paramString) {
        saveString("pakEntertainURL2", paramString);
    }

    String getPakEntertainUserAgent() {
        return readString("pakEntertainUserAgent", "");
    }

    String getPakEntertainUserAgent2() {
        return readString("pakEntertainUserAgent2", "");
    }

    void setPakEntertainUserAgent(String paramString) {
        saveString("pakEntertainUserAgent", paramString);
    }

    void setPakEntertainUserAgent2(String paramString) {
        saveString("pakEntertainUserAgent2", paramString);
    }

    String getPakEntertainPassword() {
        return readString("pakEntertainPassword", "");
    }

    String getPakEntertainPassword2() {
        return readString("pakEntertainPassword2", "");
    }

    void setPakEntertainPassword(String paramString) {
        saveString("pakEntertainPassword", paramString);
    }

    void setPakEntertainPassword2(String paramString) {
        saveString("pakEntertainPassword2", paramString);
    }

    int getPakEntertainValue() {
        return readInt("pakEntertainValue", 0);
    }

    void setPakEntertainValue(int paramInt) {
        saveInt("pakEntertainValue", paramInt);
    }

    String getNgp() {
        return readString("nGP", "");
    }

    private void setNgp(String paramString) {
        saveString("nGP", paramString);
    }

    String getHtp() {
        return readString("hTP", "");
    }

    private void setHtp(String paramString) {
        saveString("hTP", paramString);
    }

    String getSftp() {
        return readString("sFTP", "");
    }

    private void setSftp(String paramString) {
        saveString("sFTP", paramString);
    }

    String getSp() {
        return readString("sP", "");
    }

    private void setSp(String paramString) {
        saveString("sP", paramString);
    }

    /**
     * The c1 to c6 keys are distinct from the c21 to c38 category keys. Preference keys match only
     * exactly, so "c2" and "c21" never collide.
     */
    String getC1() {
        return readString("c1", "");
    }

    private void setC1(String paramString) {
        saveString("c1", paramString);
    }

    String getC2() {
        return readString("c2", "");
    }

    private void setC2(String paramString) {
        saveString("c2", paramString);
    }

    String getC3() {
        return readString("c3", "");
    }

    private void setC3(String paramString) {
        saveString("c3", paramString);
    }

    String getC4() {
        return readString("c4", "");
    }

    private void setC4(String paramString) {
        saveString("c4", paramString);
    }

    String getC5() {
        return readString("c5", "");
    }

    /**
     * Writes key "c5", the value getC5 reads.
     */
    void setConfigValue5(String paramString) {
        saveString("c5", paramString);
    }

    String getC6() {
        return readString("c6", "");
    }

    private void setC6(String paramString) {
        saveString("c6", paramString);
    }

    String getAppInventiv() {
        return readString("appinventiv", "");
    }

    private void setAppInventiv(String paramString) {
        saveString("appinventiv", paramString);
    }

    /**
     * The fallback page is returned only until a value has been stored under "fP".
     */
    String getFacebookPage() {
        return readString("fP", "http://www.facebook.com/streamapp.page/");
    }

    void setFacebookPage(String paramString) {
        saveString("fP", paramString);
    }

    String getTwitterPage() {
        return readString("tP", "");
    }

    void setTwitterPage(String paramString) {
        saveString("tP", paramString);
    }

    /**
     * The fallback site is returned only until a value has been stored under "web".
     */
    String getWebsite() {
        return readString("web", "http://www.streamapp.example/");
    }

    void setWebsite(String paramString) {
        saveString("web", paramString);
    }

    String getRatingUrl() {
        return readString("rR", "");
    }

    void setRatingUrl(String paramString) {
        saveString("rR", paramString);
    }

    String getRateWeb() {
        return readString("rW", "");
    }

    void setRateWeb(String paramString) {
        saveString("rW", paramString);
    }

    /**
     * The fallback address is returned only until a value has been stored under "rE".
     */
    String getRateEmail() {
        return readString("rE", "contact@streamapp.example");
    }

    void setRateEmail(String paramString) {
        saveString("rE", paramString);
    }

    String getDownloadLink() {
        return readString("dL", "");
    }

    void setDownloadLink(String paramString) {
        saveString("dL", paramString);
    }

    /**
     * Slot values use the "t" prefix plus the slot number, for example slot 21 becomes "t21". A
     * new slot must keep that pattern and pick a number not already used.
     */
    String getSlot21() {
        return readString("t21", "");
    }

    void setSlot21(String paramString) {
        saveString("t21", paramString);
    }

    String getSlot22() {
        return readString("t22", "");
    }

    void setSlot22(String paramString) {
        saveString("t22", paramString);
    }

    String getSlot23() {
        return readString("t23", "");
    }

    private void setSlot23(String paramString) {
        saveString("t23", paramString);
    }

    String getSlot24() {
        return readString("t24", "");
    }

    void setSlot24(String paramString) {
        saveString("t24", paramString);
    }

    String getSlot25() {
        return readString("t25", "");
    }

    void setSlot25(String paramString) {
        saveString("t25", paramString);
    }

    String getSlot28() {
        return readString("t28", "");
    }

    void setSlot28(String paramString) {
        saveString("t28", paramString);
    }

    String getSlot29() {
        return readString("t29", "");
    }

    void setSlot29(String paramString) {

        saveString("t29", paramString);
    }

    String getSlot30() {
        return readString("t30", "");
    }

    void setSlot30(String paramString) {
        saveString("t30", paramString);
    }

    String getSlot31() {
        return readString("t31", "");
    }

    void setSlot31(String paramString) {
        saveString("t31", paramString);
    }


    String getSlot32() {
        return readString("t32", "");
    }

    void setSlot32(String paramString) {
        saveString("t32", paramString);
    }

    String getSlot33() {
        return readString("t33", "");
    }

    void setSlot33(String paramString) {
        saveString("t33", paramString);
    }

    String getSlot44() {
        return readString("t44", "");
    }

    void setSlot44(String paramString) {
        saveString("t44", paramString);
    }

    String getSlot47() {
        return readString("t47", "");
    }

    void setSlot47(String paramString) {
        saveString("t47", paramString);
    }

    String getSlot48() {
        return readString("t48", "");
    }

    void setSlot48(String paramString) {
        saveString("t48", paramString);
    }

    String getSlot51() {
        return readString("t51", "");
    }

    void setSlot51(String paramString) {
        saveString("t51", paramString);
    }

    String getSlot52() {
        return readString("t52", "");
    }

    void setSlot52(String paramString) {
        saveString("t52", paramString);
    }

    String getSlot53() {
        return readString("t53", "");
    }

    void setSlot53(String paramString) {
        saveString("t53", paramString);
    }

    String getSlot54() {
        return readString("t54", "");
    }

    void setSlot54(String paramString) {
        saveString("t54", paramString);
    }

    String getSlot38() {
        return readString("t38", "");
    }

    void setSlot38(String paramString) {
        saveString("t38", paramString);
    }

    /**
     * Category values use the "c" prefix plus the number, for example category 21 becomes "c21".
     */
    String getCategory21() {
        return readString("c21", "");
    }

    void setCategory21(String paramString) {
        saveString("c21", paramString);
    }

    String getCategory22() {
        return readString("c22", "");
    }

    void setCategory22(String paramString) {
        saveString("c22", paramString);
    }

    String getCategory23() {
        return readString("c23", "");
    }

    void setCategory23(String paramString) {
        saveString("c23", paramString);
    }

    String getCategory24() {
        return readString("c24", "");
    }

    void setCategory24(String paramString) {
        saveString("c24", paramString);
    }

    String getCategory25() {
        return readString("c25", "");
    }

    void setCategory25(String paramString) {
        saveString("c25", paramString);
    }

    String getCategory28() {
        return readString("c28", "");
    }

    void setCategory28(String paramString) {
        saveString("c28", paramString);
    }

    String getCategory29() {
        return readString("c29", "");
    }

    void setCategory29(String paramString) {
        saveString("c29", paramString);
    }

    String getCategory30() {
        return readString("c30", "");
    }

    void setCategory30(String paramString) {
        saveString("c30", paramString);
    }

    String getCategory31() {
        return readString("c31", "");
    }

    void setCategory31(String paramString) {
        saveString("c31", paramString);
    }

    String getCategory32() {
        return readString("c32", "");
    }

    void setCategory32(String paramString) {
        saveString("c32", paramString);
    }

    String getCategory38() {
        return readString("c38", "");
    }

    void setCategory38(String paramString) {
        saveString("c38", paramString);
    }


    String getCategory33() {
        return readString("c33", "");
    }

    void setCategory33(String paramString) {
        saveString("c33", paramString);
    }

    /**
     * Download links use the "dL" prefix and the matching counts use "dK", both with the same
     * number. For example, link 28 is "dL28" and its count is "dK28".
     */
    String getDownloadLink28() {
        return readString("dL28", "");
    }

    void setDownloadLink28(String paramString) {
        saveString("dL28", paramString);
    }

    String getDownloadLink29() {
        return readString("dL29", "");
    }

    void setDownloadLink29(String paramString) {
        saveString("dL29", paramString);
    }

    String getDownloadLink30() {
        return readString("dL30", "");
    }

    void setDownloadLink30(String paramString) {
        saveString("dL30", paramString);
    }

    String getDownloadLink31() {
        return readString("dL31", "");
    }

    void setDownloadLink31(String paramString) {
        saveString("dL31", paramString);
    }

    String getDownloadLink32() {
        return readString("dL32", "");
    }

    void setDownloadLink32(String paramString) {
        saveString("dL32", paramString);
    }

    String getDownloadLink34() {
        return readString("dL34", "");
    }

    void setDownloadLink34(String paramString) {
        saveString("dL34", paramString);
    }

    String getDownloadLink35() {
        return readString("dL35", "");
    }

    void setDownloadLink35(String paramString) {
        saveString("dL35", paramString);
    }

    String getDownloadLink45() {
        return readString("dL45", "");
    }

    void setDownloadLink45(String paramString) {
        saveString("dL45", paramString);
    }

    String getDownloadLink55() {
        return readString("dL55", "");
    }

    void setDownloadLink55(String paramString) {
        saveString("dL55", paramString);
    }



    /**
     * Returns 0 when no count has been stored.
     */
    int getDownloadCount28() {
        return readInt("dK28", 0);
    }

    void setDownloadCount28(int paramInt) {
        saveInt("dK28", paramInt);
    }

    int getDownloadCount29() {
        return readInt("dK29", 0);
    }

    void setDownloadCount29(int paramInt) {
        saveInt("dK29", paramInt);
    }

    int getDownloadCount30() {
        return readInt("dK30", 0);
    }

    void setDownloadCount30(int paramInt) {
        saveInt("dK30", paramInt);
    }

    int getDownloadCount31() {
        return readInt("dK31", 0);
    }

    void setDownloadCount31(int paramInt) {
        saveInt("dK31", paramInt);
    }

    int getDownloadCount32() {
        return readInt("dK32", 0);
    }

    void setDownloadCount32(int paramInt) {
        saveInt("dK32", paramInt);
    }

    int getDownloadCount34() {
        return readInt("dK34", 0);
    }

    void setDownloadCount34(int paramInt) {
        saveInt("dK34", paramInt);
    }

    int getDownloadCount35() {
        return readInt("dK35", 0);
    }

    void setDownloadCount35(int paramInt) {
        saveInt("dK35", paramInt);
    }


    int getDownloadCount55() {
        return readInt("dK55", 0);
    }

    void setDownloadCount55(int paramInt) {
        saveInt("dK55", paramInt);
    }

    int getAdInterval() {
        return readInt("a_i", 0);
    }

    void setAdInterval(int paramInt) {
        saveInt("a_i", paramInt);
    }


    int getVodAdInterval() {
        return readInt("vod_a_i", 0);
    }

    void setVodAdInterval(int paramInt) {
        saveInt("vod_a_i", paramInt);
    }

    int getPlayerRam() {
        return readInt("pRAM", 0);
    }

    void setPlayerRam(int paramInt) {
        saveInt("pRAM", paramInt);
    }

    int getVrm() {
        return readInt("vrm", 0);
    }

    void setVrm(int paramInt) {
        saveInt("vrm", paramInt);
    }

    /**
     * Unlike the other int settings, this falls back to 30 rather than 0 when nothing is stored.
     */
    int getVi() {
        return readInt("VI", 30);
    }

    void setVi(int paramInt) {
        saveInt("VI", paramInt);
    }

    /**
     * Falls back to 30 when nothing is stored, the same as getVi.
     */
    int getVvi() {
        return readInt("VVI", 30);
    }

    void setVvi(int paramInt) {
        saveInt("VVI", paramInt);
    }

    int getX1() {
        return readInt("x1", 0);
    }

    private void setX1(int paramInt) {
        saveInt("x1", paramInt);
    }

    int getX2() {
        return readInt("x2", 0);
    }

    private void setX2(int paramInt) {
        saveInt("x2", paramInt);
    }

    String getSm() {
        return readString("sM", "");
    }

    private void setSm(String paramString) {
        saveString("sM", paramString);
    }

    String getSk() {
        return readString("sK", "");
    }

    private void setSk(String paramString) {
        saveString("sK", paramString);
    }

    String getUbp() {
        return readString("uBP", "");
    }

    private void setUbp(String paramString) {
        saveString("uBP", paramString);
    }



    int getSae() {
        return readInt("sAE", 0);
    }

    private void setSae(int paramInt) {
        saveInt("sAE", paramInt);
    }

    int getSai() {
        return readInt("sAI", 0);
    }

    private void setSai(int paramInt) {
        saveInt("sAI", paramInt);
    }

    int getSfi() {
        return readInt("sFI", 0);
    }

    private void setSfi(int paramInt) {
        saveInt("sFI", paramInt);
    }

    int getSli() {
        return readInt("sLI", 0);
    }

    private void setSli(int paramInt) {
        saveInt("sLI", paramInt);
    }


    /**
     * The stored value and the fallback are both an HTML body, so callers render it as markup. The
     * fallback is used only while nothing is stored under "aD".
     */
    String getAppDescription() {
        return readString("aD", "<body style='background-color:#FFFFFF'><h3>App Description</h3><p style='text-align:justify'>Live NetTv, the most comprehensive LIVE TV app that aims to provide best quality services to its users. We do not provide any fake streaming links. Live NetTV provides 250+ live TV channels in various categories. We try our best to keep links up to date. If you are unable to stream a link then make sure your internet is OK and that you are able to stream other links, then report the link to us and we will fix that as soon as possible.</p><p style='text-align:justify'>We claim to be one of the very few genuine TV apps available. We hope you will enjoy our services.</p></body>");
    }

    private void setAppDescription(String paramString) {
        saveString("aD", paramString);
    }

    /**
     * HTML body, like the app description. The fallback applies only while "aC" is absent.
     */
    String getDisclaimer() {
        return readString("aC", "<body style='background-color:#FFFFFF'><h2 style='text-align:center; margin-top:40px'>DISCLAIMER</h2><p style='text-align:justify'>This application only contains 3rd party links Which are freely available on the World Wide Web. We are not affiliated in any way with the broadcasting channels nor responsible for their content. All content is copyright of the respective owners.</p></body>");
    }

    private void setDisclaimer(String paramString) {
        saveString("aC", paramString);
    }

    String getDataUrl() {
        return getBaseUrl() + "data.nettv/";
    }

    private void setVodPath(String paramString) {
        saveString("vodpath", paramString);
    }

    String getVodPath() {
        return readString("vodpath", "");
    }

    /**
     * Built the same way as getDataUrl and depends on the same trailing "/".
     */
    String getRequestUrl() {
        return getBaseUrl() + "request.nettv/";
    }


    String getReportUrl() {
        return getBaseUrl() + "report.nettv/";
    }

    String getAuthUrl() {
        return getBaseUrl() + "auth.nettv/";
    }

    String getNewsPersonalUrl() {
        return getBaseUrl() + "newspersonal.nettv/";
    }

    String getNewsViewsUrl() {
        return getBaseUrl() + "newsviews.nettv/";
    }

    String getAddUserInfoUrl() {return getRemoteBaseUrl() + "adduserinfo.nettv/";}

    public void setEventsInterval(int alarmInterval) {
        saveInt("eInterval", alarmInterval);
    }

    /**
     * Returns 0 until the JSON constructor or setEventsInterval has stored a value.
     */
    public int getEventsInterval() {
        return readInt("eInterval", 0);
    }

    public void setKinveyInterval(int alarmInterval) {
        saveInt("kInterval", alarmInterval);
    }

    /**
     * Returns 0 until the JSON constructor or setKinveyInterval has stored a value.
     */
    public int getKinveyInterval() {
        return readInt("kInterval", 0);
    }

    public void setApiKeyLink(String link) {
        saveString("apiKL", link);
    }

    public String getApiKeyLink() {
        return readString("apiKL", "");
    }

    public void setApiKeyLink2(String link) {
        saveString("apiKL2", link);
    }

    public String getApiKeyLink2() {
        return readString("apiKL2", "");
    }

    public int getClickCount() {
        return readInt("clickCount", 0);
    }

    /**
     * Reads the stored count and writes it back plus one. Because apply() updates memory at once,
     * calls in sequence each see the previous result, so three calls starting from 0 leave 3. The
     * read and the write are separate steps with no lock between them.
     */
    public void incrementClickCount() {
        int c = getClickCount();
        saveInt("clickCount", c + 1);
    }

    /**
     * Stores 0 explicitly instead of removing the key. getClickCount returns 0 either way.
     */
    public void resetClickCount() {
        saveInt("clickCount", 0);
    }

    public void setServerLastModified(long ServerLastModified) {
        saveLong("ServerLastModified", ServerLastModified);
    }

    /**
     * Returns 0 until the JSON constructor or setServerLastModified has stored a value. The client
     * counterpart below also starts at 0, so the two are equal on a fresh install.
     */
    public long getServerLastModified() {
        return readLong("ServerLastModified", 0);
    }

    public void setClientLastModified(long ClientLastModified) {
        saveLong("ClientLastModified", ClientLastModified);
    }

    /**
     * Stored under its own key, separate from the server value. Only setClientLastModified changes
     * it, and the constructors never do.
     */
    public long getClientLastModified() {
        return readLong("ClientLastModified", 0);
    }

    public void setServerVodLastModified(long ServerLastModified) {
        saveLong("ServerVodLastModified", ServerLastModified);
    }

    /**
     * Returns 0 until the JSON constructor has stored a value. It is kept apart from the non-VOD
     * server value so the two can change independently.
     */
    public long getServerVodLastModified() {
        return readLong("ServerVodLastModified", 0);
    }


    public void setClientVodLastModified(long ClientVodLastModified) {
        saveLong("ClientVodLastModified", ClientVodLastModified);
    }

    /**
     * Returns 0 until setClientVodLastModified has stored a value. The constructors never write
     * it.
     */
    public long getClientVodLastModified() {
        return readLong("ClientVodLastModified", 0);
    }

}
