/*
 * Handles two push events. A new token is saved in the session and in the ah_firebase preferences,
 * then broadcast locally as registrationComplete. A data message's "message" field is added to
 * Constant.notificationList, broadcast locally as pushNotification and shown as a notification
 * that opens Notifications.
 */
package com.app.mindfulivf.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.app.mindfulivf.Constant;
import com.app.mindfulivf.Notifications;
import com.app.mindfulivf.SessionManager;
import com.app.mindfulivf.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the push token and push messages.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		// The token is the reg_id of the next sign-up or log-in.
		new SessionManager(this).GCMregID(token);
		getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", token).commit();

		Intent registrationComplete = new Intent("registrationComplete");
		registrationComplete.putExtra("token", token);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String message = remoteMessage.getData().get("message");
		// Messages without a "message" data field, such as notification-only pushes with an empty
		// data map, are dropped here.
		if (message == null) {
			return;
		}
		Constant.notificationList.add(message);

		Intent pushNotification = new Intent("pushNotification");
		pushNotification.putExtra("message", message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

		// NotificationUtils posts every message under one id, so a new message replaces the one
		// already shown.
		NotificationUtils.showNotificationMessage(getApplicationContext(), "Mindful IVF",
				message, new Intent(getApplicationContext(), Notifications.class));
	}
}
