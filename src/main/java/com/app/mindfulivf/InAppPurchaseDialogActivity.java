/*
 * Runs a Google Play in-app purchase for the product id passed in the launching intent, then
 * records it on the app's server. The BillingProcessor created in onCreate calls back into this
 * activity; onProductPurchased consumes the product and starts InAppBillingSuccessOperation. That
 * task sends the user id and both program flags from SessionManager, and on a "Success" status it
 * saves the new flags locally and opens ChooseActivity. The task and the activity share the
 * netConnection and noData flags, the progress dialog and the fields read in onCreate.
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

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InAppPurchaseDialogActivity extends Activity implements BillingProcessor.IBillingHandler {

	String pre_price = "Press 'CONTINUE' to confirm your\nin-app purchase of the Pre & Post.";
	String week_price = "Press 'CONTINUE' to confirm your\nin-app purchase of the Two Week Wait.";

	BillingProcessor bp;

	TextView tv_purchase, tv_premium;
	Button btnContinue;
	ImageView iv_cancel;
	String titleText, details, type, product_id, program_3, program_4,
			price_value;

	ProgressDialog prgDialog;
	NetworkConnection nw;
	String uid;
	SessionManager sm;

	Boolean netConnection = false, noData = false;
	String gmail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_app_purchase_dialog);

		// The activity is both the host and the IBillingHandler, so purchase results arrive in
		// onProductPurchased on this same object.
		bp = new BillingProcessor(this, Constant.play_license_key, this);

		tv_purchase = (TextView) findViewById(R.id.tv_purchase);
		tv_premium = (TextView) findViewById(R.id.tv_premium);
		btnContinue = (Button) findViewById(R.id.btnContinue);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

		tv_purchase.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		tv_premium.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		btnContinue.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));

		titleText = getIntent().getStringExtra("title");
		details = getIntent().getStringExtra("title_some");
		type = getIntent().getStringExtra("type");
		price_value = getIntent().getStringExtra("price_value");
		product_id = getIntent().getStringExtra("product_id");

		// Both branches start the same purchase; type only decides, after the purchase, which of
		// the two program flags is set to "1".
		if (type.equals("mindful")) {
			bp.purchase(InAppPurchaseDialogActivity.this, product_id);
		} else {
			System.out.println("Two week button pressed and it's coming soon");
			bp.purchase(InAppPurchaseDialogActivity.this, product_id);
		}

		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		nw = new NetworkConnection(this);
		sm = new SessionManager(this);
		// The user id sent to the server is read from the session under the key "ids".
		HashMap<String, String> user = sm.getUserDetails();
		uid = user.get("ids");
		System.out.println("UID : " + uid);

		// p3 and p4 are the stored flags for the two programs; the one not being bought is sent
		// back unchanged so the server keeps its current value.
		HashMap<String, String> purchase = sm.getPurchaseDetails();
		program_3 = purchase.get("p3");
		program_4 = purchase.get("p4");

		System.out.println("Purchase : " + program_3 + " , " + program_4);

		// Built once here and shown and dismissed by each run of InAppBillingSuccessOperation.
		prgDialog = new ProgressDialog(this);
		prgDialog.setMessage("Please Wait...");
		prgDialog.setCancelable(false);
	}

	@Override
	public void onBillingInitialized() {

	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails arg1) {
		Toast.makeText(this, "Product ID : " + productId,
				Toast.LENGTH_LONG).show();
		// Consuming the product right after purchase lets Google Play sell the same product id
		// again.
		bp.consumePurchase(productId);

		new InAppBillingSuccessOperation().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that the billing processor recognises as its own are handled there; any other
		// result goes to the default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Frees the billing service connection held since onCreate.
		if (bp != null)
			bp.release();

		super.onDestroy();
	}

	@Override
	public void onPurchaseHistoryRestored() {

	}

	@Override
	public void onBillingError(int arg0, Throwable arg1) {

	}

	/**
	 * doInBackground fills status and message and the activity's two flags; onPostExecute reads
	 * them on the UI thread to pick a toast or move on.
	 */
	public class InAppBillingSuccessOperation extends
			AsyncTask<String, Void, Void> {

		String status, message;

		@Override
		protected void onPreExecute() {
			prgDialog.show();
		}

		@Override
		protected Void doInBackground(String... arg0) {

			// With no connection no request is made and netConnection stays false, which
			// onPostExecute reports as missing internet.
			if (nw.isConnectingToInternet()) {
				try {
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
							1);
					// The request is a GET to Constant.ivfUrl. For example, type "mindful" with p4
					// = "0" sends program_no_3=1, program_no_4=0 and user_id.
					nameValuePair.add(new BasicNameValuePair("method",
							"addpurchse"));
					if (type.equals("mindful")) {
						nameValuePair.add(new BasicNameValuePair(
								"program_no_3", "1"));
						nameValuePair.add(new BasicNameValuePair(
								"program_no_4", program_4));
					} else {
						nameValuePair.add(new BasicNameValuePair(
								"program_no_3", program_3));
						nameValuePair.add(new BasicNameValuePair(
								"program_no_4", "1"));
					}
					nameValuePair.add(new BasicNameValuePair("user_id", uid));

					ServiceHandler sh = new ServiceHandler();

					String json = sh.makeServiceCall(Constant.ivfUrl,
							ServiceHandler.GET, nameValuePair);

					Log.e("response", json);

					JSONObject jsonobj = new JSONObject(json);
					status = jsonobj.getString("status");

					// A message is read only when the status contains "Fail"; it is the text shown
					// when the call did not succeed.
					if (status.contains("Fail")) {
						message = jsonobj.getString("message");
					}

				} catch (Exception e) {
					// Any failure, whether network or JSON, lands here; netConnection is still set
					// true below, so the "server error" branch is taken.
					noData = true;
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

			// The server-error check comes first, so a failed request is never reported as missing
			// internet.
			if (noData) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Server error. Please try again.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (!netConnection) {
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								"Internet is not available. Please turn on and try again.",
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// On success the local session is given the same flag values that were sent to the
				// server. ChooseActivity then gets the same type and titles, and this dialog
				// closes.
				if (status.contains("Success")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Your In App Purchase is successful.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					if (type.equals("mindful")) {
						sm.inAppPurchaseSession("1", program_4);
					} else {
						sm.inAppPurchaseSession(program_3, "1");
					}
					Intent i = new Intent(InAppPurchaseDialogActivity.this,
							ChooseActivity.class);
					i.putExtra("type", type);
					i.putExtra("title", titleText);
					i.putExtra("title_some", details);
					startActivity(i);
					finish();
				} else {
					// Shows the server's message, which was only read when the status contained
					// "Fail".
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
