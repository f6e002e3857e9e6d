package com.zalteno.androidnettv;

import android.util.Base64;

/**
 * Class with static method to decode a base 64 encoded link which has an extra suffix at every end. This suffix is removed before passing to decoder.
 *
 */

public class SuffixBase64Decoder {
    public static String decode(String data) {
        // Input is not trimmed, so trailing whitespace is taken as the suffix.
        data = data.substring(0, data.length() - 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        data = new String(bytes);
        return data;
    }
}
