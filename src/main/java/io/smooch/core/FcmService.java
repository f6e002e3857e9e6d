/*
 * Turns incoming Firebase data messages into Smooch notifications: onMessageReceived passes each
 * message's data map to triggerSmoochNotification, which acts only on maps whose
 * "smoochNotification" entry equals "true".
 */
package io.smooch.core;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.smooch.core.json.JsonFactory;
import io.smooch.core.json.JsonParser;
import io.smooch.core.model.MessageData;
import io.smooch.core.utils.StringUtils;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {
    private final static JsonParser.JsonDecoder parser = JsonFactory.getDecoder();

    /**
     * Public and static, so it can be called with any data map and Context; the values it reads
     * are cast to String, so other value types throw ClassCastException.
     */
    public static void triggerSmoochNotification(Map data, Context context) {
        if (StringUtils.isEqual((String) data.get("smoochNotification"), "true")) {
            String messageJSON = (String) data.get("message");

            SdkInstance sdkInstance = Smooch.getSdkInstance();
            // Decoding happens before the SdkInstance check, and the notification is shown even
            // when no instance exists.
            MessageData message = parser.decode(messageJSON, MessageData.class);

            if (sdkInstance != null) {
                sdkInstance.onNotificationReceived();
            }

            NotificationHelper.showNotification(context, message);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        triggerSmoochNotification(message.getData(), this);
    }
}
