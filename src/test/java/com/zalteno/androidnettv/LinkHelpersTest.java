/*
 * Checks the string helpers that build and decode links: removal of characters at computed
 * positions, id extraction, decoders that drop one extra character before Base64, and IntHasher's
 * fallback. Each case is a fixed input traced to its expected output.
 */
package com.zalteno.androidnettv;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class LinkHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linkBuilderRemovesFourCharactersCountedFromTheTrimmedEnd() {
        // The trimmed input has 36 characters; the result drops k, r, y and 5, at indexes 10, 17,
        // 24 and 31, seven apart with the last four before the final index, and starts with a
        // question mark.
        assertEquals("?abcdefghijlmnopqstuvwxz012346789",
                LinkBuilder.buildQuery(context, "  abcdefghijklmnopqrstuvwxyz0123456789 ", 2));
        // Both extractors read the id query parameter; without it, DateUrlDecoder returns null.
        assertEquals("42", LinkBuilder.extractId("http://h.test/p?a=1&id=42"));
        assertNull(DateUrlDecoder.extractId("http://h.test/p?a=1"));
    }

    @Test
    public void dateUrlDecoderRemovesCharactersByTheGmtDate() throws ParseException {
        String response = "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789";
        // Each deleteCharAt acts on the already shortened text, so the four indexes are positions
        // after earlier removals, not in the original 100 characters.
        String expected = new StringBuilder(response).deleteCharAt(79).deleteCharAt(3).deleteCharAt(75).deleteCharAt(89).toString();
        assertEquals(expected, DateUrlDecoder.decodeWithDate(context, response, "Sun, 06 Nov 1994 08:49:37 GMT", 0));
        // Date text that is not in the HTTP date form fails with ParseException.
        assertThrows(ParseException.class, () -> DateUrlDecoder.decodeWithDate(context, response, "1994-11-06", 0));
    }

    @Test
    public void urlBuilderOffsetGrowsAndDecodersDropTheirExtraCharacter() {
        UrlBuilder builder = new UrlBuilder(context, "abcdefghij");
        // Both calls pass 5, yet they remove g and then i: each removal lands past the given index
        // by an offset that grows with every call.
        builder.removeCharAt(5);
        builder.removeCharAt(5);
        assertEquals("abcdefhj", builder.toString());
        assertEquals("hello", UrlBuilder.decodeBase64("xaGVsbG8="));
        // Surrounding whitespace is trimmed before the first character is dropped; the suffix
        // decoder drops the last character instead.
        assertEquals("hello", PrefixBase64Decoder.decode("  xaGVsbG8=\n"));
        assertEquals("hello", SuffixBase64Decoder.decode("aGVsbG8=x"));
        // Two characters leave one after the drop, which the decoder rejects with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PrefixBase64Decoder.decode("xa"));
    }

    @Test
    public void intHasherHashesNumbersAndFallsBackOtherwise() {
        // A numeric string hashes to 57 here; null or non-numeric text returns the fallback given
        // as the second argument.
        assertEquals(57, new IntHasher("5", -1).getResult());
        assertEquals(-1, new IntHasher(null, -1).getResult());
        assertEquals(9, new IntHasher("five", 9).getResult());
    }
}
