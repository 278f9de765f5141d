/*
 * Registers a new account by email and password, then signs the user in locally. initSignUp checks
 * the form and starts SignUpOperation, which sends the credentials with the stored GCM
 * registration id to Constant.ivfUrl using method register. On a Success status the task writes
 * the login, purchase and notification values through SessionManager, then opens
 * NotificationDialog as a fresh task. On any other status it shows the server's message. The back
 * arrow and back key go to LandingActivity, and the login link goes to Login.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignUpActivity extends Activity {

	EditText emailEditText, passwordEditText, passwordETxt1;
	/**
	 * userEmail and userPassword are set in initSignUp on the UI thread and read later by
	 * SignUpOperation. regID and f_email are read once in onCreate.
	 */
	String userEmail, userPassword, userPassword1, sign_up_type, f_email, regID;
	Button sign_upBtn;
	TextView tv_signUp, tv_tc, loginBtn, toolbar_title;
	ProgressDialog prgDialog;
	NetworkConnection nw;
	Boolean netConnection = false;
	SessionManager sm;
	private Toolbar mToolbar;
	ImageView back, iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		nw = new NetworkConnection(this);
		sm = new SessionManager(this);

		// get registration id
		HashMap<String, String> userdetails = sm.getGCM_ID();
		// Null when SessionManager has never stored a GCM id, because getGCM_ID defaults to null.
		// The value is still sent as reg_id.
		regID = userdetails.get(SessionManager.KEY_GCMID);

		// Instantiate Progress Dialog object
		prgDialog = new ProgressDialog(this);
		// Set Progress Dialog Text
		prgDialog.setMessage("Please Wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);

		back = (ImageView) findViewById(R.id.back);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setText("SIGN UP WITH EMAIL");
		toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent goHomeActivity = new Intent(getApplicationContext(),
						LandingActivity.class);
				startActivity(goHomeActivity);
				finish();

				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

			}
		});

		emailEditText = (EditText) findViewById(R.id.emailETxt);
		passwordEditText = (EditText) findViewById(R.id.passwordETxt);
		passwordETxt1 = (EditText) findViewById(R.id.passwordETxt1);
		sign_upBtn = (Button) findViewById(R.id.sign_upBtn);

		loginBtn = (TextView) findViewById(R.id.loginBtn);
		tv_signUp = (TextView) findViewById(R.id.tv_signUp);
		tv_tc = (TextView) findViewById(R.id.tv_tc);

		loginBtn.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		tv_signUp.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		tv_tc.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));

		// If user signup from facebook then get the facebook details and auto
		// insert in email fields
		sign_up_type = getIntent().getStringExtra("sign_up_type");

		// Only the "facebook" type fills in the email field, using the f_email extra. Any other
		// type leaves the field for the user to type.
		if (sign_up_type.equals("facebook")) {
			f_email = getIntent().getStringExtra("f_email");
			emailEditText.setText(f_email);
		}

		loginBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent gologinActivity = new Intent(SignUpActivity.this,
						Login.class);
				startActivity(gologinActivity);
				finish();

			}
		});

		sign_upBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				initSignUp();
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent goHomeActivity = new Intent(getApplicationContext(),
				LandingActivity.class);
		startActivity(goHomeActivity);
		finish();
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	/**
	 * Checks run in order and stop at the first failure: empty email or password, then email
	 * format, then password match. The confirm field is not checked for emptiness on its own, but
	 * a blank confirm with a typed password fails the match, e.g. "pass1" against "" shows the
	 * confirm prompt.
	 */
	private void initSignUp() {

		// Get Email Edit View Value
		userEmail = emailEditText.getText().toString();

		// Get Password Edit View Value
		userPassword = passwordEditText.getText().toString();
		// None of the three values is trimmed, unlike on the reset screen, so spaces around the
		// email or password are validated and sent as typed.
		userPassword1 = passwordETxt1.getText().toString();

		if ((!ValidateUser.isNotNull(userEmail))
				|| (!ValidateUser.isNotNull(userPassword))) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Please fill the entire form.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (!ValidateUser.validate(userEmail)) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Please enter valid email address.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			if (!userPassword.equals(userPassword1)) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Please Enter Confirm Password", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Call Async task to register a new user
				new SignUpOperation().execute();
			}
		}

	}

	// Post parameters to register user and get response
	public class SignUpOperation extends AsyncTask<String, Void, Void> {

		/**
		 * status becomes "Fail", with the server error as message, if the request or parsing
		 * throws, which sends onPostExecute to the failure toast.
		 */
		String status, message, user_id;

		/**
		 * Shown before the request and dismissed first in onPostExecute on every path.
		 * setCancelable(false) in onCreate stops the user from closing it while the request runs.
		 */
		@Override
		protected void onPreExecute() {
			// Passing information to prgDialog
			prgDialog.show();
		}

		@Override
		protected Void doInBackground(String... args) {

			// check connectivity
			if (nw.isConnectingToInternet()) {
				try {
					List<NameValuePair> nameValuePairs;
					ServiceHandler sh = new ServiceHandler();
					nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("method",
							"register"));
					nameValuePairs.add(new BasicNameValuePair("email",
							userEmail));
					nameValuePairs.add(new BasicNameValuePair("password",
							userPassword));
					nameValuePairs.add(new BasicNameValuePair("reg_id", regID));
					nameValuePairs.add(new BasicNameValuePair("reg_type",
							"Android"));
					String result = sh.makeServiceCall(Constant.ivfUrl,
							ServiceHandler.GET, nameValuePairs);
					Log.e("response", result);
					JSONObject jsonObj = new JSONObject(result);
					// A reply with no "status" key makes getString throw, so the catch turns it
					// into a Fail with the server-error text.
					status = jsonObj.getString("status");

					// On "Fail", the text is read only from "message". If that key is missing,
					// getString throws and the server error below is shown.
					if (status.contains("Fail")) {
						message = jsonObj.getString("message");
					} else if (status.contains("Success")) {
						// A Success reply without "user_id" also throws here, so the catch turns
						// it into a Fail as well.
						user_id = jsonObj.getString("user_id");
					}
				} catch (Exception e) {
					status = "Fail";
					message = "Server error. Please try again.";
				}
				// True even when the catch ran, so a failed request shows its message rather than
				// the no-internet toast.
				netConnection = true;
			} else {
				netConnection = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			prgDialog.dismiss();

			if (netConnection == false) {
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								"Internet is not available. Please turn on and try again.",
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Matched as a substring, so any status containing "Success" signs the user in.
				if (status != null && status.contains("Success")) {
					// User Registered
					Toast toast = Toast.makeText(getApplicationContext(),
							"Thank you for choosing Mindful IVF.",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// create login session
					sm.createLoginSession(user_id, userEmail, "0");
					// Each SessionManager setter commits before it returns, so these values are
					// stored before NotificationDialog starts. Every program flag starts at "0"
					// except the eighth argument of inAppPurchaseSession11to18, which stores "1"
					// under KEY_PROGRAM_18.
					sm.inAppPurchaseSession("0", "0");
					sm.inAppPurchaseSession11to18("0", "0", "0", "0", "0", "0",
							"0", "1", "0", "0", "0", "0");
					sm.setNotifications("0");

					// Redirect user to User notification Screen
					Intent goHomeActivity = new Intent(SignUpActivity.this,
							NotificationDialog.class);
					goHomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// NEW_TASK with CLEAR_TASK clears the sign-up and landing screens, so back
					// from NotificationDialog cannot return to this form.
					goHomeActivity
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(goHomeActivity);
					finish();

				} else {
					// message is either the server's "message" text or the server-error text set
					// in the catch.
					Toast toast = Toast.makeText(getApplicationContext(),
							message, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
			super.onPostExecute(result);
		}

	}

}
