/*
 * Decides where the app opens after the splash screen. onCreate stores a day/night flag in shared
 * preferences, then starts SplashOperation. SplashOperation asks the server for the user's
 * purchase state on a background thread and saves each flag in shared preferences. onPostExecute
 * then copies those flags, fresh or saved, into SessionManager and routes to the programmes list,
 * the landing page or the first intro screen. The task's fields carry the parsed values from
 * doInBackground to onPostExecute, so both must run on the same task instance in that order.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.app.mindfulivf.app.Config;
import com.app.mindfulivf.intro.FirstIntroActivity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	NetworkConnection networkConnection;
	SessionManager sessionManager;
	ProgressDialog prgDialog;
	String user_id;
	/**
	 * Set by doInBackground to whether a connection was found before the request. onPostExecute
	 * chooses between saved and fresh purchase state by this flag, not by whether the request
	 * succeeded.
	 */
	Boolean netConnection=false;
	String regid;
	String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		networkConnection = new NetworkConnection(this);
		sessionManager = new SessionManager(SplashActivity.this);
		HashMap<String, String> user = sessionManager.getUserDetails();
		// Sent as the user_id request parameter. It is read once here, so a session change after
		// onCreate is not seen by the task.
		user_id = user.get("ids");
		prgDialog = new ProgressDialog(SplashActivity.this);
		prgDialog.setMessage("Please Wait...");
		// Not cancelable, so the user cannot dismiss it while the request runs. onPostExecute
		// dismisses it before taking any branch.
		prgDialog.setCancelable(false);
		
		//get local time from the system
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
				SimpleDateFormat df = new SimpleDateFormat("aa");
			    String dateHours = df.format(new Date());
			    
			    Calendar calendar = sdf.getCalendar();
			    Date t = calendar.getTime();
			    // Hour of day in 0–23 from the formatter's calendar. For example, 14 falls in
			    // 8–18, so is_Notiina becomes "okk1"; 20 falls outside, so it becomes "okk".
			    int currentHour = t.getHours(); // 0 - 23
			    // "okk1" is stored for hours 8 through 18. Hour 7 depends on the AM/PM marker from
			    // df, and any other hour stores "okk".
			    if(currentHour>7 && currentHour<19){
			    	Utility.setStringSharedPreference(getApplicationContext(),
						    Config.is_Notiina, "okk1"); 
			    }else if(currentHour==7){
			    	// dateHours holds the AM/PM marker as text and is compared literally with
			    	// "AM".
			    	if(dateHours.equals("AM")){
			    		Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
			    	}else{
			    		Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk");	
			    	}
			    	
			    }else{
			    	Utility.setStringSharedPreference(getApplicationContext(),
						    Config.is_Notiina, "okk");
			    }
			    
				 // Started last so that the is_Notiina value above is stored before any routing
				 // can read or overwrite it.
				 new SplashOperation().execute();
		
	}
	/**
	 * Runs the splash request off the main thread. status, message and the program_* fields are
	 * written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
	 * main thread.
	 */
	public class SplashOperation extends AsyncTask<String, Void,Void> {
		String status, message;

	
		String user_notify;
		

			 String program_3 = "0";
			String program_4 = "0";
			String program_11;
			String program_12;
			String program_13;
			String program_14;
			String program_15;
			String program_16;
			String program_17;
			String program_18;
			
			String program_21;
			String program_22;
			String program_23;
			String program_25;
			String program_26;
			String program_27;
			String program_28;
			String program_29;
			String user_email_address;
			
		@Override
		protected void onPreExecute() {
			prgDialog.show();
		}
		@Override
		protected Void doInBackground(String... params) {
			// Without a connection no request is made and netConnection is set false, which sends
			// onPostExecute to the saved state.
			if (networkConnection.isConnectingToInternet()) {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("method",
							"Getsplas"));
					
					nameValuePairs.add(new BasicNameValuePair("user_id",
							user_id));
					ServiceHandler serviceHandler = new ServiceHandler();
					// GET request to Constant.ivfUrl with method=Getsplas and the user's id.
					String json = serviceHandler.makeServiceCall(
							Constant.ivfUrl, ServiceHandler.GET,
							nameValuePairs);
					Log.e("response", json);
					//parse json data
					JSONObject jObj = new JSONObject(json);
					status = jObj.getString("status");

					// contains, not equals, so any status text holding "Fail" or "Success"
					// matches. A status with neither word leaves message unset and saves nothing.
					if (status.contains("Fail")) {
						
						message = jObj.getString("message");
					
					}
					else if (status.contains("Success")) {
						
						String my_conceive=jObj.getString("my_conceive");
						
						Utility.setStringSharedPreference(getApplicationContext(), Constant.my_conceive, my_conceive);
						
		                 // Each purchase flag is kept in its field for onPostExecute and also
		                 // saved under its Constant key, which the offline branch reads back. A
		                 // missing program_no_* key throws after the earlier keys are already
		                 // saved.
		                 JSONObject jObject=jObj.getJSONObject("purchase");
			         program_3 = jObject.getString("program_no_3");
			         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_3, program_3);
			         program_4 = jObject.getString("program_no_4");
			         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_4, program_4);
			         
			         program_11= jObject.getString("program_no_11");
			         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_11, program_11);
			         
			         program_12= jObject.getString("program_no_12");
			         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_12, program_12);
			         
			         program_13= jObject.getString("program_no_13");
			         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_13, program_13);
			         
			         program_14= jObject.getString("program_no_14");
			         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_14, program_14);
			         
				         program_15= jObject.getString("program_no_15");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_15, program_15);
				         
				         program_16= jObject.getString("program_no_16");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_16, program_16);
				         
				         program_17= jObject.getString("program_no_17");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_17, program_17);
				         
				         program_18= jObject.getString("program_no_18");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_18, program_18);
				         
				         program_22= jObject.getString("program_no_22");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_22, program_22);
				         
				         program_23= jObject.getString("program_no_23");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_23, program_23);
				         
				         program_25= jObject.getString("program_no_25");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_25, program_25);
				         
				         program_26= jObject.getString("program_no_26");
				         Utility.setStringSharedPreference(getApplicationContext(), Constant.program_26, program_26);
				       
			         System.out.println("Purchase : "+program_3+" , "+program_4);
						
					}
				} catch (Exception e) {
					// Network, parse and missing-key errors all end here with one generic message,
					// which onPostExecute shows as a toast.
					status = "Fail";
					message = "Server error. Please try again.";
				}
				// Set even when the request failed, so a server error is shown instead of falling
				// back to the saved state.
				netConnection = true;

			} else {
				netConnection = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			prgDialog.dismiss();
			// Getsplas does not send the notification setting: the stored one is kept.
			user_notify = sessionManager.getNotify().get(SessionManager.KEY_GETNOTIFICATIONS);
			if (!netConnection) {
				
				// if network  is not on, use the stored purchase state

					program_3 = Utility.getStringSharedPreferences(
							getApplicationContext(), Constant.program_3);
					
					 program_4= Utility.getStringSharedPreferences(
							getApplicationContext(), Constant.program_4);
					 
					 program_11= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_11);
					 
					 program_12= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_12);
					 
					 program_13= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_13);
					 
					 program_14= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_14);
					 
					 program_15= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_15);
					 
					 program_16= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_16);
					 
					 program_17= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_17);
					 
					 program_18= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_18);
					 
					 program_22= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_22);
					 
					 program_23= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_23);
					 
					 program_25= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_25);
					 
					 program_26= Utility.getStringSharedPreferences(
							 getApplicationContext(), Constant.program_26);
					
					 // An empty saved program_26 is taken to mean no purchase state was ever
					 // saved. In that case only a toast is shown and the splash screen stays open
					 // with no navigation.
					 if (program_26.equals(""))
						{
						 Toast toast = Toast.makeText(getApplicationContext(),"Internet is not available. Please turn on and try again.", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else{
					 // Same session update and routing as the Success branch below, but with the
					 // saved values.
					 sessionManager.inAppPurchaseSession(program_3,program_4);
					 sessionManager.inAppPurchaseSession11to18(program_11, program_12, program_13, program_14, program_15, program_16, program_17, program_18,program_22,program_23,program_25,program_26);
					
					sessionManager.setNotifications( user_notify);
					// Logged-in users go straight to AllProgrammes. Others go to LandingActivity
					// if Config.checkIntro is "1" in any letter case, otherwise to
					// FirstIntroActivity.
					if (sessionManager.isLoggedIn()) {
						Intent intent = new Intent(SplashActivity.this,
								AllProgrammes.class);

						startActivity(intent);

						finish();
					} else {
						if (Utility.getStringSharedPreferences(getApplicationContext(),
								Config.checkIntro).equalsIgnoreCase("1")) {

							// intro already seen: show the landing page
							Utility.setStringSharedPreference(getApplicationContext(),
								    Config.is_Notiina, "okk1");
							// The is_Notiina value written just above replaces the one onCreate
							// chose from the clock.
							Intent intent = new Intent(SplashActivity.this,LandingActivity.class);
							startActivity(intent);
							
							finish();
						} else {

							Intent intent = new Intent(SplashActivity.this,
									FirstIntroActivity.class);
							startActivity(intent);
							
							finish();
							// Called after finish(), so it sets the animation for this closing
							// transition into the intro.
							overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

						}
					}
					}

			}
			else {

				// status is non-null here, because a found connection means the try either parsed
				// it or the catch set "Fail".
				if (status.contains("Success")) {
					sessionManager.inAppPurchaseSession(program_3,program_4);
					sessionManager.inAppPurchaseSession11to18(program_11, program_12, program_13, program_14, program_15, program_16, program_17, program_18,program_22,program_23,program_25,program_26);
					sessionManager.setNotifications( user_notify);
					if (sessionManager.isLoggedIn()) {
						Intent intent = new Intent(SplashActivity.this,
								AllProgrammes.class);

						startActivity(intent);

						finish();
					} else {
						if (Utility.getStringSharedPreferences(getApplicationContext(),
								Config.checkIntro).equalsIgnoreCase("1")) {
							// intro already seen: show the landing page
							Utility.setStringSharedPreference(getApplicationContext(),
								    Config.is_Notiina, "okk1");
							Intent intent = new Intent(SplashActivity.this,
									LandingActivity.class);
							startActivity(intent);
							
							finish();
						} else {

							Intent intent = new Intent(SplashActivity.this,
									FirstIntroActivity.class);
							startActivity(intent);
							
							finish();
							overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

						}
					}

				} else {

					// Any status without "Success", including the catch's "Fail", shows message
					// and leaves the user on the splash screen. Nothing retries.
					Toast toast = Toast.makeText(getApplicationContext(),
							message, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			super.onPostExecute(result);
		}

	}


	/**
	 * Deserializes data into the given Type with a new Gson instance per call; the caller must
	 * cast the result.
	 */
	public static Object fromJson(String data, Type type) {

		Gson gson = new Gson();

		return gson.fromJson(data, type);

	}
}
