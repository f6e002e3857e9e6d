// Stand-in for Firebase Cloud Messaging's service (Google's servers and Play services can't run
// here): only the members the project calls. The host delivers a push by calling
// onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
