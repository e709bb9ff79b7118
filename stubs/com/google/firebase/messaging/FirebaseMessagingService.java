/*
 * STAND-IN for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
 * served). Only the members the app's push service uses: the service that receives pushes and
 * new tokens. Nothing connects it to Firebase here: whatever delivers a push (the tests, a
 * device's messaging client) calls onMessageReceived / onNewToken on the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
