// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served): a Service whose subclass
// takes new tokens and messages. No push service delivers any here; a test calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
