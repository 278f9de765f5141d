/*
 * Posts one notification at a time under a fixed id, so each new message replaces the last, and a
 * tap opens the given activity. clearNotifications cancels every notification the app has shown.
 */
package com.app.mindfulivf.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.mindfulivf.R;

/**
 * Shows push messages in the notification area and clears them.
 */
public class NotificationUtils {

	private static final String CHANNEL_ID = "mindfulivf";
	private static final int NOTIFICATION_ID = 100;

	public static void showNotificationMessage(Context context, String title,
			String message, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// NEW_TASK is needed because the intent may be started from a non-activity context such as
		// the messaging service; CLEAR_TOP brings an open copy of the target forward and closes
		// screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Calling this on each post adds no second channel, since creating an existing channel
			// id again does not duplicate it.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					"Mindful IVF", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.programmes1).setContentTitle(title)
				.setContentText(message).setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	// Removes the app's shown notifications.
	public static void clearNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
