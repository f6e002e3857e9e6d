/*
 * Rebuilds a string by deleting four characters whose positions come from a date. The date text is
 * parsed, its GMT day, month and year become offsets, and UrlBuilder removes one character per
 * offset, counted back from the end. extractId reads the id query parameter of a URL.
 */
package com.zalteno.androidnettv;

import android.content.Context;
import android.net.UrlQuerySanitizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUrlDecoder {
    static String decodeWithDate(Context context, String response, String timeStr, int id) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // The text must match the pattern in US English, as in an HTTP date header; anything else
        // throws ParseException to the caller.
        calendar.setTime(formatter.parse(timeStr));
        // Setting the zone after setTime makes the get calls below return GMT fields, not fields
        // in the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        int d2 = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based. For 5 March 2019 GMT this gives d2 = 5, m2 = 2 + 1 + 10 =
        // 13, y1 = 2019, m3 = 20 and m4 = 19. The substrings need a four-digit year.
        int m2 = calendar.get(Calendar.MONTH) + 1 + 10;
        int y1 = calendar.get(Calendar.YEAR);
        int m3 = Integer.parseInt(String.valueOf(y1).substring(0, 2)),
                m4 = Integer.parseInt(String.valueOf(y1).substring(2, 4));


        UrlBuilder urlBuilder = new UrlBuilder(context, response);
        // Each position is taken from the current length, which drops by one after every removal,
        // and UrlBuilder adds its own growing offset, so the order of these four calls changes the
        // result.
        urlBuilder.removeCharAt(urlBuilder.getLength() - 3 - m3);
        urlBuilder.removeCharAt(urlBuilder.getLength() - 4 - m4);
        urlBuilder.removeCharAt(urlBuilder.getLength() - 5 - m2);
        urlBuilder.removeCharAt(urlBuilder.getLength() - 6 - d2);


        return urlBuilder.toString();
    }

    /**
     * Returns the value of the id query parameter, or null when the URL has none.
     */
    static String extractId(String url) {
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
        return sanitizer.getValue("id");
    }
}
