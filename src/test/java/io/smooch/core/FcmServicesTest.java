/*
 * Tests the FCM push service and the token listener under Robolectric. Pushes are built as
 * RemoteMessage data maps and handed to a newly set-up FcmService, and the shown notifications are
 * read back from the shadow NotificationManager. SDK state sits in static fields of Smooch, which
 * the application's startup fills in; resetSdk clears them by reflection for tests that need no
 * instance. Token tests call onTokenRefresh, idle the main looper so posted work runs, and re-init
 * Smooch to see whether the token was kept.
 */
package io.smooch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FcmServicesTest {

    /**
     * The JSON payload sent under the "message" key of every push; the notification title and text
     * asserted below come from its name and text fields.
     */
    private static final String MESSAGE = "{\"text\":\"Your stream is back\",\"name\":\"Support\"}";

    /**
     * Undoes the SDK start that the app's LiveNetTV.onCreate made for this test.
     */
    private static void resetSdk() throws Exception {
        // Each named field is made accessible and set to null; passing null as the target object
        // works because these fields are static.
        for (String name : new String[]{"settings", "sdkInstance"}) {
            Field field = Smooch.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Builds Settings for app id "app" with the given FCM project id, which the drop test sets to
     * empty or null.
     */
    private static Settings settings(String projectId) {
        Settings settings = new Settings("app");
        settings.setFirebaseCloudMessagingProjectId(projectId);
        return settings;
    }

    /**
     * A null flag leaves the "smoochNotification" key out entirely, giving a third case beside
     * "true" and "false"; every call sets up a new service instance.
     */
    private static void push(String smoochNotification) {
        Map<String, String> data = new HashMap<>();
        if (smoochNotification != null) {
            data.put("smoochNotification", smoochNotification);
        }
        data.put("message", MESSAGE);
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void smoochPushShowsTheMessageAndTellsTheSdk() {
        push("true");

        // A flagged push is counted exactly once by the SDK, and the first notification carries
        // the name and text from MESSAGE as title and text.
        assertEquals(1, Smooch.getSdkInstance().getNotificationsReceived());
        Notification notification = notifications().get(0);
        assertEquals("Support", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your stream is back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void smoochPushShowsWithoutSdkInstance() throws Exception {
        // With both static fields cleared there is no SDK instance, yet the flagged push must
        // still produce one notification.
        resetSdk();
        push("true");

        assertEquals(1, notifications().size());
    }

    @Test
    public void otherPushesShowNothing() {
        push("false");
        push(null);

        assertTrue(notifications().isEmpty());
        // Neither a "false" flag nor a missing flag shows a notification or counts as received.
        assertEquals(0, Smooch.getSdkInstance().getNotificationsReceived());
    }

    @Test
    public void refreshedTokenIsKeptOnTheMainThreadAndAfterRestart() {
        Robolectric.setupService(FcmInstanceIDListenerService.class).onTokenRefresh();
        // Directly after the refresh the token is still null, so storing it is posted to the main
        // looper; idle runs that posted work.
        assertNull(Smooch.getSdkInstance().getFirebaseCloudMessagingToken());
        shadowOf(Looper.getMainLooper()).idle();

        // Re-initialising with the same settings checks that the stored token survives a restart
        // and equals the one FirebaseInstanceId reports.
        Smooch.init(RuntimeEnvironment.getApplication(), Smooch.getSettings());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Smooch.getSdkInstance().getFirebaseCloudMessagingToken());
    }

    @Test
    public void refreshedTokenIsDroppedWithoutSettingsAutoRegistrationOrProjectId() throws Exception {
        // Each refresh meets a different blocking condition: no settings after the reset,
        // auto-registration off, an empty project id and a null project id; the looper is idled
        // once afterwards so all posted work runs before the check.
        resetSdk();
        FcmInstanceIDListenerService service = Robolectric.setupService(FcmInstanceIDListenerService.class);
        service.onTokenRefresh();
        Settings off = settings("project");
        off.setFirebaseCloudMessagingAutoRegistrationEnabled(false);
        Smooch.init(RuntimeEnvironment.getApplication(), off);
        service.onTokenRefresh();
        Smooch.init(RuntimeEnvironment.getApplication(), settings(""));
        service.onTokenRefresh();
        Smooch.init(RuntimeEnvironment.getApplication(), settings(null));
        service.onTokenRefresh();

        shadowOf(Looper.getMainLooper()).idle();

        assertNull(Smooch.getSdkInstance().getFirebaseCloudMessagingToken());
    }
}
