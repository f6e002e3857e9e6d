/*
 * Declares the decoder contract: JSON text into an instance of the given class.
 */
package io.smooch.core.json;

public interface JsonParser {

    interface JsonDecoder {
        <T> T decode(String json, Class<T> type);
    }
}
