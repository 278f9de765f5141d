/*
 * Entry screen with three routes: the login screen, email sign-up, and Facebook sign-up. The
 * Facebook button starts LoginManager's login. Its result must come back through onActivityResult
 * into callbackManager before the registered callback fires. On success the callback builds a
 * Graph API URL from the user id and access token, and FacebookDetailOperation fetches the profile
 * in the background. If that works, SignUpActivity opens with type "facebook" and the email. The
 * noData flag and the progress dialog live on the activity and are shared with that task.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends Activity implements View.OnClickListener {

	LinearLayout signUpEmailBtn, signUpFacebookBtn;
	TextView loginBtn;
	CallbackManager callbackManager;
	String userId, accessToken, detailUrl;
	ProgressDialog prgDialogFb;
	Boolean noData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the layout and before CallbackManager or LoginManager are
		// used below.
		FacebookSdk.sdkInitialize(this);
		setContentView(R.layout.activity_landing);

		signUpEmailBtn = (LinearLayout) findViewById(R.id.signUpEmailBtn);
		signUpFacebookBtn = (LinearLayout) findViewById(R.id.signUpFacebookBtn);
		loginBtn = (TextView) findViewById(R.id.loginBtn);

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LandingActivity.this, Login.class);
				startActivity(i);
				finish();
			}
		});

		// The callbacks registered here fire only because onActivityResult passes each result to
		// this manager.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d("Success", "Login");

						userId = loginResult.getAccessToken().getUserId();
						accessToken = loginResult.getAccessToken().getToken();

						System.out.println("userid "
								+ loginResult.getAccessToken().getUserId());

						// Asks the Graph API for the listed profile fields, with the access token
						// sent as a query parameter.
						detailUrl = "https://graph.facebook.com/v2.1/"
								+ userId
								+ "?fields=id,birthday,email,first_name,hometown,name,last_name&access_token="
								+ accessToken;

						new FacebookDetailOperation(detailUrl)
								.execute(detailUrl);
					}

					@Override
					public void onCancel() {
						Toast.makeText(LandingActivity.this, "Login Cancel",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onError(FacebookException exception) {
						Toast.makeText(LandingActivity.this,
								exception.getMessage(), Toast.LENGTH_LONG)
								.show();
						exception.printStackTrace();
					}
				});

		signUpEmailBtn.setOnClickListener(this);
		signUpFacebookBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out first clears any current token, so each tap goes through the login
				// flow again.
				LoginManager.getInstance().logOut();
				LoginManager.getInstance().logInWithReadPermissions(
						LandingActivity.this,
						Arrays.asList("public_profile", "email",
								"user_hometown"));
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.signUpEmailBtn) {
			signUpWithEmail();
		}
	}

	private void signUpWithEmail() {
		Intent signupWithEmail = new Intent(LandingActivity.this,
				SignUpActivity.class);
		// sign_up_type tells SignUpActivity which route started it: "email" here, "facebook" from
		// FacebookDetailOperation.
		signupWithEmail.putExtra("sign_up_type", "email");
		startActivity(signupWithEmail);
		finish();
	}

	// Passes the result on to the Facebook callback manager
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	/**
	 * Facebook Details *
	 * */

	public class FacebookDetailOperation extends AsyncTask<String, Void, Void> {

		String f_id, f_address, f_email, name, last_name, first_name,
				profileUrl;

		/**
		 * doInBackground reads the address from this field.
		 */
		public FacebookDetailOperation(String URL) {
			this.profileUrl = URL;
		}

		@Override
		protected void onPreExecute() {
			// Reset on each run because the flag belongs to the activity and would otherwise keep
			// an earlier failure.
			noData = false;
			prgDialogFb = new ProgressDialog(LandingActivity.this);
			prgDialogFb.setMessage("Retrieving Facebook Profile...");
			prgDialogFb.setCancelable(false);
			prgDialogFb.show();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			ServiceHandler sh = new ServiceHandler();
			String jsonStr = sh.makeServiceCall(profileUrl, ServiceHandler.GET);
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					f_id = jsonObj.getString("id");
					// getString throws JSONException when "email" is missing, for example if the
					// email permission was not granted. That sets noData and shows "Server Error."
					// instead of opening sign-up.
					f_email = jsonObj.getString("email");

					System.out.println("FB Details : "+f_email);
				} catch (JSONException e) {
					e.printStackTrace();
					noData = true;
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			prgDialogFb.dismiss();

			if (noData) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Server Error.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Only the email is forwarded; the Facebook id parsed above stays inside this
				// task.
				Intent signupWithFacebook = new Intent(LandingActivity.this,
						SignUpActivity.class);
				signupWithFacebook.putExtra("sign_up_type", "facebook");
				signupWithFacebook.putExtra("f_email", f_email);
				startActivity(signupWithFacebook);
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
