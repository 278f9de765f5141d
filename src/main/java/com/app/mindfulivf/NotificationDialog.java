/*
 * Asks the signed-in user whether to receive notifications and saves the choice on the server and
 * in the session. The allow button sets user_notify to "1"; the not-now button and the cancel icon
 * set it to "0"; each then starts NotificationSetOperation. That task sends adduserNotification
 * with the session user id and reads back the server's user_notify. The echoed value, not the
 * requested one, decides the outcome: "1" or "0" is stored through SessionManager before moving to
 * AllProgrammes, and anything else shows an error and keeps this screen open.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NotificationDialog extends Activity {

    Button btnAllowAccess,btnNotNow;
    ProgressDialog prgDialog;
    NetworkConnection nw;
    /**
     * Set in doInBackground and read in onPostExecute to tell an offline device apart from a
     * failed request.
     */
    Boolean netConnection = false;
    String uid;
    SessionManager sm;
    /**
     * Choice sent to the server; each button sets it right before starting the task, so the
     * default never reaches a request.
     */
    String user_notify="0";
    ImageView iv_cancel;
    TextView tv_en,tv_en_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        nw = new NetworkConnection(this);
        sm = new SessionManager(this);
        // User id taken from the session under "ids" once at creation and sent as user_id.
        uid = sm.getUserDetails().get("ids");
        System.out.println("UID : "+uid);

        prgDialog = new ProgressDialog(NotificationDialog.this);
        prgDialog.setMessage("Please Wait...");
        prgDialog.setCancelable(false);

        tv_en = (TextView) findViewById(R.id.tv_en);
        tv_en_details = (TextView) findViewById(R.id.tv_en_details);

        btnAllowAccess = (Button) findViewById(R.id.btnAllowAccess);
        btnNotNow = (Button) findViewById(R.id.btnNotNow);
        iv_cancel=(ImageView)findViewById(R.id.iv_cancel);

        tv_en.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_en_details.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        btnAllowAccess.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        btnNotNow.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));

        // The cancel icon counts as declining, the same as the not-now button.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_notify="0";
                new NotificationSetOperation().execute();
            }
        });

        btnAllowAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_notify="1";
                new NotificationSetOperation().execute();
            }
        });
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_notify="0";
                new NotificationSetOperation().execute();
            }
        });
    }

    /**
     * Posts the current user_notify choice and applies the server's reply on the UI thread.
     */
    public class NotificationSetOperation extends AsyncTask<String, Void, Void> {
        String status,message;
        /**
         * Notification value echoed by the server; only set on a successful reply.
         */
        String temp_user_notify;

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // With no connection, no request is made and netConnection stays false for
            // onPostExecute.
            if (nw.isConnectingToInternet()) {
                try {
                    // Building Parameters
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("method","adduserNotification"));
                    params.add(new BasicNameValuePair("user_id",uid));
                    params.add(new BasicNameValuePair("user_notify",user_notify));
                    ServiceHandler serviceHandler = new ServiceHandler();
                    // Making a request to url and getting response
                    String json = serviceHandler.makeServiceCall(Constant.ivfUrl, ServiceHandler.GET, params);
                    Log.e("response",json);
                    // JSON Object
                    JSONObject obj = new JSONObject(json);
                    status = obj.getString("status");

                    // Status is matched with contains, so any text holding "Fail" or "Success"
                    // picks that branch.
                    if (status.contains("Fail")) {
                        message = obj.getString("message");
                    } else if (status.contains("Success")) {
                        JSONObject user_info = obj.getJSONObject("user_info");
                        temp_user_notify = user_info.getString("user_notify");
                    }
                } catch (Exception e) {
                    // Any exception while sending or parsing is shown as a server error, and
                    // netConnection is still set true below.
                    status = "Fail";
                    message = "Server Error!!!. Please try later.";
                }
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            prgDialog.dismiss();
            if (!netConnection) {
                Toast toast = Toast.makeText(getApplicationContext(), "Internet is not available. Please turn on and try again.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (status.contains("Success")) {
                // Branches on the server's value: if the user taps allow but the reply holds "0",
                // the "won't receive" toast shows and "0" is stored.
                switch (temp_user_notify)
                {
                    case "1":
                        Toast toast = Toast.makeText(getApplicationContext(), "You will receive notifications from Mindful IVF.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The session setting is saved before AllProgrammes starts, so that screen
                        // sees the new value.
                        sm.setNotifications("1");
                        Intent intent = new Intent(NotificationDialog.this,AllProgrammes.class);
                        startActivity(intent);
                        finish();
                        break;
                    case "0":
                        Toast toast1 = Toast.makeText(getApplicationContext(), "You won't receive notifications form Mindful IVF.", Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                        sm.setNotifications("0");
                        Intent intent1 = new Intent(NotificationDialog.this,AllProgrammes.class);
                        startActivity(intent1);
                        finish();
                        break;
                    // Any value other than "1" or "0" leaves this screen open so the user can
                    // choose again.
                    default:
                        Toast toast2 = Toast.makeText(getApplicationContext(),"Server Error!!!. Please try later.", Toast.LENGTH_LONG);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                        break;
                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }
}
