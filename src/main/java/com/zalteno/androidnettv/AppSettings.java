/*
 * Keeps the app's remote-supplied configuration in the default SharedPreferences of the given
 * Context, so every AppSettings built for the same app reads and writes one shared store. Two
 * constructors import a configuration payload, either a JSONObject or a Map. For each value they
 * look up a fixed encoded key, pass the text through UrlBuilder.decodeBase64, parse numbers where
 * needed and hand the result to a setter; the plain constructor only attaches to the store. Each
 * setter writes one preference key through a save helper, and the matching getter reads that key
 * back with a fixed fallback, so values persist across launches until overwritten. Several getters
 * build request URLs by appending fixed path suffixes to a stored base URL.
 */
package com.zalteno.androidnettv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the preferences handle, so several instances created from the same app
 * always see each other's writes.
 */
class AppSettings {
    /**
     * Handle to the app-wide default preferences file. Every getter and setter goes through it, so
     * a key written here can also be read or overwritten by any other code using the same default
     * preferences.
     */
    private SharedPreferences prefs;

    /**
     * Attaches to the stored values without changing them. Getters then return whatever an earlier
     * import or setter saved, or their fallbacks when nothing was saved.
     */
    AppSettings(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Imports the full configuration from a JSON object. Each value is fetched with json.get,
     * which throws JSONException when the key is absent, then decoded and stored at once. Because
     * every setter commits on its own, a failure partway through leaves the earlier keys already
     * saved and the later keys at their previous contents. The failure can be a missing key or a
     * decoded number that parseInt or parseLong rejects with NumberFormatException.
     */
    AppSettings(Context context, JSONObject json) throws JSONException {
        // The store must be attached before the first setter runs, since every setter writes
        // through prefs.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // json.get returns an Object, so toString turns a non-string JSON value into its text form
        // before it is decoded.
        setDisclaimer(UrlBuilder.decodeBase64(json.get("QXBwX0RlcmVjaG9zX2RlX2F1dG9y").toString()));
        setAppDescription(UrlBuilder.decodeBase64(json.get("YXBwX2luY2F6ZWxv").toString()));
        setAppInventiv(UrlBuilder.decodeBase64(json.get("QXBwX2ludmVudG9y").toString()));
        setC1(UrlBuilder.decodeBase64(json.get("amFnX3Ryb3JfYXR0X2Vu").toString()));
        setC2(UrlBuilder.decodeBase64(json.get("SV9kbzAw").toString()));
        setCategory21(UrlBuilder.decodeBase64(json.get("WXJfd3lmX3luX2JhaXMw").toString()));
        setCategory22(UrlBuilder.decodeBase64(json.get("YmFhaXNfaW5p").toString()));
        setCategory23(UrlBuilder.decodeBase64(json.get("bmRpeWFfdGV5ZXNz").toString()));
        setCategory24(UrlBuilder.decodeBase64(json.get("TWVuX2Nob2Jpc18w").toString()));
        setCategory25(UrlBuilder.decodeBase64(json.get("QmVuX3BhaGlz").toString()));
        setCategory28(UrlBuilder.decodeBase64(json.get("YXRhaXNfaW5p").toString()));
        setCategory29(UrlBuilder.decodeBase64(json.get("c2F5YV9kb25v").toString()));
        setC3(UrlBuilder.decodeBase64(json.get("bV8z").toString()));
        setCategory30(UrlBuilder.decodeBase64(json.get("bXdlbnRlcnR5").toString()));
        setCategory31(UrlBuilder.decodeBase64(json.get("dGVydDFfaW5p").toString()));
        setCategory32(UrlBuilder.decodeBase64(json.get("dGVydHR3X2Ji").toString()));
        setCategory33(UrlBuilder.decodeBase64(json.get("dGVydHRleWFj").toString()));
        setCategory38(UrlBuilder.decodeBase64(json.get("Z2Vsb29mc2JyaWVm").toString()));
        setC4(UrlBuilder.decodeBase64(json.get("bW9vbmNoYXIx").toString()));
        setC5(UrlBuilder.decodeBase64(json.get("bWF5bW9ua2U1").toString()));
        setC6(UrlBuilder.decodeBase64(json.get("anVuZmFyazY2").toString()));
        // Count values are decoded to text and then parsed as base-10 ints. Any surrounding
        // whitespace, a fraction or an out-of-range number makes parseInt throw, which stops the
        // rest of the constructor.
        setDownloadCount28(Integer.parseInt(UrlBuilder.decodeBase64(json.get("dWt1cWFxd2FfY2hhYmlfYXRhaGlz").toString())));
        setDownloadCount29(Integer.parseInt(UrlBuilder.decodeBase64(json.get("cGFyb2xfaGFsX2NoYWJpX29uYXRpczAw").toString())));
        setDownloadCount30(Integer.parseInt(UrlBuilder.decodeBase64(json.get("c2lmcmVfY296bWVfQW5haHRhcmlfdGVz").toString())));
        setDownloadCount31(Integer.parseInt(UrlBuilder.decodeBase64(json.get("ZGVzenlmcm93YW5pZV9rbHVjel9pa2F0aXMw").toString())));
        setDownloadCount32(Integer.parseInt(UrlBuilder.decodeBase64(json.get("dHNoaXJvbG9sb19rZV9iYXRpczAw").toString())));
        setDownloadCount34(Integer.parseInt(UrlBuilder.decodeBase64(json.get("Q2xhdV9kZV9kZXN4aWZyYXQx").toString())));
        setDownloadCount35(Integer.parseInt(UrlBuilder.decodeBase64(json.get("ZGVjaGlmZnJlbWVudF9kZV9jbGUw").toString())));
        setDownloadCount55(Integer.parseInt(UrlBuilder.decodeBase64(json.get("Y29sZ3JpdGFfYW1vZml0").toString())));
        // Download links for 28 to 35 are also written by the Map constructor; the 55 and 45
        // entries below come only from this JSON path.
        setDownloadLink28(UrlBuilder.decodeBase64(json.get("Ym9ldHNhX3Nla2VuZ19yYXN0YV9hdGFpczAw").toString()));
        setDownloadLink29(UrlBuilder.decodeBase64(json.get("Y2hlaWxlYWRoIF9DZWFuZ2FsX29udGlz").toString()));
        setDownloadLink30(UrlBuilder.decodeBase64(json.get("Y2hlaWxlYWRoX29yX3RlZXMw").toString()));
        setDownloadLink31(UrlBuilder.decodeBase64(json.get("bmdhZGVrcmlwX3Jhc3RhX2lrYXRpczAw").toString()));
        setDownloadLink32(UrlBuilder.decodeBase64(json.get("dWt1c3VzYV91a3ViaGFsYV9iYXRlczAw").toString()));
        setDownloadLink34(UrlBuilder.decodeBase64(json.get("ZGVjcnlwdGV1cl9MaWVu").toString()));
        setDownloadLink35(UrlBuilder.decodeBase64(json.get("aW5rMzVfZGVzeGlmcmFkb3Iw").toString()));
        setDownloadLink55(UrlBuilder.decodeBase64(json.get("ZGVraWZyaWxvX2xpZ2lsbzAw").toString()));
        setDownloadLink45(UrlBuilder.decodeBase64(json.get("bmdhZGVrcmlwUGF0YWxpbmFzazQ1").toString()));
        // This unsuffixed download link uses its own key, separate from the numbered entries
        // above.
        setDownloadLink(UrlBuilder.decodeBase64(json.get("bmdpbmlrZWxlX3Jhc3Rh").toString()));
        setFacebookPage(UrlBuilder.decodeBase64(json.get("TGx3eWJyX2Zi").toString()));
        setHtp(UrlBuilder.decodeBase64(json.get("cGFudHVuX3Jhc3Qw").toString()));
        setIp(UrlBuilder.decodeBase64(json.get("Q1VQUzAw").toString()));
        setNgp(UrlBuilder.decodeBase64(json.get("bmV4dHZfSmlka2Ew").toString()));
        // Both config and both endpoint values are written here, while the Map constructor writes
        // only the first of each pair.
        setConfig1(UrlBuilder.decodeBase64(json.get("UGFrX3VrdWJ1bmdhemEx").toString()));
        setConfig2(UrlBuilder.decodeBase64(json.get("UGFrX3VrdWJ1bmdhemEy").toString()));
        setEndpoint1(UrlBuilder.decodeBase64(json.get("cGFrX2l5YWhvb18x").toString()));
        setEndpoint2(UrlBuilder.decodeBase64(json.get("cGFrX2l5YWhvb18y").toString()));
        setRateEmail(UrlBuilder.decodeBase64(json.get("cmFkaWtpc19NZWRpYTAw").toString()));
        setRatingUrl(UrlBuilder.decodeBase64(json.get("SXNpc2VrZWxvX3Nlc2lzdGltdV95ZXppbm9tYm9sbzAw").toString()));
        setRateWeb(UrlBuilder.decodeBase64(json.get("R3dlZmFuX3JhZGl4").toString()));
        setSk(UrlBuilder.decodeBase64(json.get("QWxsd2VkZF9neWZyaW5hY2hvbDAw").toString()));
        setSm(UrlBuilder.decodeBase64(json.get("cmhhbm51X05lZ2Vz").toString()));
        // These four values are stored as ints and follow the same parse-or-throw rule as the
        // counts. The Map constructor writes only the first two of them.
        setSae(Integer.parseInt(UrlBuilder.decodeBase64(json.get("Y3ljaHd5bl9BcHBfR2FsbHVvZ3d5ZDAw").toString())));
        setSai(Integer.parseInt(UrlBuilder.decodeBase64(json.get("c3RhcnRBcHBJbnRlcnN0aXRpYWww").toString())));
        setSfi(Integer.parseInt(UrlBuilder.decodeBase64(json.get("Zmx1cnJ5SW50ZXJzdGl0aWFs").toString())));
        setSli(Integer.parseInt(UrlBuilder.decodeBase64(json.get("YXBwbG92aW5JbnRlcnN0aXRpYWww").toString())));
        setSftp(UrlBuilder.decodeBase64(json.get("ZmZyd2RfTGx3eWJyX3RlbGVkdTAw").toString()));
        setSp(UrlBuilder.decodeBase64(json.get("Smlka2FfZGhlZXJlZXlh").toString()));
        setSlot21(UrlBuilder.decodeBase64(json.get("Y2FsYWFtb19pa3Mw").toString()));
        setSlot22(UrlBuilder.decodeBase64(json.get("dG9jeW5fYmFpczAw").toString()));
        setSlot23(UrlBuilder.decodeBase64(json.get("dGhlX3RlYXMw").toString()));
        setSlot24(UrlBuilder.decodeBase64(json.get("YW1pX2NoYmlz").toString()));
        setSlot25(UrlBuilder.decodeBase64(json.get("aXRob2toZW5pX3BhaHMw").toString()));
        setSlot28(UrlBuilder.decodeBase64(json.get("Y29udGFkb3JfYWhpczAw").toString()));
        setSlot29(UrlBuilder.decodeBase64(json.get("YmVsaXJ0ZWNfb250aXMw").toString()));
        setSlot30(UrlBuilder.decodeBase64(json.get("cG9udHNvX3Rlc3Mw").toString()));
        setSlot31(UrlBuilder.decodeBase64(json.get("bmFic2FuYV9pa2l0czAw").toString()));
        setSlot32(UrlBuilder.decodeBase64(json.get("bWFya2llcmlzX2J0aXMw").toString()));
        setSlot33(UrlBuilder.decodeBase64(json.get("ZmFtYW50YXJhbmFfdGF0aTAw").toString()));
        setSlot38(UrlBuilder.decodeBase64(json.get("YmVsZ2lfMzgw").toString()));

        // Slots 44 through 54 are written only by this constructor, so a Map import leaves their
        // earlier stored values in place.
        setSlot44(UrlBuilder.decodeBase64(json.get("YmVsa2lpdW1uXzk2").toString()));

        setSlot47(UrlBuilder.decodeBase64(json.get("cGVyZmVrdHVyXzQ3").toString()));
        setSlot48(UrlBuilder.decodeBase64(json.get("Ym9ya3lsd3VyXzQ4").toString()));
        setSlot51(UrlBuilder.decodeBase64(json.get("cHJlZmVjdHVyZTUx").toString()));
        setSlot52(UrlBuilder.decodeBase64(json.get("d2lsYXlhaDUx").toString()));
        setSlot53(UrlBuilder.decodeBase64(json.get("emtvcmVjaHRvazg2").toString()));
        setSlot54(UrlBuilder.decodeBase64(json.get("Ym9rYXJpc2hvbDc3").toString()));

        setTwitterPage(UrlBuilder.decodeBase64(json.get("Q2FtaW5vX2NoaXJp").toString()));
        setUbp(UrlBuilder.decodeBase64(json.get("eW9va2F5X09zbm92bmFfcG90").toString()));
        setWebsite(UrlBuilder.decodeBase64(json.get("c3BsZXRuYV9zdHJhbjAw").toString()));
        // Stored as ints, so a non-numeric decoded value throws here and skips every line after
        // it.
        setX1(Integer.parseInt(UrlBuilder.decodeBase64(json.get("TW9vbl9oaWsx").toString())));
        setX2(Integer.parseInt(UrlBuilder.decodeBase64(json.get("cm9tX3Iw").toString())));
        // The two interval values are read only in this constructor.
        setKinveyInterval(Integer.parseInt(UrlBuilder.decodeBase64(json.get("a2ludmV5SW50ZXJ2YWww").toString())));
        setEventsInterval(Integer.parseInt(UrlBuilder.decodeBase64(json.get("ZXZlbnRzSW50ZXJ2YWwx").toString())));
        // Both key links are written only here; the Map import leaves them unchanged.
        setApiKeyLink(UrlBuilder.decodeBase64(json.get("YXJaS8T8HWmibuL0").toString()));
        setApiKeyLink2(UrlBuilder.decodeBase64(json.get("YXOqT1Z9YQrgl0peNrJ7").toString()));
        // The VOD path has no other writer in this class, so it changes only when a JSON import
        // runs.
        setVodPath(UrlBuilder.decodeBase64(json.get("dm9kYmFzZXVybDAw").toString()));
        // The timestamps use parseLong, so values beyond the int range are accepted. They go to
        // the server-side keys only; the client-side counterparts are written only through their
        // own public setters.
        setServerLastModified(Long.parseLong(UrlBuilder.decodeBase64(json.get("TGFzdE1vZGlmaWVk").toString())));
        setServerVodLastModified(Long.parseLong(UrlBuilder.decodeBase64(json.get("TGFzdFZvZE1vZGlmaWVk").toString())));
    }

    /**
     * Imports configuration from a raw Map, using the same encoded keys for the fields it shares
     * with the JSON constructor. It writes a smaller set: it skips the second config and endpoint
     * values, the 45 and 55 download entries, slots 44 to 54, the Sfi and Sli values, the
     * intervals, the key links, the VOD path and the last-modified values, so those keep their
     * earlier contents. Only this constructor writes the ad interval, base URL and player RAM
     * value. A missing key makes map.get return null on common Map types, so the chained toString
     * throws NullPointerException after the earlier values are already saved.
     */
    AppSettings(Context context, Map map) {
        // Attached first for the same reason as in the JSON constructor: each setter below writes
        // through prefs.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The ad interval is stored first, so if its value is missing or not numeric, nothing else
        // from this map is saved.
        setAdInterval(Integer.parseInt(UrlBuilder.decodeBase64(map.get("c2VsYW5nX2lrbGFu").toString())));

        setDisclaimer(UrlBuilder.decodeBase64(map.get("QXBwX0RlcmVjaG9zX2RlX2F1dG9y").toString()));
        setAppDescription(UrlBuilder.decodeBase64(map.get("YXBwX2luY2F6ZWxv").toString()));
        setAppInventiv(UrlBuilder.decodeBase64(map.get("QXBwX2ludmVudG9y").toString()));
        setBaseUrl(UrlBuilder.decodeBase64(map.get("YmFzZXVybG5ld3gw").toString()));
        setC1(UrlBuilder.decodeBase64(map.get("amFnX3Ryb3JfYXR0X2Vu").toString()));
        setC2(UrlBuilder.decodeBase64(map.get("SV9kbzAw").toString()));
        setCategory21(UrlBuilder.decodeBase64(map.get("WXJfd3lmX3luX2JhaXMw").toString()));
        setCategory22(UrlBuilder.decodeBase64(map.get("YmFhaXNfaW5p").toString()));
        setCategory23(UrlBuilder.decodeBase64(map.get("bmRpeWFfdGV5ZXNz").toString()));
        setCategory24(UrlBuilder.decodeBase64(map.get("TWVuX2Nob2Jpc18w").toString()));
        setCategory25(UrlBuilder.decodeBase64(map.get("QmVuX3BhaGlz").toString()));
        setCategory28(UrlBuilder.decodeBase64(map.get("YXRhaXNfaW5p").toString()));
        setCategory29(UrlBuilder.decodeBase64(map.get("c2F5YV9kb25v").toString()));
        setC3(UrlBuilder.decodeBase64(map.get("bV8z").toString()));
        setCategory30(UrlBuilder.decodeBase64(map.get("bXdlbnRlcnR5").toString()));
        setCategory31(UrlBuilder.decodeBase64(map.get("dGVydDFfaW5p").toString()));
        setCategory32(UrlBuilder.decodeBase64(map.get("dGVydHR3X2Ji").toString()));
        setCategory33(UrlBuilder.decodeBase64(map.get("dGVydHRleWFj").toString()));
        setCategory38(UrlBuilder.decodeBase64(map.get("Z2Vsb29mc2JyaWVm").toString()));
        setC4(UrlBuilder.decodeBase64(map.get("bW9vbmNoYXIx").toString()));
        setC5(UrlBuilder.decodeBase64(map.get("bWF5bW9ua2U1").toString()));
        setC6(UrlBuilder.decodeBase64(map.get("anVuZmFyazY2").toString()));
        setDownloadCount28(Integer.parseInt(UrlBuilder.decodeBase64(map.get("dWt1cWFxd2FfY2hhYmlfYXRhaGlz").toString())));
        setDownloadCount29(Integer.parseInt(UrlBuilder.decodeBase64(map.get("cGFyb2xfaGFsX2NoYWJpX29uYXRpczAw").toString())));
        setDownloadCount30(Integer.parseInt(UrlBuilder.decodeBase64(map.get("c2lmcmVfY296bWVfQW5haHRhcmlfdGVz").toString())));
        setDownloadCount31(Integer.parseInt(UrlBuilder.decodeBase64(map.get("ZGVzenlmcm93YW5pZV9rbHVjel9pa2F0aXMw").toString())));
        setDownloadCount32(Integer.parseInt(UrlBuilder.decodeBase64(map.get("dHNoaXJvbG9sb19rZV9iYXRpczAw").toString())));
        setDownloadCount34(Integer.parseInt(UrlBuilder.decodeBase64(map.get("Q2xhdV9kZV9kZXN4aWZyYXQx").toString())));
        setDownloadCount35(Integer.parseInt(UrlBuilder.decodeBase64(map.get("ZGVjaGlmZnJlbWVudF9kZV9jbGUw").toString())));
        setDownloadLink28(UrlBuilder.decodeBase64(map.get("Ym9ldHNhX3Nla2VuZ19yYXN0YV9hdGFpczAw").toString()));
        setDownloadLink29(UrlBuilder.decodeBase64(map.get("Y2hlaWxlYWRoIF9DZWFuZ2FsX29udGlz").toString()));
        setDownloadLink30(UrlBuilder.decodeBase64(map.get("Y2hlaWxlYWRoX29yX3RlZXMw").toString()));
        setDownloadLink31(UrlBuilder.decodeBase64(map.get("bmdhZGVrcmlwX3Jhc3RhX2lrYXRpczAw").toString()));
        setDownloadLink32(UrlBuilder.decodeBase64(map.get("dWt1c3VzYV91a3ViaGFsYV9iYXRlczAw").toString()));
        setDownloadLink34(UrlBuilder.decodeBase64(map.get("ZGVjcnlwdGV1cl9MaWVu").toString()));
        setDownloadLink35(UrlBuilder.decodeBase64(map.get("aW5rMzVfZGVzeGlmcmFkb3Iw").toString()));
        setDownloadLink(UrlBuilder.decodeBase64(map.get("bmdpbmlrZWxlX3Jhc3Rh").toString()));
        setFacebookPage(UrlBuilder.decodeBase64(map.get("TGx3eWJyX2Zi").toString()));
        setHtp(UrlBuilder.decodeBase64(map.get("cGFudHVuX3Jhc3Qw").toString()));
        setIp(UrlBuilder.decodeBase64(map.get("Q1VQUzAw").toString()));
        setNgp(UrlBuilder.decodeBase64(map.get("bmV4dHZfSmlka2Ew").toString()));
        setConfig1(UrlBuilder.decodeBase64(map.get("UGFrX3VrdWJ1bmdhemEx").toString()));
        setEndpoint1(UrlBuilder.decodeBase64(map.get("cGFrX2l5YWhvb18x").toString()));
        // Player RAM is written only by this constructor and is parsed as an int, so a non-numeric
        // value stops the import here.
        setPlayerRam(Integer.parseInt(UrlBuilder.decodeBase64(map.get("Y2l5YWFyeWFoYW5fd2FwaXNfT28w").toString())));
        setRateEmail(UrlBuilder.decodeBase64(map.get("cmFkaWtpc19NZWRpYTAw").toString()));
        setRatingUrl(UrlBuilder.decodeBase64(map.get("SXNpc2VrZWxvX3Nlc2lzdGltdV95ZXppbm9tYm9sbzAw").toString()));
        setRateWeb(UrlBuilder.decodeBase64(map.get("R3dlZmFuX3JhZGl4").toString()));
        setSk(UrlBuilder.decodeBase64(map.get("QWxsd2VkZF9neWZyaW5hY2hvbDAw").toString()));
        setSm(UrlBuilder.decodeBase64(map.get("cmhhbm51X05lZ2Vz").toString()));
        setSae(Integer.parseInt(UrlBuilder.decodeBase64(map.get("Y3ljaHd5bl9BcHBfR2FsbHVvZ3d5ZDAw").toString())));
        setSai(Integer.parseInt(UrlBuilder.decodeBase64(map.get("c3RhcnRBcHBJbnRlcnN0aXRpYWww").toString())));
        setSftp(UrlBuilder.decodeBase64(map.get("ZmZyd2RfTGx3eWJyX3RlbGVkdTAw").toString()));
        setSp(UrlBuilder.decodeBase64(map.get("Smlka2FfZGhlZXJlZXlh").toString()));
        setSlot21(UrlBuilder.decodeBase64(map.get("Y2FsYWFtb19pa3Mw").toString()));
        setSlot22(UrlBuilder.decodeBase64(map.get("dG9jeW5fYmFpczAw").toString()));
        setSlot23(UrlBuilder.decodeBase64(map.get("dGhlX3RlYXMw").toString()));
        setSlot24(UrlBuilder.decodeBase64(map.get("YW1pX2NoYmlz").toString()));
        setSlot25(UrlBuilder.decodeBase64(map.get("aXRob2toZW5pX3BhaHMw").toString()));
        setSlot28(UrlBuilder.decodeBase64(map.get("Y29udGFkb3JfYWhpczAw").toString()));
        setSlot29(UrlBuilder.decodeBase64(map.get("YmVsaXJ0ZWNfb250aXMw").toString()));
        setSlot30(UrlBuilder.decodeBase64(map.get("cG9udHNvX3Rlc3Mw").toString()));
        setSlot31(UrlBuilder.decodeBase64(map.get("bmFic2FuYV9pa2l0czAw").toString()));
        setSlot32(UrlBuilder.decodeBase64(map.get("bWFya2llcmlzX2J0aXMw").toString()));
        setSlot33(UrlBuilder.decodeBase64(map.get("ZmFtYW50YXJhbmFfdGF0aTAw").toString()));
        setSlot38(UrlBuilder.decodeBase64(map.get("YmVsZ2lfMzgw").toString()));

        setTwitterPage(UrlBuilder.decodeBase64(map.get("Q2FtaW5vX2NoaXJp").toString()));
        setUbp(UrlBuilder.decodeBase64(map.get("eW9va2F5X09zbm92bmFfcG90").toString()));
        setWebsite(UrlBuilder.decodeBase64(map.get("c3BsZXRuYV9zdHJhbjAw").toString()));
        setX1(Integer.parseInt(UrlBuilder.decodeBase64(map.get("TW9vbl9oaWsx").toString())));
        setX2(Integer.parseInt(UrlBuilder.decodeBase64(map.get("cm9tX3Iw").toString())));
    }

    /**
     * Opens a new editor for a single key and commits it with apply. That updates the in-memory
     * store at once and writes to disk in the background, so later reads in the same process see
     * the value immediately, but a process death before the disk write can lose it. The
     * constructors call this once per key, which means one commit per value.
     */
    private void saveString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * Same single-key commit as saveString; the key then holds an int, which only readInt can read
     * back.
     */
    private void saveInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    /**
     * Same single-key commit; a key written here must be read with readLong, not readInt.
     */
    private void saveLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    /**
     * Returns the stored string, or fallback when the key has never been written. The fallback is
     * not used for a stored empty string. SharedPreferences throws ClassCastException if the key
     * holds a non-string value.
     */
    private String readString(String key, String fallback) {
        return this.prefs.getString(key, fallback);
    }

    /**
     * Returns fallback only when the key is absent. Reading a key that was saved as a long or
     * string throws ClassCastException, so each int key must only ever be written through saveInt.
     */
    private int readInt(String key, int fallback) {
        return this.prefs.getInt(key, fallback);
    }

    /**
     * Keys written by saveInt cannot be read here and vice versa, so the long keys at the end of
     * the class must stay distinct from every int key.
     */
    private long readLong(String key, long fallback) {
        return this.prefs.getLong(key, fallback);
    }

    /**
     * Returns the value under "bP", which setBaseUrl stores with a scheme. The empty fallback
     * means no base URL has been imported or set yet, and every URL builder below inherits that
     * empty prefix.
     */
    String getBaseUrl() {
        return readString("bP", "");
    }

    /**
     * Kept under its own key, separate from the main base URL, and read by getAddUserInfoUrl.
     */
    String getRemoteBaseUrl() {
        return readString("rBP", "");
    }

    void setBaseUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        saveString("bP", url);
    }

