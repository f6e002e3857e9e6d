package com.zalteno.androidnettv;

import android.util.Base64;

/**
 * Class with static method to decode a base 64 encoded link which has an extra prefix at every start. This prefix is removed before passing to decoder.
 *
 */

public class PrefixBase64Decoder {
    public static String decode(String data) {
        data = data.trim();
        data = data.substring(1);
        // Decodes with the platform default charset; invalid Base64 throws
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        data = new String(bytes);
        return data;
    }
}
