/*
 * Turns a server response into a query string. It trims the response, deletes four characters at
 * positions set by id, and adds a leading "?". extractId reads the id query parameter of a URL.
 */
package com.zalteno.androidnettv;

import android.content.Context;
import android.net.UrlQuerySanitizer;

public class LinkBuilder {

    static String buildQuery(Context context, String response, int id) {
        response = response.trim();

        UrlBuilder urlBuilder = new UrlBuilder(context, response);

        // slen is the last index of the trimmed text and is fixed before any deletion. The four
        // positions are therefore id + 3, 11, 19 and 27 back from the original end, each then
        // shifted by UrlBuilder's growing offset. With id 0 and a 100-character response, the base
        // indices are 96, 88, 80 and 72.
        int slen = response.length() - 1;
        urlBuilder.removeCharAt(slen - (id + 3));
        urlBuilder.removeCharAt(slen - (id + 11));
        urlBuilder.removeCharAt(slen - (id + 19));
        urlBuilder.removeCharAt(slen - (id + 27));

        return "?" + urlBuilder.toString();
    }

    static String extractId(String url) {

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
        return sanitizer.getValue("id");
    }
}
