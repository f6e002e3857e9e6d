/*
 * Mutable wrapper around a StringBuilder that deletes characters at positions shifted by an offset
 * read from a string resource. It also has a helper that Base64-decodes text after dropping its
 * first character.
 */
package com.zalteno.androidnettv;

import android.content.Context;
import android.util.Base64;

import com.lalink48.livenettv.R;

import java.io.UnsupportedEncodingException;

class UrlBuilder {

    private StringBuilder stringBuilder;
    private int offset = 0;

    UrlBuilder(Context context, String text) {

        stringBuilder = new StringBuilder(text);

        // The resource text must be an integer; otherwise parseInt throws NumberFormatException
        // and construction fails.
        offset = Integer.parseInt(context.getResources().getString(R.string.j5));
    }

    void removeCharAt(int index) {
        // The offset grows before each deletion. With a resource value b, the first call deletes
        // at index + b + 1, the second at index + b + 2, and so on. A position outside the text
        // throws StringIndexOutOfBoundsException.
        offset++;
        stringBuilder.deleteCharAt(offset + index);
    }

    @Override
    public String toString() {
        return stringBuilder.toString();
    }

    public static String decodeBase64(String data) {
        String url = "";
        try {
            // Flag 0 is Base64.DEFAULT. Invalid Base64 throws IllegalArgumentException, which is
            // not caught here; the caught encoding exception leaves the empty string as the
            // result.
            byte[] bytes = Base64.decode(data.substring(1), 0);
            url = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public int getLength() {
        return stringBuilder.length();
    }
}
