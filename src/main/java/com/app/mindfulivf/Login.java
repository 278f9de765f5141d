/*
 * Signs a user in from an email and password form and offers links to sign-up, the landing screen
 * and password recovery. The login button checks the fields locally, then starts LoginOperation,
 * which sends a SignIn request carrying the stored push registration id from a background thread.
 * On success the task writes the user details, purchase flags and notification setting into
 * SessionManager, then opens AllProgrammes in a fresh task. Both inner tasks read the outer fields
 * (inputs, nw, sm, prgDialog) and share the netConnection flag between their background and UI
 * steps, so onCreate must run before either task is started.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mindfulivf.utils.ForgotPasswordActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity {
    SessionManager sm;
    NetworkConnection nw;
    /**
     * Written in doInBackground and read in onPostExecute of whichever task ran last; AsyncTask
     * orders these two steps, so the UI step sees the background value.
     */
    Boolean netConnection = false;
    EditText emailEditText, passwordEditText;
    String userEmail, userPassword;

    TextView signBtn, tv_login, tv_forgotPassword, toolbar_title;
    Button loginBtn;

    /**
     * Push registration id read once in onCreate and sent as reg_id with every sign-in.
     */
    String regID;
    private Toolbar mToolbar;
    ImageView iv_back,back;
    /**
     * Shared by both tasks: shown in onPreExecute and dismissed first thing in onPostExecute.
     */
    ProgressDialog prgDialog;
    /**
     * Read only by ForgotPasswordOperation, which dismisses it on success, so it must be assigned
     * before that task runs.
     */
    Dialog dialog;
    /**
     * Address sent by ForgotPasswordOperation and passed on to ResetPassword; it is not filled
     * from emailEditText.
     */
    String email;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        nw = new NetworkConnection(this);
        sm = new SessionManager(this);

        regID = sm.getGCM_ID().get("gcmid");

        prgDialog = new ProgressDialog(Login.this);
        prgDialog.setMessage("Please Wait...");
        // Not cancelable, so back or an outside touch cannot hide it while a request is in flight.
        prgDialog.setCancelable(false);

        signBtn = (TextView) findViewById(R.id.signBtn);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("LOGIN");

        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));

        iv_back = (ImageView) findViewById(R.id.iv_back);
        back = (ImageView) findViewById(R.id.back);

        iv_back.setVisibility(View.VISIBLE);

        // Sign-up opens SignUpActivity with sign_up_type "email" and closes this screen, so back
        // from sign-up does not return here.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, SignUpActivity.class);
                intent.putExtra("sign_up_type", "email");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });

        emailEditText = (EditText) findViewById(R.id.emailETxt);
        passwordEditText = (EditText) findViewById(R.id.passwordETxt);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forgotPassword = (TextView) findViewById(R.id.tv_forgotPassword);
        tv_login.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_forgotPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));


        // Inputs are checked in order: both must be non-empty before the email format is tested.
        // For example, a malformed email with an empty password shows "fill the entire form", not
        // the invalid-email message.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userEmail = emailEditText.getText().toString();
                userPassword = passwordEditText.getText().toString();

                if (ValidateUser.isNotNull(userEmail) && ValidateUser.isNotNull(userPassword)) {
                    if (ValidateUser.validate(userEmail)) {
                        // A new task is made on each tap because an AsyncTask instance can be
                        // executed only once.
                        new LoginOperation().execute();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please enter valid email address.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill the entire form.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        tv_forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });

    }

    public void onBackPressed() {
        // super.onBackPressed finishes this activity; LandingActivity is still started afterwards,
        // so back always leads to the landing screen.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }




    /**
     * Runs the sign-in request off the UI thread and holds the parsed answer in its fields until
     * onPostExecute uses them.
     */
    public class LoginOperation extends AsyncTask<String, Void, Void> {
        String status, user_id, user_email_address, user_notify, message;
        /**
         * These two start at "0", so the session receives "0" for them when no purchase array
         * arrives; the other program fields stay null in that case.
         */
        String program_3 = "0";
        String program_4 = "0";
        String program_11, program_12, program_13, program_14, program_15, program_16, program_17, program_18, program_22, program_23, program_25, program_26;

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // When offline, no request is made and netConnection is set false, which onPostExecute
            // turns into the internet toast.
            if (nw.isConnectingToInternet()) {
                try {
                    // Building Parameters
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("method", "SignIn"));
                    params.add(new BasicNameValuePair("email", userEmail));
                    params.add(new BasicNameValuePair("password", userPassword));
                    params.add(new BasicNameValuePair("reg_id", regID));
                    ServiceHandler serviceHandler = new ServiceHandler();
                    // Making a request to url and getting response
                    String json = serviceHandler.makeServiceCall(Constant.ivfUrl, ServiceHandler.GET, params);
                    Log.e("response", json);
                    // JSON Object
                    JSONObject obj = new JSONObject(json);
                    status = obj.getString("status");

                    // contains is used, so any status text holding "Fail" or "Success" takes that
                    // branch.
                    if (status.contains("Fail")) {
                        message = obj.getString("message");
                    } else if (status.contains("Success")) {
                        JSONObject user_info = obj.getJSONObject("user_info");
                        user_id = user_info.getString("user_id");
                        user_email_address = user_info.getString("user_email_address");
                        user_notify = user_info.getString("user_notify");

                        // The key is read as the server names it, and only an array is read; any
                        // other value leaves the program fields at their defaults.
                        if (obj.get("purchseData") instanceof JSONArray) {
                            JSONArray purchaseData = obj.getJSONArray("purchseData");
                            // Each element overwrites the same fields, so with several elements
                            // the last one's values are kept. For example, two elements with
                            // program_no_3 "0" then "1" leave program_3 as "1".
                            for (int j = 0; j < purchaseData.length(); j++) {
                                JSONObject innerObject = purchaseData.getJSONObject(j);
                                program_3 = innerObject.getString("program_no_3");
                                program_4 = innerObject.getString("program_no_4");
                                program_11 = innerObject.getString("program_no_11");
                                program_12 = innerObject.getString("program_no_12");
                                program_13 = innerObject.getString("program_no_13");
                                program_14 = innerObject.getString("program_no_14");
                                program_15 = innerObject.getString("program_no_15");
                                program_16 = innerObject.getString("program_no_16");
                                program_17 = innerObject.getString("program_no_17");
                                program_18 = innerObject.getString("program_no_18");
                                program_22 = innerObject.getString("program_no_22");
                                program_23 = innerObject.getString("program_no_23");
                                program_25 = innerObject.getString("program_no_25");
                                program_26 = innerObject.getString("program_no_26");
                                System.out.println("Purchase : " + program_3 + " , " + program_4);
                            }
                        }
                    }
                } catch (Exception e) {
                    // No answer, or one that cannot be read, is shown as a server error.
                    status = "Fail";
                    message = "Server error. Please try again.";
                }
                // Set true even when the request or parsing failed, so a failure shows its message
                // rather than the offline toast.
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
                System.out.println("Details : " + user_id);
                // The session is filled (user, purchase flags, notification setting) before the
                // next screen starts, so AllProgrammes reads the new values.
                sm.createLoginSession(user_id, user_email_address, user_notify);
                sm.inAppPurchaseSession(program_3, program_4);
                sm.inAppPurchaseSession11to18(program_11, program_12, program_13, program_14, program_15, program_16, program_17, program_18, program_22, program_23, program_25, program_26);
                sm.setNotifications(user_notify);
                Intent intent = new Intent(Login.this, AllProgrammes.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the CLEAR_TOP added above, so the effective flags are NEW_TASK
                // and CLEAR_TASK, which drop this screen and everything under it from the back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends a forgotpassword request for the outer email field and, on success, opens
     * ResetPassword with that address.
     */
    public class ForgotPasswordOperation extends AsyncTask<String, Void, Void> {
        String status, mail, message;

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            if (nw.isConnectingToInternet()) {
                try {
                    // Building Parameters
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("method", "forgotpassword"));
                    params.add(new BasicNameValuePair("email", email));
                    ServiceHandler serviceHandler = new ServiceHandler();
                    // Making a request to url and getting response
                    String json = serviceHandler.makeServiceCall(Constant.ivfUrl, ServiceHandler.GET, params);
                    Log.e("response", json);
                    // JSON Object
                    JSONObject obj = new JSONObject(json);
                    status = obj.getString("status");

                    // A failure may carry message, result or both; result is read second, so it
                    // wins when both are present.
                    if (status.contains("Fail")) {
                        if (obj.has("message")) {
                            message = obj.getString("message");
                        }
                        if (obj.has("result")) {
                            message = obj.getString("result");
                        }
                    } else if (status.contains("Success")) {
                        // On success the server's mail value is stored, while the next screen is
                        // given the outer email field.
                        mail = obj.getString("mail");
                    }
                } catch (Exception e) {
                    status = "Fail";
                    message = "Server error. Please try again.";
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
                Toast toast = Toast.makeText(getApplicationContext(), "Temporary password has been sent to you email.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The dialog is closed before ResetPassword starts; this screen stays open beneath
                // it.
                dialog.dismiss();
                Intent intent = new Intent(Login.this, ResetPassword.class);
                intent.putExtra("email", email);
                startActivity(intent);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }
}
