/*
 * Supplies JsonParser.JsonDecoder instances; each call returns a new decoder, but all of them
 * share the one static Gson, which is thread-safe.
 */
package io.smooch.core.json;

import com.google.gson.Gson;

/**
 * Hands JSON decoding on to Gson.
 */
public final class JsonFactory {

    private static final Gson gson = new Gson();

    private JsonFactory() {
    }

    public static JsonParser.JsonDecoder getDecoder() {
        return new JsonParser.JsonDecoder() {
            @Override
            public <T> T decode(String json, Class<T> type) {
                return gson.fromJson(json, type);
            }
        };
    }
}
