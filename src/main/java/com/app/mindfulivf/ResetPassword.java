/*
 * Lets a user who received a temporary password set a new one, or ask for the temporary password
 * again, for the email passed in the launching intent's "email" extra. The reset button checks the
 * three trimmed fields on the UI thread, then ResetPasswordOperation sends them to Constant.ivfUrl
 * with method changepassword. The resend link runs ForgotPasswordOperation with method
 * forgotpassword. Both tasks share the activity's progress dialog and its netConnection flag: they
 * show the dialog before the work, set the flag in the background and read it after the dialog is
 * dismissed. A successful reset, the back arrow and the back key all lead to Login.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ResetPassword extends Activity {

	/**
	 * The three passwords are filled from the form in the reset click handler and read later by
	 * ResetPasswordOperation on its background thread. resendEmail is read from the intent once in
	 * onCreate and sent by both tasks.
	 */
	String tempPassword, newPassword, confirmPassword, resendEmail;
	EditText et_tempPassword, et_newPassword, et_confirmPassword;
	ProgressDialog prgDialog;
	NetworkConnection nw;
	Button resetBtn;
	TextView tv_login, tv_resend, tv_temptext, toolbar_title;
	/**
	 * Written by whichever task last ran doInBackground and read in that task's onPostExecute. It
	 * records only whether a connection was found, not whether the request worked.
	 */
	Boolean netConnection = false;
	private Toolbar mToolbar;
	ImageView back, iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		nw = new NetworkConnection(this);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setText("RESET PASSWORD");
		toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent goHomeActivity = new Intent(getApplicationContext(),
						Login.class);
				startActivity(goHomeActivity);
				finish();
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

			}
		});

		et_tempPassword = (EditText) findViewById(R.id.et_tempPassword);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_confirmPassword = (EditText) findViewById(R.id.et_confirmPassword);

		resetBtn = (Button) findViewById(R.id.resetBtn);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_resend = (TextView) findViewById(R.id.tv_resend);
		tv_temptext = (TextView) findViewById(R.id.tv_temptext);

		tv_login.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		tv_resend.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		tv_temptext.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));

		tv_resend.setText(Html.fromHtml("<u>CLICK TO RESEND</u>"));

		// Null when the intent has no "email" extra. The resend link then does nothing, while the
		// reset button does not check this value at all.
		resendEmail = getIntent().getStringExtra("email");

		// Instantiate Progress Dialog object
		prgDialog = new ProgressDialog(this);
		// Set Progress Dialog Text
		prgDialog.setMessage("Please Wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);

		resetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Values are trimmed before validation and sending, so leading or trailing spaces
				// never become part of a password.
				tempPassword = et_tempPassword.getText().toString().trim();
				newPassword = et_newPassword.getText().toString().trim();
				confirmPassword = et_confirmPassword.getText().toString().trim();

				if (ValidateUser.isNotNull(tempPassword)
						&& ValidateUser.isNotNull(newPassword)
						&& ValidateUser.isNotNull(confirmPassword)) {

					// Compared only after all three fields pass. Equal strings start the task,
					// e.g. "abc1" and "abc1 " match because both were trimmed.
					if (!newPassword.equals(confirmPassword)) {
						Toast toast = Toast
								.makeText(
										getApplicationContext(),
										"Passwords are not matching. Please try again.",
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Call Async task to reset the password
						new ResetPasswordOperation().execute();
					}

				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Please fill the entire form.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		tv_resend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a usable email the click does nothing and shows no message.
				if (ValidateUser.isNotNull(resendEmail)) {
					new ForgotPasswordOperation().execute();
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and Login is then started explicitly so the
		// user lands there rather than on the screen below.
		super.onBackPressed();
		Intent goHomeActivity = new Intent(getApplicationContext(), Login.class);
		startActivity(goHomeActivity);
		finish();
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	// Post the temporary and new password to the server and get response
	public class ResetPasswordOperation extends AsyncTask<String, Void, Void> {

		/**
		 * Stays null if the request, the JSON parse or the "status" lookup throws, and
		 * onPostExecute treats null as failure.
		 */
		String status;

		/**
		 * Shown before the background work and dismissed first in onPostExecute on every path.
		 * setCancelable(false) in onCreate stops the user from closing it in between.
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
							"changepassword"));
					nameValuePairs.add(new BasicNameValuePair("email",
							resendEmail));
					nameValuePairs.add(new BasicNameValuePair("oldpass",
							tempPassword));
					nameValuePairs.add(new BasicNameValuePair("newpass",
							newPassword));
					String result = sh.makeServiceCall(Constant.ivfUrl,
							ServiceHandler.GET, nameValuePairs);
					Log.e("response", result);
					JSONObject jsonObj = new JSONObject(result);
					status = jsonObj.getString("status");
				} catch (Exception e) {
					e.printStackTrace();

				}
				// Set true even after an exception, so a server failure shows the email or resend
				// message rather than the no-internet one.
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
				// contains is a substring test, so "Success" anywhere in status counts, e.g.
				// "Success: updated". "Fail" or null fall to the else branch.
				if (status != null && status.contains("Success")) {
					// Password reset
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"Success: Your password has been reset. Confirm the password reset by logging into your Mindful IVF account.",
									Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Redirect user to Login Screen
					Intent goLoginActivity = new Intent(ResetPassword.this,
							Login.class);
					goLoginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// NEW_TASK with CLEAR_TASK clears every earlier activity from the task, so
					// Login opens alone and the back key cannot return here.
					goLoginActivity
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(goLoginActivity);
					finish();
				} else {

					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"Make sure your entered email exists with Mindful IVF or try to resend temporary password.",
									Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Asks the server to email a temporary password to resendEmail. Only a toast follows; the
	 * screen stays open.
	 */
	public class ForgotPasswordOperation extends AsyncTask<String, Void, Void> {

		/**
		 * message holds the failure text for the toast. status stays null if the call or parse
		 * throws before it is assigned.
		 */
		String status, message, mail;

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
							"forgotpassword"));
					nameValuePairs
							.add(new BasicNameValuePair("email", resendEmail));
					String result = sh.makeServiceCall(Constant.ivfUrl,
							ServiceHandler.GET, nameValuePairs);
					Log.e("response", result);
					JSONObject jsonObj = new JSONObject(result);
					status = jsonObj.getString("status");

					if (status.contains("Fail")) {
						if (jsonObj.has("message")) {
							message = jsonObj.getString("message");
						}
						// When a reply has both "message" and "result", "result" is read second
						// and wins.
						if (jsonObj.has("result")) {
							message = jsonObj.getString("result");
						}
					} else if (status.contains("Success")) {
						mail = jsonObj.getString("mail");
					}

				} catch (Exception e) {
					// Unlike the sign-up task, status is not changed here. If "mail" is missing
					// from a Success reply, status is already "Success", so the success toast
					// still shows.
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

			if (netConnection == false) {
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								"Internet is not available. Please turn on and try again.",
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// message is set when status contains "Fail" and one of its keys is present, or when
				// the request or its reply failed. In every other case it is still null here.
				if (status != null && status.contains("Success")) {
					// Temporary password sent
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"Temporary password has been sent to you email.",
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {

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
