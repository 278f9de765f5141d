package com.app.mindfulivf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.app.mindfulivf.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    @Test
    public void newTokenIsStoredAnnouncedAndSentAtTheNextLogIn() throws Exception {
        signedInUser("ann@example.com");
        open(AllProgrammes.class);
        service.onNewToken("token-7");
        waitFor(() -> FirebaseMessaging.getInstance().isSubscribed("global"));
        assertEquals("token-7", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));

        call("method", "register", "email", "bob@example.com", "password", "secret1");
        Login login = open(Login.class);
        type(login, R.id.emailETxt, "bob@example.com");
        type(login, R.id.passwordETxt, "secret1");
        click(login, R.id.loginBtn);
        waitForStart(AllProgrammes.class);
        assertEquals("token-7", server.regId("bob@example.com"));
    }

    @Test
    public void messageIsListedAnnouncedAndShownAndOpensNotifications() throws Exception {
        final List<String> announced = new ArrayList<String>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Breathe in")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Breathe in"), announced);

        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.getAllNotifications().get(0).contentIntent).getSavedIntent();
        Notifications screen = open(Notifications.class, tap);
        ListView list = (ListView) screen.findViewById(R.id.list_notifications);
        assertEquals("Breathe in", list.getAdapter().getItem(0));

        click(screen, R.id.iv_cancel);
        waitForStart(SplashActivity.class);

        signedInUser("ann@example.com");
        open(AllProgrammes.class);
        assertEquals(0, shown.size());
        assertTrue(Constant.notificationList.contains("Breathe in"));
    }
}
