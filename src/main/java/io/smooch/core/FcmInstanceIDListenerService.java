/*
 * Reacts to a Firebase token refresh by reading the new token, logging it and passing it to
 * Smooch.setFirebaseCloudMessagingToken, but only when the conditions below hold.
 */
package io.smooch.core;

import android.os.Handler;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.smooch.core.utils.StringUtils;

public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {

    final private String logTag = "InstanceIDService";
    /**
     * new Handler() binds to the Looper of the thread that constructs the service, so posted work
     * runs on that thread.
     */
    final private Handler handler = new Handler();

    @Override
    public void onTokenRefresh() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        Settings settings = Smooch.getSettings();

        Log.d(logTag, "Refreshed token: " + token);

        // Skipped, leaving the token only logged, when Smooch has no settings yet,
        // auto-registration is off, or the project id is empty by StringUtils.isEmpty.
        if (settings != null && settings.isFirebaseCloudMessagingAutoRegistrationEnabled() && !StringUtils.isEmpty(Smooch.getFirebaseCloudMessagingProjectId())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Smooch.setFirebaseCloudMessagingToken(token);
                }
            });
        }
    }
}
