/*
 * Checks the thin wrappers around decoded model data. JSON strings are decoded by the JsonFactory
 * decoder into data classes, wrapped, and read back through the wrappers' getters. Cases cover
 * ConversationEvent's timestamp conversion and nested profile, Coordinates, Integration type,
 * MessageAction equality and read-only metadata, and the defaults of a new Settings.
 */
package io.smooch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.smooch.core.json.JsonFactory;
import io.smooch.core.model.ConversationData;
import io.smooch.core.model.IntegrationData;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class ModelWrappersTest {

    /**
     * The target class chooses which data type the shared decoder builds from the JSON text.
     */
    private static <T> T decode(String json, Class<T> type) {
        return JsonFactory.getDecoder().decode(json, type);
    }

    private static ConversationEvent event(String json) {
        return new ConversationEvent(decode(json, ConversationData.class));
    }

    @Test
    public void conversationEventReadsItsData() {
        ConversationEvent event = event("{\"role\":\"appMaker\",\"type\":\"conversation:read\",\"appMakerLastRead\":1.5}");

        assertNull(event.getName());
        assertNull(event.getAvatarUrl());
        assertEquals("appMaker", event.getRole());
        assertEquals("conversation:read", event.getType());
        // appMakerLastRead is taken as seconds: 1.5 becomes 1500 milliseconds, hence new
        // Date(1500).
        assertEquals(new Date(1500), event.getAppMakerLastRead());
        // The name is read from the nested userProfile object; the event above has none, so its
        // name and avatar URL are null.
        assertEquals("Ann", event("{\"userProfile\":{\"name\":\"Ann\"}}").getName());
    }

    @Test
    public void appMakerLastReadIsNullWhenNotPositive() {
        // Zero, negative and absent values all give null instead of a Date at or before the epoch.
        assertNull(event("{\"appMakerLastRead\":0}").getAppMakerLastRead());
        assertNull(event("{\"appMakerLastRead\":-2}").getAppMakerLastRead());
        assertNull(event("{}").getAppMakerLastRead());
    }

    @Test
    public void coordinatesAndIntegrationReadTheirData() {
        Coordinates coordinates = new Coordinates(48.1, 11.6);
        // A delta of 0 demands the exact doubles passed to the constructor.
        assertEquals(48.1, coordinates.getLat(), 0);
        assertEquals(11.6, coordinates.getLong(), 0);
        assertEquals("fcm", new Integration(decode("{\"type\":\"fcm\"}", IntegrationData.class)).getType());
    }

    @Test
    public void messageActionsWriteThroughAndCompareByData() {
        MessageAction action = new MessageAction();
        action.setText("Buy");
        action.setAmount(500);
        action.setMetadata(Collections.<String, Object>singletonMap("plan", "year"));
        MessageAction same = new MessageAction();
        same.setText("Buy");
        same.setAmount(500);
        same.setMetadata(Collections.<String, Object>singletonMap("plan", "year"));

        assertEquals("Buy", action.getData().getText());
        assertEquals(500, action.getAmount());
        // Actions with equal text, amount and metadata must be equal and hash alike; setting a URI
        // on one of them breaks equality, so the URI takes part in the comparison.
        assertEquals(action, same);
        assertEquals(action.hashCode(), same.hashCode());
        same.setUri("https://example.invalid/pay");
        assertNotEquals(action, same);
        // A fresh action has null metadata rather than an empty map.
        assertNull(new MessageAction().getMetadata());
        try {
            // Writing into the returned metadata must throw UnsupportedOperationException;
            // reaching fail means the write went through.
            action.getMetadata().put("plan", "month");
            fail("metadata must be read-only");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void settingsDefaults() {
        Settings settings = new Settings("app");

        assertEquals("app", settings.getAppId());
        assertNull(settings.getAuthCode());
        assertNull(settings.getServiceBaseUrl());
        assertNull(settings.getFileProviderAuthorities());
        assertNull(settings.getFirebaseCloudMessagingProjectId());
        // Auto-registration is on by default, while every other string setting besides the app id
        // starts as null.
        assertTrue(settings.isFirebaseCloudMessagingAutoRegistrationEnabled());
    }
}
