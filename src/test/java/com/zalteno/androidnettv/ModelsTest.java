/*
 * Checks the two model types: StreamInfo's copy constructor returns each of its eleven fields from
 * its own getter, and AdPlacement built from JSON requires all five keys and a numeric status.
 */
package com.zalteno.androidnettv;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ModelsTest {

    @Test
    public void streamInfoCopyKeepsEveryFieldInPlace() {
        // Every field has a distinct value, so two fields swapped in the copy would fail one of
        // the asserts.
        StreamInfo copy = new StreamInfo(new StreamInfo(7, "name", 2, "url", "agent", "referer", "thumbnail", "logo",
                "poster", "playerUrl", "streamUrl"));
        assertEquals(7, copy.getId());
        assertEquals("name", copy.getName());
        assertEquals(2, copy.getType());
        assertEquals("url", copy.getUrl());
        assertEquals("agent", copy.getUserAgent());
        assertEquals("referer", copy.getReferer());
        assertEquals("thumbnail", copy.getThumbnail());
        assertEquals("logo", copy.getLogo());
        assertEquals("poster", copy.getPoster());
        assertEquals("playerUrl", copy.getPlayerUrl());
        assertEquals("streamUrl", copy.getStreamUrl());
    }

    @Test
    public void adPlacementNeedsEveryKey() throws JSONException {
        String json = "{name:'admob', placement_id:'unit', provider:1, type:2, status:3}";
        AdPlacement placement = new AdPlacement(new JSONObject(json));
        assertEquals("unit", placement.getPlacementId());
        assertEquals(2, placement.getType());
        assertEquals(3, placement.getStatus());
        // Each key is removed in turn from a fresh object, and each removal must throw
        // JSONException; the key serves as the failure message.
        for (String key : new String[]{"name", "placement_id", "provider", "type", "status"}) {
            JSONObject object = new JSONObject(json);
            object.remove(key);
            assertThrows(key, JSONException.class, () -> new AdPlacement(object));
        }
        // A non-numeric status also throws, so status is read as a number and not converted from
        // text.
        assertThrows(JSONException.class, () -> new AdPlacement(new JSONObject(json.replace("status:3", "status:'on'"))));
    }
}
