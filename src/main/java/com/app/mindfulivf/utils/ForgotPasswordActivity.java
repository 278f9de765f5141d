/*
 * Takes an email, checks it locally and runs ForgotPasswordOperation, which on a worker thread
 * sends method=forgotpassword and the email as a GET to Constant.ivfUrl and parses the JSON
 * status. The task writes status, message and netConnection; onPostExecute then reads them on the
 * UI thread to choose a toast. On success it opens ResetPassword with the email and finishes.
 * Back, from the arrow or the system key, goes to Login.
 */
package com.app.mindfulivf.utils;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mindfulivf.Constant;
import com.app.mindfulivf.Login;
import com.app.mindfulivf.NetworkConnection;
import com.app.mindfulivf.R;
import com.app.mindfulivf.ResetPassword;
import com.app.mindfulivf.ServiceHandler;
import com.app.mindfulivf.ValidateUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Asks for a temporary password for an email, then opens ResetPassword with that email.
 */
public class ForgotPasswordActivity extends Activity {

	EditText emailEditText;
	String email;
	Button sendBtn;
	TextView toolbar_title, tv_forgot;
	ImageView iv_back, back;
	ProgressDialog prgDialog;
	NetworkConnection nw;
	/**
	 * Set by the task before onPostExecute reads it; false means the device had no network and no
	 * request was sent.
	 */
	Boolean netConnection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		nw = new NetworkConnection(this);
		prgDialog = new ProgressDialog(this);
		prgDialog.setMessage("Please Wait...");
		prgDialog.setCancelable(false);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setText("FORGOT PASSWORD");
		toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		tv_forgot = (TextView) findViewById(R.id.tv_forgot);
		tv_forgot.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		emailEditText = (EditText) findViewById(R.id.emailETxt);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = emailEditText.getText().toString();
				// Blank input gets the fill-the-form toast; otherwise the email must match the
				// pattern before any request is sent.
				if (!ValidateUser.isNotNull(email)) {
					showToast("Please fill the entire form.");
				} else if (!ValidateUser.validate(email)) {
					showToast("Please enter valid email address.");
				} else {
					// Each tap starts a new task; the modal, non-cancelable progress dialog blocks
					// further taps until it is dismissed.
					new ForgotPasswordOperation().execute();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Login is opened after the default back handling and this screen is finished, so leaving
		// here lands on Login whatever screen was below.
		super.onBackPressed();
		startActivity(new Intent(getApplicationContext(), Login.class));
		finish();
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// Posts forgotpassword for the email and reads the server's answer
	public class ForgotPasswordOperation extends AsyncTask<String, Void, Void> {

		String status, message;

		@Override
		protected void onPreExecute() {
			prgDialog.show();
		}

		@Override
		protected Void doInBackground(String... args) {
			if (nw.isConnectingToInternet()) {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("method", "forgotpassword"));
					params.add(new BasicNameValuePair("email", email));
					String result = new ServiceHandler().makeServiceCall(Constant.ivfUrl, ServiceHandler.GET,
							params);
					Log.e("response", result);
					// A null or malformed response, or one with no status, throws into the catch
					// below and leaves status null.
					JSONObject jsonObj = new JSONObject(result);
					status = jsonObj.getString("status");
					// The message is read only from failed answers; a "Fail" status with no
					// message field falls back to the server error toast.
					if (status.contains("Fail")) {
						message = jsonObj.optString("message", null);
					}
				} catch (Exception e) {
				}
				// True whenever the device was online, even if the request failed, so the offline
				// toast means only that there was no network.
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
				showToast("Internet is not available. Please turn on and try again.");
			} else if (status != null && status.contains("Success")) {
				showToast("Temporary password has been sent to you email.");
				Intent intent = new Intent(ForgotPasswordActivity.this, ResetPassword.class);
				intent.putExtra("email", email);
				startActivity(intent);
				finish();
			} else {
				showToast(message != null ? message : "Server error. Please try again.");
			}
			super.onPostExecute(result);
		}
	}
}
