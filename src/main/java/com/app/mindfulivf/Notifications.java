/*
 * Shows the entries of Constant.notificationList as a plain list using the simple_text row layout.
 * The cancel icon restarts the app at SplashActivity in a new task and closes this screen.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

public class Notifications extends Activity {
    ListView list_notifications;
    ArrayAdapter<String> arrayAdapter;
    ImageView iv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        list_notifications = (ListView) findViewById(R.id.list_notifications);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

        // The adapter is built from the shared list once, when the screen is created.
        arrayAdapter = new ArrayAdapter<>(Notifications.this, R.layout.simple_text, Constant.notificationList);
        list_notifications.setAdapter(arrayAdapter);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Notifications.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags overrides the CLEAR_TOP added above, leaving NEW_TASK and CLEAR_TASK,
                // so the splash screen starts with an empty back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });
    }
}