    /**
     * Applies the same scheme rule as setBaseUrl, but writes the remote key, so the two base URLs
     * can differ.
     */
    void setRemoteBaseUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        saveString("rBP", url);
    }


    /**
     * The local and remote API keys use separate keys. Neither import constructor writes them, so
     * they stay empty until their setters are called.
     */
    String getApiKey() {
        return readString("apiKey", "");
    }
    String getRemoteApiKey() {
        return readString("rapiKey", "");
    }
    void setApiKey(String value) {
        saveString("apiKey", value);
    }
    void setRemoteApiKey(String value) {
        saveString("rapiKey", value);
    }

    String getIp() {
        return readString("iP", "");
    }

    private void setIp(String value) {
        saveString("iP", value);
    }

    /**
     * The two endpoint values are stored under separate keys. The Map import writes only the
     * first, so the second can be empty or hold an older JSON value.
     */
    String getEndpoint1() {
        return readString("pEP1", "");
    }

    String getEndpoint2() {
        return readString("pEP2", "");
    }

    private void setEndpoint1(String value) {
        saveString("pEP1", value);
    }

    private void setEndpoint2(String value) {
        saveString("pEP2", value);
    }

    /**
     * Same pairing as the endpoints: both come from a JSON import, but only the first comes from a
     * Map import.
     */
    String getConfig1() {
        return readString("pEC1", "");
    }

    String getConfig2() {
        return readString("pEC2", "");
    }

    private void setConfig1(String value) {
        saveString("pEC1", value);
    }

    private void setConfig2(String value) {
        saveString("pEC2", value);
    }

    /**
     * These URL, user-agent, password and value entries are written only through their setters.
     * Neither import touches them, so they read as empty strings, or 0, until other code stores
     * them.
     */
    String getPakEntertainUrl() {
        return readString("pakEntertainURL", "");
    }

    String getPakEntertainUrl2() {
        return readString("pakEntertainURL2", "");
    }

    void setPakEntertainUrl(String value) {
        saveString("pakEntertainURL", value);
    }

    void setPakEntertainUrl2(String value) {
        saveString("pakEntertainURL2", value);
    }

    String getPakEntertainUserAgent() {
        return readString("pakEntertainUserAgent", "");
    }

    String getPakEntertainUserAgent2() {
        return readString("pakEntertainUserAgent2", "");
    }

    void setPakEntertainUserAgent(String value) {
        saveString("pakEntertainUserAgent", value);
    }

    void setPakEntertainUserAgent2(String value) {
        saveString("pakEntertainUserAgent2", value);
    }

    String getPakEntertainPassword() {
        return readString("pakEntertainPassword", "");
    }

    String getPakEntertainPassword2() {
        return readString("pakEntertainPassword2", "");
    }

    void setPakEntertainPassword(String value) {
        saveString("pakEntertainPassword", value);
    }

    void setPakEntertainPassword2(String value) {
        saveString("pakEntertainPassword2", value);
    }

    /**
     * Falls back to 0 when unset, so 0 cannot be told apart from a value never saved.
     */
    int getPakEntertainValue() {
        return readInt("pakEntertainValue", 0);
    }

    void setPakEntertainValue(int value) {
        saveInt("pakEntertainValue", value);
    }

    /**
     * Written only by the two import constructors, since the setter is private.
     */
    String getNgp() {
        return readString("nGP", "");
    }

    private void setNgp(String value) {
        saveString("nGP", value);
    }

    String getHtp() {
        return readString("hTP", "");
    }

    private void setHtp(String value) {
        saveString("hTP", value);
    }

    String getSftp() {
        return readString("sFTP", "");
    }

    private void setSftp(String value) {
        saveString("sFTP", value);
    }

    String getSp() {
        return readString("sP", "");
    }

    private void setSp(String value) {
        saveString("sP", value);
    }

    /**
     * The c1 to c6 setters are private except setC5, so code outside this class can change only
     * that one of the six keys.
     */
    String getC1() {
        return readString("c1", "");
    }

    private void setC1(String value) {
        saveString("c1", value);
    }

    String getC2() {
        return readString("c2", "");
    }

    private void setC2(String value) {
        saveString("c2", value);
    }

    String getC3() {
        return readString("c3", "");
    }

    private void setC3(String value) {
        saveString("c3", value);
    }

    String getC4() {
        return readString("c4", "");
    }

    private void setC4(String value) {
        saveString("c4", value);
    }

    String getC5() {
        return readString("c5", "");
    }

    void setC5(String value) {
        saveString("c5", value);
    }

    String getC6() {
        return readString("c6", "");
    }

    private void setC6(String value) {
        saveString("c6", value);
    }

    /**
     * Fed from both import constructors; the private setter keeps other code from overwriting it.
     */
    String getAppInventiv() {
        return readString("appinventiv", "");
    }

    private void setAppInventiv(String value) {
        saveString("appinventiv", value);
    }

    /**
     * Has a non-empty literal fallback that is returned until an import runs. After an import, the
     * decoded value replaces it even if it is empty, because the fallback applies only to an
     * absent key.
     */
    String getFacebookPage() {
        return readString("fP", "http://www.facebook.com/streamapp.page/");
    }

    void setFacebookPage(String value) {
        saveString("fP", value);
    }

    /**
     * Unlike the page getter above, this one falls back to an empty string, so callers must handle
     * an unset value.
     */
    String getTwitterPage() {
        return readString("tP", "");
    }

    void setTwitterPage(String value) {
        saveString("tP", value);
    }

    /**
     * Has a non-empty literal fallback that is used only while the key is absent.
     */
    String getWebsite() {
        return readString("web", "http://www.streamapp.example/");
    }

    void setWebsite(String value) {
        saveString("web", value);
    }

    /**
     * Both rating values are written by both import constructors and have empty fallbacks.
     */
    String getRatingUrl() {
        return readString("rR", "");
    }

    void setRatingUrl(String value) {
        saveString("rR", value);
    }

    String getRateWeb() {
        return readString("rW", "");
    }

    void setRateWeb(String value) {
        saveString("rW", value);
    }

    /**
     * Has a non-empty literal fallback, which an imported value replaces, even an empty one.
     */
    String getRateEmail() {
        return readString("rE", "contact@streamapp.example");
    }

    void setRateEmail(String value) {
        saveString("rE", value);
    }

    String getDownloadLink() {
        return readString("dL", "");
    }

    void setDownloadLink(String value) {
        saveString("dL", value);
    }

    /**
     * All slot getters fall back to an empty string when nothing is stored.
     */
    String getSlot21() {
        return readString("t21", "");
    }

    void setSlot21(String value) {
        saveString("t21", value);
    }

    String getSlot22() {
        return readString("t22", "");
    }

    void setSlot22(String value) {
        saveString("t22", value);
    }

    String getSlot23() {
        return readString("t23", "");
    }

    /**
     * Private, unlike the other slot setters, so only the two import constructors can change this
     * key.
     */
    private void setSlot23(String value) {
        saveString("t23", value);
    }

    String getSlot24() {
        return readString("t24", "");
    }

    void setSlot24(String value) {
        saveString("t24", value);
    }

    String getSlot25() {
        return readString("t25", "");
    }

    void setSlot25(String value) {
        saveString("t25", value);
    }

    String getSlot28() {
        return readString("t28", "");
    }

    void setSlot28(String value) {
        saveString("t28", value);
    }

    String getSlot29() {
        return readString("t29", "");
    }

    void setSlot29(String value) {

        saveString("t29", value);
    }

    String getSlot30() {
        return readString("t30", "");
    }

    void setSlot30(String value) {
        saveString("t30", value);
    }

    String getSlot31() {
        return readString("t31", "");
    }

    void setSlot31(String value) {
        saveString("t31", value);
    }


    String getSlot32() {
        return readString("t32", "");
    }

    void setSlot32(String value) {
        saveString("t32", value);
    }

    String getSlot33() {
        return readString("t33", "");
    }

    void setSlot33(String value) {
        saveString("t33", value);
    }

    /**
     * Slots 44, 47, 48 and 51 to 54 are written only by the JSON constructor. After a Map-only
     * import they return their older value, or an empty string.
     */
    String getSlot44() {
        return readString("t44", "");
    }

    void setSlot44(String value) {
        saveString("t44", value);
    }

    String getSlot47() {
        return readString("t47", "");
    }

    void setSlot47(String value) {
        saveString("t47", value);
    }

    String getSlot48() {
        return readString("t48", "");
    }

    void setSlot48(String value) {
        saveString("t48", value);
    }

    String getSlot51() {
        return readString("t51", "");
    }

    void setSlot51(String value) {
        saveString("t51", value);
    }

    String getSlot52() {
        return readString("t52", "");
    }

    void setSlot52(String value) {
        saveString("t52", value);
    }

    String getSlot53() {
        return readString("t53", "");
    }

    void setSlot53(String value) {
        saveString("t53", value);
    }

    String getSlot54() {
        return readString("t54", "");
    }

    void setSlot54(String value) {
        saveString("t54", value);
    }

    String getSlot38() {
        return readString("t38", "");
    }

    void setSlot38(String value) {
        saveString("t38", value);
    }

    /**
     * Both import constructors write the same category keys, so after either import all of these
     * reflect the latest payload.
     */
    String getCategory21() {
        return readString("c21", "");
    }

    void setCategory21(String value) {
        saveString("c21", value);
    }

    String getCategory22() {
        return readString("c22", "");
    }

    void setCategory22(String value) {
        saveString("c22", value);
    }

    String getCategory23() {
        return readString("c23", "");
    }

    void setCategory23(String value) {
        saveString("c23", value);
    }

    String getCategory24() {
        return readString("c24", "");
    }

    void setCategory24(String value) {
        saveString("c24", value);
    }

    String getCategory25() {
        return readString("c25", "");
    }

    void setCategory25(String value) {
        saveString("c25", value);
    }

    String getCategory28() {
        return readString("c28", "");
    }

    void setCategory28(String value) {
        saveString("c28", value);
    }

    String getCategory29() {
        return readString("c29", "");
    }

    void setCategory29(String value) {
        saveString("c29", value);
    }

    String getCategory30() {
        return readString("c30", "");
    }

    void setCategory30(String value) {
        saveString("c30", value);
    }

    String getCategory31() {
        return readString("c31", "");
    }

    void setCategory31(String value) {
        saveString("c31", value);
    }

    String getCategory32() {
        return readString("c32", "");
    }

    void setCategory32(String value) {
        saveString("c32", value);
    }

    String getCategory38() {
        return readString("c38", "");
    }

    void setCategory38(String value) {
        saveString("c38", value);
    }


    String getCategory33() {
        return readString("c33", "");
    }

    void setCategory33(String value) {
        saveString("c33", value);
    }

    /**
     * The numbered link keys mirror the count keys below. For example, link 28 is stored under
     * "dL28" and its count under "dK28".
     */
    String getDownloadLink28() {
        return readString("dL28", "");
    }

    void setDownloadLink28(String value) {
        saveString("dL28", value);
    }

    String getDownloadLink29() {
        return readString("dL29", "");
    }

    void setDownloadLink29(String value) {
        saveString("dL29", value);
    }

    String getDownloadLink30() {
        return readString("dL30", "");
    }

    void setDownloadLink30(String value) {
        saveString("dL30", value);
    }

    String getDownloadLink31() {
        return readString("dL31", "");
    }

    void setDownloadLink31(String value) {
        saveString("dL31", value);
    }

    String getDownloadLink32() {
        return readString("dL32", "");
    }

    void setDownloadLink32(String value) {
        saveString("dL32", value);
    }

    String getDownloadLink34() {
        return readString("dL34", "");
    }

    void setDownloadLink34(String value) {
        saveString("dL34", value);
    }

    String getDownloadLink35() {
        return readString("dL35", "");
    }

    void setDownloadLink35(String value) {
        saveString("dL35", value);
    }

    /**
     * The 45 entry has a link but no count key, and it is written only by the JSON import.
     */
    String getDownloadLink45() {
        return readString("dL45", "");
    }

    void setDownloadLink45(String value) {
        saveString("dL45", value);
    }

    /**
     * The 55 link and count come only from the JSON import.
     */
    String getDownloadLink55() {
        return readString("dL55", "");
    }

    void setDownloadLink55(String value) {
        saveString("dL55", value);
    }



    /**
     * Each count falls back to 0 when unset. Both imports write the counts for 28 to 35.
     */
    int getDownloadCount28() {
        return readInt("dK28", 0);
    }

    void setDownloadCount28(int value) {
        saveInt("dK28", value);
    }

    int getDownloadCount29() {
        return readInt("dK29", 0);
    }

    void setDownloadCount29(int value) {
        saveInt("dK29", value);
    }

    int getDownloadCount30() {
        return readInt("dK30", 0);
    }

    void setDownloadCount30(int value) {
        saveInt("dK30", value);
    }

    int getDownloadCount31() {
        return readInt("dK31", 0);
    }

    void setDownloadCount31(int value) {
        saveInt("dK31", value);
    }

    int getDownloadCount32() {
        return readInt("dK32", 0);
    }

    void setDownloadCount32(int value) {
        saveInt("dK32", value);
    }

    int getDownloadCount34() {
        return readInt("dK34", 0);
    }

    void setDownloadCount34(int value) {
        saveInt("dK34", value);
    }

    int getDownloadCount35() {
        return readInt("dK35", 0);
    }

    void setDownloadCount35(int value) {
        saveInt("dK35", value);
    }


    int getDownloadCount55() {
        return readInt("dK55", 0);
    }

    void setDownloadCount55(int value) {
        saveInt("dK55", value);
    }

    /**
     * Written by the Map import or by this setter; the JSON import leaves it unchanged.
     */
    int getAdInterval() {
        return readInt("a_i", 0);
    }

    void setAdInterval(int value) {
        saveInt("a_i", value);
    }


    /**
     * Neither import writes this key, so it stays 0 until setVodAdInterval is called.
     */
    int getVodAdInterval() {
        return readInt("vod_a_i", 0);
    }

    void setVodAdInterval(int value) {
        saveInt("vod_a_i", value);
    }

    /**
     * Set from the Map import only; 0 when that import never ran.
     */
    int getPlayerRam() {
        return readInt("pRAM", 0);
    }

    void setPlayerRam(int value) {
        saveInt("pRAM", value);
    }

    int getVrm() {
        return readInt("vrm", 0);
    }

    void setVrm(int value) {
        saveInt("vrm", value);
    }

    /**
     * Unlike most int getters here, falls back to 30 rather than 0. Neither import writes this
     * key, so 30 holds until setVi is called.
     */
    int getVi() {
        return readInt("VI", 30);
    }

    void setVi(int value) {
        saveInt("VI", value);
    }

    /**
     * Also falls back to 30, and like getVi it is set only through its own setter.
     */
    int getVvi() {
        return readInt("VVI", 30);
    }

    void setVvi(int value) {
        saveInt("VVI", value);
    }

    int getX1() {
        return readInt("x1", 0);
    }

    private void setX1(int value) {
        saveInt("x1", value);
    }

    int getX2() {
        return readInt("x2", 0);
    }

    private void setX2(int value) {
        saveInt("x2", value);
    }

    String getSm() {
        return readString("sM", "");
    }

    private void setSm(String value) {
        saveString("sM", value);
    }

    /**
     * Written only by the import constructors through the private setter.
     */
    String getSk() {
        return readString("sK", "");
    }

    private void setSk(String value) {
        saveString("sK", value);
    }

    String getUbp() {
        return readString("uBP", "");
    }

    private void setUbp(String value) {
        saveString("uBP", value);
    }



    /**
     * The Sae and Sai values come from both imports, while Sfi and Sli come only from the JSON
     * import. All four read as 0 when unset.
     */
    int getSae() {
        return readInt("sAE", 0);
    }

    private void setSae(int value) {
        saveInt("sAE", value);
    }

    int getSai() {
        return readInt("sAI", 0);
    }

    private void setSai(int value) {
        saveInt("sAI", value);
    }

    int getSfi() {
        return readInt("sFI", 0);
    }

    private void setSfi(int value) {
        saveInt("sFI", value);
    }

    int getSli() {
        return readInt("sLI", 0);
    }

    private void setSli(int value) {
        saveInt("sLI", value);
    }


    /**
     * The long literal is HTML markup returned while no description is stored. After an import,
     * callers receive the decoded stored text in its place, which may be empty.
     */
    String getAppDescription() {
        return readString("aD", "<body style='background-color:#FFFFFF'><h3>App Description</h3><p style='text-align:justify'>Live NetTv, the most comprehensive LIVE TV app that aims to provide best quality services to its users. We do not provide any fake streaming links. Live NetTV provides 250+ live TV channels in various categories. We try our best to keep links up to date. If you are unable to stream a link then make sure your internet is OK and that you are able to stream other links, then report the link to us and we will fix that as soon as possible.</p><p style='text-align:justify'>We claim to be one of the very few genuine TV apps available. We hope you will enjoy our services.</p></body>");
    }

    private void setAppDescription(String value) {
        saveString("aD", value);
    }

    /**
     * Same fallback rule as the description: the built-in markup shows only until an import stores
     * a value.
     */
    String getDisclaimer() {
        return readString("aC", "<body style='background-color:#FFFFFF'><h2 style='text-align:center; margin-top:40px'>DISCLAIMER</h2><p style='text-align:justify'>This application only contains 3rd party links Which are freely available on the World Wide Web. We are not affiliated in any way with the broadcasting channels nor responsible for their content. All content is copyright of the respective owners.</p></body>");
    }

    private void setDisclaimer(String value) {
        saveString("aC", value);
    }

    String getDataUrl() {
        return getBaseUrl() + "data.nettv/";
    }

    /**
     * Only the JSON import calls this private setter.
     */
    private void setVodPath(String value) {
        saveString("vodpath", value);
    }

    String getVodPath() {
        return readString("vodpath", "");
    }

    /**
     * Built the same way as getDataUrl, so it changes as soon as the base URL is re-imported.
     */
    String getRequestUrl() {
        return getBaseUrl() + "request.nettv/";
    }


    /**
     * Same base-plus-suffix rule; no slash is inserted between them.
     */
    String getReportUrl() {
        return getBaseUrl() + "report.nettv/";
    }

    /**
     * Same base-plus-suffix rule as the other builders.
     */
    String getAuthUrl() {
        return getBaseUrl() + "auth.nettv/";
    }

    /**
     * Same base-plus-suffix rule as the other builders.
     */
    String getNewsPersonalUrl() {
        return getBaseUrl() + "newspersonal.nettv/";
    }

    /**
     * Same base-plus-suffix rule as the other builders.
     */
    String getNewsViewsUrl() {
        return getBaseUrl() + "newsviews.nettv/";
    }

    /**
     * Built on the remote base URL instead, so it follows setRemoteBaseUrl and is not affected by
     * either import.
     */
    String getAddUserInfoUrl() {return getRemoteBaseUrl() + "adduserinfo.nettv/";}

    /**
     * Filled from the JSON import or from this setter; 0 when neither has run.
     */
    public void setEventsInterval(int alarmInterval) {
        saveInt("eInterval", alarmInterval);
    }

    public int getEventsInterval() {
        return readInt("eInterval", 0);
    }

    /**
     * Same storage rule as the events interval, under its own key.
     */
    public void setKinveyInterval(int alarmInterval) {
        saveInt("kInterval", alarmInterval);
    }

    public int getKinveyInterval() {
        return readInt("kInterval", 0);
    }

    /**
     * The two key links are independent strings, and both are filled only by the JSON import or
     * these setters.
     */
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

    /**
     * Returns 0 until the first increment, and again after resetClickCount.
     */
    public int getClickCount() {
        return readInt("clickCount", 0);
    }

    /**
     * Reads the current count and writes it back plus one. Because apply updates memory at once,
     * back-to-back calls on one thread each see the previous write. Overlapping calls from several
     * threads can read the same value, so exact counts need calls made one at a time.
     */
    public void incrementClickCount() {
        saveInt("clickCount", getClickCount() + 1);
    }

    /**
     * Stores an explicit 0 rather than removing the key; getClickCount returns 0 either way.
     */
    public void resetClickCount() {
        saveInt("clickCount", 0);
    }

    /**
     * Stored as a long, separate from all int keys. The JSON import also writes it.
     */
    public void setServerLastModified(long value) {
        saveLong("ServerLastModified", value);
    }

    public long getServerLastModified() {
        return readLong("ServerLastModified", 0);
    }

    /**
     * Neither import writes this key, so it stays 0 until this setter is called and can then
     * differ from the server value.
     */
    public void setClientLastModified(long value) {
        saveLong("ClientLastModified", value);
    }

    public long getClientLastModified() {
        return readLong("ClientLastModified", 0);
    }

    /**
     * The VOD timestamp pair works like the general pair: the JSON import fills the server side.
     */
    public void setServerVodLastModified(long value) {
        saveLong("ServerVodLastModified", value);
    }

    public long getServerVodLastModified() {
        return readLong("ServerVodLastModified", 0);
    }


    /**
     * Written only through this setter; 0 until then.
     */
    public void setClientVodLastModified(long value) {
        saveLong("ClientVodLastModified", value);
    }

    public long getClientVodLastModified() {
        return readLong("ClientVodLastModified", 0);
    }

}
