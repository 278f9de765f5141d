/*
 * Shows the programme list, lets the user open a programme or start buying it, switches between a
 * day and a night look, and syncs purchase flags with the server after a purchase. onCreate loads
 * the stored purchase flags (keys "p3", "p4", "p11" to "p26") and the user id from SessionManager,
 * applies the saved look, and wires each tile to open ChooseActivity. A tile is either open (extra
 * "check" = "0") or, if its flag is not "1", passed on with "check" = "1" plus a product id and
 * purchase key. When the BillingProcessor reports a purchase, onProductPurchased uses the purchase
 * key held in the proda field to set the matching flag to "1". It then runs
 * InAppBillingSuccessOperation, which uploads every flag; on success that task runs
 * SplashOperation, which reads the flags back, stores them in the session and opens
 * ChooseActivity. The two tasks share prgDialog, netConnection, noData and the program flag fields
 * with the activity.
 */
package com.app.mindfulivf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.app.mindfulivf.app.Config;
import com.app.mindfulivf.utils.NotificationUtils;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements IBillingHandler so the BillingProcessor built in onCreate reports initialisation,
 * errors, purchases and restores back to this activity; only onProductPurchased does any work.
 */
public class AllProgrammes extends Activity implements BillingProcessor.IBillingHandler{

	Toolbar mToolbar;
	ImageView iv_logout,iv_back,image_programme,image_conceive,image_help,
	iv_go_preparation,iv_go_start,iv_go_mindful,iv_go_relax;
	LinearLayout ll_programmes , ll_conceive, ll_help;
	TextView toolbar_title,tv_programmes, tv_myConceive,tv_help,
	tv_prep_some,tv_prep,
	tv_start,tv_start_some,
	tv_mindful,tv_mindful_some,
	tv_relax,tv_relax_some,first1,first12,
	anxiety1,anxiety2,
	sleep1,sleep12,
	frozen_cycle1,frozen_cycle12,
	donor_start1,
	donor_start12,
	miscarriage1,
	miscarriage12,
	for_men1,
	for_men12,
	fertility_friday1,
	fertility_friday12,
	daily_meditation1;
	
		
	RelativeLayout bottombarcolor,rel_preparation,rel_start, rel_mindful,rel_relax, tolo,
	first ,anxiety,sleep,frozen_cycle,donor_start,miscarriage,for_men,fertility_friday,daily_meditation;

	ScrollView nest;
	 NetworkConnection nw;
	 /**
	  * The program_N fields hold the purchase flags loaded in onCreate; program_3, program_4,
	  * program_22, program_23, program_25 and program_26 are compared with "1" to decide whether a
	  * tile is already owned.
	  */
	 String uid,notifyValue,program_3,program_4,product_id,program_22,program_11,program_12,program_13,program_14,program_15,program_16,program_17,program_18,
	 program_23,program_25,program_26;
	/**
	 * Shared by both AsyncTasks: netConnection records whether a connection was available for the
	 * last request, and noData is set to true when InAppBillingSuccessOperation hits an exception.
	 */
	Boolean netConnection = false,noData=false;
		
	ProgressDialog prgDialog;
	SessionManager sm;
	BillingProcessor bp;
	/**
	 * Filled in by the "not owned" branch of a paid tile. proda picks the flag that
	 * onProductPurchased sets, and ty, titleText and details are later passed to ChooseActivity by
	 * SplashOperation.
	 */
	String type,titleText,details,price_value,ty,proda;
	private static final String TAG = "AllProgrammes";
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * firebaseregId is filled by displayFirebaseRegId. program11 to program18 hold the "p11" to
	 * "p18" flags from the session and are sent unchanged in the purchase upload.
	 */
	String firebaseregId,program11,program12,program13,program14,program15,program16,program17,program18;
    @SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_programmes);
		// The downloader is first initialised with its defaults, then again further down with an
		// explicit config.
		PRDownloader.initialize(getApplicationContext());
		// On API 23 and above this asks for external storage write access if it has not been
		// granted. The boolean result is ignored, so onCreate carries on while the request is
		// pending.
		isStoragePermissionGranted();
        // Turns on the downloader's database and sets 50000 as both the connect and read timeout.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setConnectTimeout(50000)
                .setReadTimeout(50000)
                .build();
        PRDownloader.initialize(this, config);
		// One dialog is shared by SplashOperation and InAppBillingSuccessOperation. Because it
		// cannot be cancelled, the user cannot dismiss it while a request is running.
		prgDialog = new ProgressDialog(this);
		// Set Progress Dialog Text
		prgDialog.setMessage("Please Wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setText("PROGRAMMES");
		toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		iv_logout = (ImageView) mToolbar.findViewById(R.id.iv_logout);
		iv_logout.setVisibility(View.VISIBLE);
		
		image_programme = (ImageView) findViewById(R.id.image_programme);
		image_conceive = (ImageView) findViewById(R.id.image_conceive);
		image_help = (ImageView) findViewById(R.id.image_help);
		
		image_programme.setImageResource(R.drawable.programmes1);
		
		image_help.setImageResource(R.drawable.help);
		bottombarcolor = (RelativeLayout) findViewById(R.id.bottombarcolor);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		nw = new NetworkConnection(this);
		sm = new SessionManager(this);
		// Uses the license key from Constant and this activity as the handler. It is released in
		// onDestroy, and onActivityResult forwards purchase results to it.
		bp = new BillingProcessor(this, Constant.play_license_key, this);
		nest = (ScrollView) findViewById(R.id.nest);
		first= (RelativeLayout) findViewById(R.id.first);
		first1= (TextView) findViewById(R.id.first1);
		tv_prep= (TextView) findViewById(R.id.tv_prep);
		tv_prep_some= (TextView) findViewById(R.id.tv_prep_some);
		first12= (TextView) findViewById(R.id.first12);
		tv_mindful= (TextView) findViewById(R.id.tv_mindful);
		tv_relax_some= (TextView) findViewById(R.id.tv_relax_some);
		tv_relax= (TextView) findViewById(R.id.tv_relax);
		
		tv_mindful_some= (TextView) findViewById(R.id.tv_mindful_some);
		
		anxiety = (RelativeLayout) findViewById(R.id.anxiety);
		tolo = (RelativeLayout) findViewById(R.id.tolo);



		anxiety1= (TextView) findViewById(R.id.anxiety1);
		tv_start= (TextView) findViewById(R.id.tv_start);
		tv_start_some= (TextView) findViewById(R.id.tv_start_some);
		anxiety2= (TextView) findViewById(R.id.anxiety2);
		
		
		sleep = (RelativeLayout) findViewById(R.id.sleep);
		sleep1= (TextView) findViewById(R.id.sleep1);
		sleep12= (TextView) findViewById(R.id.sleep12);
		
		frozen_cycle = (RelativeLayout) findViewById(R.id.frozen_cycle);
		frozen_cycle1= (TextView) findViewById(R.id.frozen_cycle1);
		frozen_cycle12= (TextView) findViewById(R.id.frozen_cycle12);
		
		donor_start = (RelativeLayout) findViewById(R.id.donor_start);
		donor_start1= (TextView) findViewById(R.id.donor_start1);
		donor_start12= (TextView) findViewById(R.id.donor_start12);
		
		miscarriage = (RelativeLayout) findViewById(R.id.miscarriage);
		miscarriage1= (TextView) findViewById(R.id.miscarriage1);
		miscarriage12= (TextView) findViewById(R.id.miscarriage12);
		
		for_men = (RelativeLayout) findViewById(R.id.for_men);
		for_men1= (TextView) findViewById(R.id.for_men1);
		for_men12= (TextView) findViewById(R.id.for_men12);
		
		tv_help= (TextView) findViewById(R.id.tv_help);
		tv_myConceive= (TextView) findViewById(R.id.tv_myConceive);
		tv_programmes= (TextView) findViewById(R.id.tv_programmes);

		fertility_friday = (RelativeLayout) findViewById(R.id.fertility_friday);
		fertility_friday1= (TextView) findViewById(R.id.fertility_friday1);
		fertility_friday12= (TextView) findViewById(R.id.fertility_friday12);
		
		daily_meditation = (RelativeLayout) findViewById(R.id.daily_meditation);
		daily_meditation1= (TextView) findViewById(R.id.daily_meditation1);


		// Flag values come back as strings; the tile listeners treat exactly "1" as owned and
		// anything else as not yet bought.
		HashMap<String, String> purchase = sm.getPurchaseDetails();
		program_3 = purchase.get("p3");
		program_4 = purchase.get("p4");

		program_22 = purchase.get("p22");
		program_23 = purchase.get("p23");
		program_25 = purchase.get("p25");
		program_26 = purchase.get("p26");

		program11 = purchase.get("p11");
		program12 = purchase.get("p12");
		program13 = purchase.get("p13");
		program14 = purchase.get("p14");
		program15 = purchase.get("p15");
		program16 = purchase.get("p16");
		program17 = purchase.get("p17");
		program18 = purchase.get("p18");


		System.out.println("Purchase : "+program_3 + " , "+program_4);

		// The "ids" value is sent as user_id by both server tasks.
		HashMap<String, String> user = sm.getUserDetails();
		uid = user.get("ids");
		System.out.println("UID : "+uid);
		
		HashMap<String, String> notify = sm.getNotify();
		notifyValue = notify.get("notifications");
		System.out.println("Notify Value : "+notifyValue);
		// The saved look is a string preference: "okk" applies the night look, "okk1" applies the
		// day look, and any other value keeps the colours from the layout. Each branch writes the
		// same value back unchanged.
		if (Utility.getStringSharedPreferences(getApplicationContext(), Config.is_Notiina).equalsIgnoreCase("okk")) {
			Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk");
			// The night look only changes the scroll background, the bottom bar, the tab labels,
			// the toggle icon and the toolbar area; the item text colours stay as the layout
			// defines them.
			nest.setBackgroundResource(R.color.background);
			bottombarcolor.setBackgroundResource(R.color.to);
			tv_myConceive.setText("Night Mode");
			image_conceive.setImageResource(R.drawable.conceive);
			tv_help.setTextColor(Color.parseColor("#6b6c69"));
			tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
			tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
			tolo.setBackgroundResource(R.color.to);
		}
		// The day look repeats what the toggle's else branch does: a white background, the toolbar
		// colour for the bars, and #6b6c69 for the toolbar title, tab labels and every tile title
		// and subtitle.
		if (Utility.getStringSharedPreferences(getApplicationContext(), Config.is_Notiina).equalsIgnoreCase("okk1")) {
			Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
			nest.setBackgroundResource(R.color.white);
			bottombarcolor.setBackgroundResource(R.color.toolber);
			tv_myConceive.setText("Day Mode");
			tv_help.setTextColor(Color.parseColor("#6b6c69"));
			tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
			tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
			image_conceive.setImageResource(R.drawable.day);
			toolbar_title.setTextColor(Color.parseColor("#6b6c69"));
			daily_meditation1.setTextColor(Color.parseColor("#6b6c69"));
			tv_prep.setTextColor(Color.parseColor("#6b6c69"));
			tv_prep_some.setTextColor(Color.parseColor("#6b6c69"));
			tv_start.setTextColor(Color.parseColor("#6b6c69"));
			tv_start_some.setTextColor(Color.parseColor("#6b6c69"));
			tv_mindful.setTextColor(Color.parseColor("#6b6c69"));
			tv_mindful_some.setTextColor(Color.parseColor("#6b6c69"));
			tv_relax.setTextColor(Color.parseColor("#6b6c69"));
			tv_relax_some.setTextColor(Color.parseColor("#6b6c69"));
			first1.setTextColor(Color.parseColor("#6b6c69"));
			first12.setTextColor(Color.parseColor("#6b6c69"));
			anxiety1.setTextColor(Color.parseColor("#6b6c69"));
			anxiety2.setTextColor(Color.parseColor("#6b6c69"));
			sleep1.setTextColor(Color.parseColor("#6b6c69")); 
			sleep12.setTextColor(Color.parseColor("#6b6c69"));
			frozen_cycle1.setTextColor(Color.parseColor("#6b6c69"));
			frozen_cycle12.setTextColor(Color.parseColor("#6b6c69"));
			donor_start1.setTextColor(Color.parseColor("#6b6c69"));
			donor_start12.setTextColor(Color.parseColor("#6b6c69"));
			miscarriage1.setTextColor(Color.parseColor("#6b6c69"));
			miscarriage12.setTextColor(Color.parseColor("#6b6c69"));
			for_men1.setTextColor(Color.parseColor("#6b6c69"));
			for_men12.setTextColor(Color.parseColor("#6b6c69"));
			fertility_friday1.setTextColor(Color.parseColor("#6b6c69"));
			fertility_friday12.setTextColor(Color.parseColor("#6b6c69"));

			tolo.setBackgroundResource(R.color.toolber);
		}
		// Logging out stores "okk1", so the next start uses the day look. It also sets the
		// notification setting to "0" before handing off to SessionManager.logoutUser.
		iv_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
				sm.setNotifications("0");
				sm.logoutUser();
				
			}
		});
		

		// These lookups use the same ids as the ones near the top of onCreate, so the fields keep
		// pointing at the same views. Only the three tab layouts are new here.
		ll_programmes = (LinearLayout) findViewById(R.id.ll_programmes);
		ll_conceive = (LinearLayout) findViewById(R.id.ll_conceive);
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		
		tv_programmes = (TextView)findViewById(R.id.tv_programmes);
		tv_myConceive = (TextView)findViewById(R.id.tv_myConceive);
		tv_help = (TextView)findViewById(R.id.tv_help);
		
		tv_programmes.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_myConceive.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_help.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		
		iv_go_preparation = (ImageView) findViewById(R.id.iv_go_preparation);
		iv_go_start = (ImageView) findViewById(R.id.iv_go_start);
		iv_go_mindful = (ImageView) findViewById(R.id.iv_go_mindful);
		iv_go_relax = (ImageView) findViewById(R.id.iv_go_relax);

		tv_prep = (TextView) findViewById(R.id.tv_prep);
		tv_prep_some = (TextView) findViewById(R.id.tv_prep_some);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_start_some = (TextView) findViewById(R.id.tv_start_some);
		tv_mindful = (TextView) findViewById(R.id.tv_mindful);
		tv_mindful_some = (TextView) findViewById(R.id.tv_mindful_some);
		tv_relax = (TextView) findViewById(R.id.tv_relax);
		tv_relax_some = (TextView) findViewById(R.id.tv_relax_some);
		
		tv_prep.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_prep_some.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_start.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_start_some.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_mindful.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_mindful_some.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_relax.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		tv_relax_some.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
		
		rel_preparation = (RelativeLayout) findViewById(R.id.rel_preparation);
		rel_start = (RelativeLayout) findViewById(R.id.rel_start);
		rel_mindful = (RelativeLayout) findViewById(R.id.rel_mindful);
		rel_relax = (RelativeLayout) findViewById(R.id.rel_relax);
		
		// prepairation week -----------------------------------------------
		rel_preparation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tile sends ChooseActivity the same seven extras. For an open programme,
				// "check" is "0" and proda, product_id and ty carry placeholder strings equal to
				// their own key names. Config.check is also set to the same value as the "check"
				// extra.
				Config.check = "0";
				Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
				i.putExtra("type", "preparation");
				i.putExtra("title", tv_prep.getText());
				i.putExtra("title_some", tv_prep_some.getText());


				i.putExtra("check", "0");
				i.putExtra("proda", "proda");
				i.putExtra("product_id", "product_id");
				i.putExtra("ty", "ty");

				startActivity(i);
				// The activity finishes after every tile launch, so pressing back in
				// ChooseActivity does not come back to this instance.
				finish();
				overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
			}
		});
		// start week ---------------------------------------------------
		rel_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Config.check = "0";
				Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
				i.putExtra("type", "start");
				i.putExtra("title", tv_start.getText());
				i.putExtra("title_some", tv_start_some.getText());


				i.putExtra("check", "0");
				i.putExtra("proda", "proda");
				i.putExtra("product_id", "product_id");
				i.putExtra("ty", "ty");

				startActivity(i);
				finish();
				overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
			}
		});
		
		// mindful conception week ------------------------------------------
		rel_mindful.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Owned when the "p3" flag is "1". Otherwise the tile is handed over for purchase
				// with product "preppostv2" and purchase key "program_3".
				if (program_3.equals("1")) {
					Config.check = "0";
					Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
					i.putExtra("type", "mindful");
					i.putExtra("title", tv_mindful.getText());
					i.putExtra("title_some", tv_mindful_some.getText());


					i.putExtra("check", "0");
					i.putExtra("proda", "proda");
					i.putExtra("product_id", "product_id");
					i.putExtra("ty", "ty");

					startActivity(i);
					finish();
					overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
				} else {

					// Before launching, the tile's details are saved in the activity fields so a
					// purchase callback on this instance can find which flag to set.
					type = "mindful";
					// The cast expects the TextView to hold a plain String; getText returns a
					// CharSequence.
					titleText = (String) tv_mindful.getText();
					details = (String) tv_mindful_some.getText();
					price_value = "\u20ac1.99";
					ty = "mindful";
					product_id = "preppostv2";
					proda = "program_3";
					Config.check = "1";
					Intent i = new Intent(AllProgrammes.this, ChooseActivity.class);
					i.putExtra("type", "mindful");
					i.putExtra("title", tv_mindful.getText());
					i.putExtra("title_some", tv_mindful_some.getText());


					i.putExtra("check", "1");
					i.putExtra("proda", proda);
					i.putExtra("product_id", product_id);
					i.putExtra("ty", ty);

					startActivity(i);
					finish();
					overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
				}
			}
		});
		
		
		
		//first ------------------------------------------
			first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Owned when the "p22" flag is "1". Otherwise the tile is sent for purchase as
				// type "Trimester" with product "pregnancyv2" and purchase key "program_22".
				if (program_22.equals("1")) {
					Config.check = "0";
					Intent	i = new Intent(AllProgrammes.this,ChooseActivity.class);
					i.putExtra("type", "Trimester");
					i.putExtra("title", first1.getText());
					i.putExtra("title_some", first12.getText());


					i.putExtra("check","0");
					i.putExtra("proda","proda");
					i.putExtra("product_id","product_id");
					i.putExtra("ty","ty");

					startActivity(i);
					finish();
					overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
				} else {
					type = "mindful";
					ty = "Trimester";
					titleText = (String) first1.getText();
					details = (String) first12.getText();
					price_value = "\u20ac1.99";
					product_id = "pregnancyv2";

					// type is set to "mindful" just above, so this branch is always taken.
					if (type.equals("mindful")) {
						proda = "program_22";
						Config.check = "1";
						Intent	i = new Intent(AllProgrammes.this,ChooseActivity.class);
						i.putExtra("type", "Trimester");
						i.putExtra("title", first1.getText());
						i.putExtra("title_some", first12.getText());


						i.putExtra("check","1");
						i.putExtra("proda",proda);
						i.putExtra("product_id",product_id);
						i.putExtra("ty",ty);

						startActivity(i);
						finish();
						overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
					}
				}
			}
		}); 
		
		// mindful relax week ------------------------------------------
		rel_relax.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Owned when the "p4" flag is "1". Otherwise the tile is sent for purchase as
				// "relax" with product "2wwv2" and purchase key "program_4".
				if (program_4.equals("1")) {
					Config.check = "0";
					Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
					i.putExtra("type", "relax");
					i.putExtra("title", tv_relax.getText());
					i.putExtra("title_some", tv_relax_some.getText());


					i.putExtra("check","0");
					i.putExtra("proda","proda");
					i.putExtra("product_id","product_id");
					i.putExtra("ty","ty");

					startActivity(i);
					finish();
					overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
				} else {
					type = "mindful";
					ty="relax";
					titleText = (String) tv_relax.getText();
					details = (String) tv_relax_some.getText();
					price_value = "\u20ac1.99";
					product_id = "2wwv2";
					proda = "program_4";

					System.out.println("Two week button pressed and it's coming soon");
					Config.check = "1";
					Intent i = new Intent(AllProgrammes.this, ChooseActivity.class);
					i.putExtra("type", "relax");
					i.putExtra("title", tv_relax.getText());
					i.putExtra("title_some", tv_relax_some.getText());


					i.putExtra("check","1");
					i.putExtra("proda",proda);
					i.putExtra("product_id",product_id);
					i.putExtra("ty",ty);

					startActivity(i);
					finish();
					overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
				}

			}
		});


		  // anxiety-----------------------------------------------
		anxiety.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Owned when the "p23" flag is "1". Otherwise the tile is sent for purchase as
				// "anxiety", with "anxiety" as both the type and the product id and "program_23"
				// as the purchase key.
				if (program_23.equals("1")) {
					Config.check = "0";
							Intent	i = new Intent(AllProgrammes.this,ChooseActivity.class);
				i.putExtra("type", "anxiety");
				i.putExtra("title", anxiety1.getText());
				i.putExtra("title_some", anxiety2.getText());


				i.putExtra("check","0");
				i.putExtra("proda","proda");
				i.putExtra("product_id","product_id");
				i.putExtra("ty","ty");

				startActivity(i);
				finish();
				overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
				} else {
							Config.check = "1";
							type = "mindful";
							ty = "anxiety";
							titleText = (String) anxiety1.getText();
							details = (String) anxiety2.getText();
							price_value = "\u20ac1.99";
							product_id = "anxiety";
							proda = "program_23";
				System.out.println("Two week button pressed and it's coming soon");
				Intent	i = new Intent(AllProgrammes.this,ChooseActivity.class);
				i.putExtra("type", "anxiety");
				i.putExtra("title", anxiety1.getText());
				i.putExtra("title_some", anxiety2.getText());

				i.putExtra("check","1");
				i.putExtra("proda",proda);
				i.putExtra("product_id",product_id);
				i.putExtra("ty",ty);

				startActivity(i);
				finish();
				overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
				
				}
			}
		});
		// sleep-----------------------------------------------
	   sleep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sleep has no purchase check and always opens with "check" = "0".
				Config.check = "0";
				Intent	i = new Intent(AllProgrammes.this,ChooseActivity.class);
				i.putExtra("type", "sleep");
				i.putExtra("title", sleep1.getText());
				i.putExtra("title_some", sleep12.getText());


				i.putExtra("check","0");
				i.putExtra("proda","proda");
				i.putExtra("product_id","product_id");
				i.putExtra("ty","ty");

				startActivity(i);
				finish();
				overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
			}
		});
		   // frozen_cycle-----------------------------------------------
			frozen_cycle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Owned when the "p25" flag is "1". Otherwise the tile is sent for purchase as
					// "frozen_cycle" with product "fetv2" and purchase key "program_25".
					if (program_25.equals("1")) {
						Config.check = "0";
						Intent	i = new Intent(AllProgrammes.this,ChooseActivity.class);
						i.putExtra("type", "frozen_cycle");
						i.putExtra("title", frozen_cycle1.getText());
						i.putExtra("title_some", frozen_cycle12.getText());

						i.putExtra("check", "0");
						i.putExtra("proda", "proda");
						i.putExtra("product_id", "product_id");
						i.putExtra("ty", "ty");
						startActivity(i);
						finish();
						overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
					} else {
								type = "mindful";
								ty = "frozen_cycle";
								titleText = (String) frozen_cycle1.getText();
								details = (String) frozen_cycle12.getText();
								price_value = "\u20ac1.99";
								product_id = "fetv2";
								proda = "program_25";
					System.out.println("Two week button pressed and it's coming soon");
					Config.check = "1";

					Intent i = new Intent(AllProgrammes.this, ChooseActivity.class);
					i.putExtra("type", "frozen_cycle");
					i.putExtra("title", frozen_cycle1.getText());
					i.putExtra("title_some", frozen_cycle12.getText());

					i.putExtra("check", "1");
					i.putExtra("proda", proda);
					i.putExtra("product_id", product_id);
					i.putExtra("ty", ty);
					startActivity(i);
					finish();
					overridePendingTransition( R.anim.back_enter, R.anim.back_exit );

					}
				}
			});
			   // donor_start-----------------------------------------------
			 donor_start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Owned when the "p26" flag is "1". Otherwise the tile is sent for
						// purchase as "donor_start" with product "dnrv2" and purchase key
						// "program_26".
						if (program_26.equals("1")) {
							Config.check = "0";
							Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
							i.putExtra("type", "donor_start");
							i.putExtra("title", donor_start1.getText());
							i.putExtra("title_some", donor_start12.getText());

							i.putExtra("check", "0");
							i.putExtra("proda", "proda");
							i.putExtra("product_id", "product_id");
							i.putExtra("ty", "ty");
							startActivity(i);
							finish();
							overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
						} else {
							type = "mindful";
							ty = "donor_start";
							titleText = (String) donor_start1.getText();
							details = (String) donor_start12.getText();
							price_value = "\u20ac1.99";
							product_id = "dnrv2";
							proda = "program_26";
							System.out.println("Two week button pressed and it's coming soon");
							Config.check = "1";

							Intent i = new Intent(AllProgrammes.this, ChooseActivity.class);
							i.putExtra("type", "donor_start");
							i.putExtra("title", donor_start1.getText());
							i.putExtra("title_some", donor_start12.getText());

							i.putExtra("check", "1");
							i.putExtra("proda", proda);
							i.putExtra("product_id", product_id);
							i.putExtra("ty", ty);
							startActivity(i);
							finish();
							overridePendingTransition( R.anim.back_enter, R.anim.back_exit );

						}
					}
				});
				   // miscarriage-----------------------------------------------
				miscarriage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Miscarriage has no purchase check; it always sends "check" = "0" with
						// the placeholder extras.
						Config.check = "0";
						Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
						i.putExtra("type", "miscarriage");
						i.putExtra("title", miscarriage1.getText());
						i.putExtra("title_some", miscarriage12.getText());

						i.putExtra("check", "0");
						i.putExtra("proda", "proda");
						i.putExtra("product_id", "product_id");
						i.putExtra("ty", "ty");
						startActivity(i);
						finish();
						overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
					}
				});
				   // for_men-----------------------------------------------
				 for_men.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// For men has no purchase check and always opens as an open programme.
							Config.check = "0";
							Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
							i.putExtra("type", "for_men");
							i.putExtra("title", for_men1.getText());
							i.putExtra("title_some", for_men12.getText());

							i.putExtra("check", "0");
							i.putExtra("proda", "proda");
							i.putExtra("product_id", "product_id");
							i.putExtra("ty", "ty");
							startActivity(i);
							finish();
							overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
						}
					});
				// fertility_friday-----------------------------------------------
				 fertility_friday.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Fertility Friday has no purchase check and always opens as an open
							// programme.
							Config.check = "0";
							Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
							i.putExtra("type", "fertility_friday");
							i.putExtra("title", fertility_friday1.getText());
							i.putExtra("title_some", fertility_friday12.getText());

							i.putExtra("check", "0");
							i.putExtra("proda", "proda");
							i.putExtra("product_id", "product_id");
							i.putExtra("ty", "ty");
							startActivity(i);
							finish();
							overridePendingTransition( R.anim.back_enter, R.anim.back_exit );

						}
					});
				// daily_meditation-----------------------------------------------
				 daily_meditation.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// This tile has no subtitle view, so "title_some" is sent as an empty
							// string.
							Config.check = "0";
							Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
							i.putExtra("type", "daily_meditation");
							i.putExtra("title", daily_meditation1.getText());
							i.putExtra("title_some","");

							i.putExtra("check", "0");
							i.putExtra("proda", "proda");
							i.putExtra("product_id", "product_id");
							i.putExtra("ty", "ty");
							startActivity(i);
							finish();
							overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
						}
					});

		// programmes -----------------------------------------------------
		
		ll_programmes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The Programmes tab is the current screen, so tapping it only shows a short
				// toast.
				Toast.makeText(AllProgrammes.this, "Programmes", Toast.LENGTH_SHORT).show();
			}
		});
		
		// day / night mode toggle -------------------------------------------------
		
		ll_conceive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Config.theme is a static string. "0" switches to the night look and saves "okk";
				// any other value switches to the day look, saves "okk1" and sets Config.theme
				// back to "0". Example: starting from "0", the first tap gives night with theme
				// "1", and the second tap gives day with theme "0".
				if(Config.theme.equals("0")){
					Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk");
					Config.theme="1";
				nest.setBackgroundResource(R.color.background);
				bottombarcolor.setBackgroundResource(R.color.to);
				tv_myConceive.setText("Night Mode");
				image_conceive.setImageResource(R.drawable.conceive);
				tv_help.setTextColor(Color.parseColor("#6b6c69"));
				tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
				tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
				tolo.setBackgroundResource(R.color.to);
				}
				else {
					Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
					Config.theme="0";
					nest.setBackgroundResource(R.color.white);
				bottombarcolor.setBackgroundResource(R.color.toolber);
				tv_myConceive.setText("Day Mode");
				image_conceive.setImageResource(R.drawable.day);
				tv_help.setTextColor(Color.parseColor("#6b6c69"));
				tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
				tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
				toolbar_title.setTextColor(Color.parseColor("#6b6c69"));
				daily_meditation1.setTextColor(Color.parseColor("#6b6c69"));
				tv_prep.setTextColor(Color.parseColor("#6b6c69"));
				tv_prep_some.setTextColor(Color.parseColor("#6b6c69"));
				tv_start.setTextColor(Color.parseColor("#6b6c69"));
				tv_start_some.setTextColor(Color.parseColor("#6b6c69"));
				tv_mindful.setTextColor(Color.parseColor("#6b6c69"));
				tv_mindful_some.setTextColor(Color.parseColor("#6b6c69"));
				tv_relax.setTextColor(Color.parseColor("#6b6c69"));
				tv_relax_some.setTextColor(Color.parseColor("#6b6c69"));
				first1.setTextColor(Color.parseColor("#6b6c69"));
				first12.setTextColor(Color.parseColor("#6b6c69"));
				anxiety1.setTextColor(Color.parseColor("#6b6c69"));
				anxiety2.setTextColor(Color.parseColor("#6b6c69"));
				sleep1.setTextColor(Color.parseColor("#6b6c69")); 
				sleep12.setTextColor(Color.parseColor("#6b6c69"));
				frozen_cycle1.setTextColor(Color.parseColor("#6b6c69"));
				frozen_cycle12.setTextColor(Color.parseColor("#6b6c69"));
				donor_start1.setTextColor(Color.parseColor("#6b6c69"));
				donor_start12.setTextColor(Color.parseColor("#6b6c69"));
				miscarriage1.setTextColor(Color.parseColor("#6b6c69"));
				miscarriage12.setTextColor(Color.parseColor("#6b6c69"));
				for_men1.setTextColor(Color.parseColor("#6b6c69"));
				for_men12.setTextColor(Color.parseColor("#6b6c69"));
				fertility_friday1.setTextColor(Color.parseColor("#6b6c69"));
				fertility_friday12.setTextColor(Color.parseColor("#6b6c69"));
				tolo.setBackgroundResource(R.color.toolber);
				}
			}
		});
		
		// help -----------------------------------------------------------------
		
		ll_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Help opens on top without finishing this activity, so back returns here.
				Intent i = new Intent(AllProgrammes.this,HelpActivity.class);
				startActivity(i);
				
			}
		});


		// For "registrationComplete" the receiver subscribes to the "global" messaging topic and
		// reloads the stored registration id; for "pushNotification" it only reads the "message"
		// extra. It only receives while the activity is between onResume and onPause.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// checking for type intent filter
				if (intent.getAction().equals("registrationComplete")) {
					// subscribe to `global` topic to receive app wide notifications
					FirebaseMessaging.getInstance().subscribeToTopic("global");

					displayFirebaseRegId();

				} else if (intent.getAction().equals("pushNotification")) {
					// new push notification is received

					String message = intent.getStringExtra("message");
				}
			}
		};

		// Loads any registration id that is already stored, without waiting for a registration
		// broadcast.
		displayFirebaseRegId();

	}

	// Fetches reg id from shared preferences
	private void displayFirebaseRegId() {
		// Reads key "regId" from the private "ah_firebase" preferences; the result is null if
		// nothing has been stored.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
		firebaseregId = pref.getString("regId", null);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// register registration complete receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));

		// register new push message receiver
		// by doing this, the activity will be notified each time a new message
		// arrives
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("pushNotification"));

		// clear the notification area when the app is opened
		NotificationUtils.clearNotifications(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// Releases the billing connection opened in onCreate before the activity is torn down.
		if (bp != null)
            bp.release();
    	
		 super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		// Unregistered before super.onPause so no local broadcasts reach the receiver while the
		// activity is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}
	
	
	/**
	 * Billing errors are ignored here; no message is shown.
	 */
	@Override
	public void onBillingError(int errorCode, Throwable error) {
	}

	@Override
	public void onBillingInitialized() {
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {

		// Shows the purchased product id, consumes the purchase so the same product can be bought
		// again, then records ownership using the proda field.
		Toast.makeText(this, "Product ID : "+productId, Toast.LENGTH_LONG).show();

		bp.consumePurchase(productId);

		// Three separate if/else chains test proda. The matching branch sets that flag to "1",
		// sets ty, starts the upload and clears proda, so the later chains cannot match again.
		// Example: proda "program_4" skips the first chain, sets program_4 to "1" and ty to
		// "relax" in the second, and the third chain sees "". If proda matches none of the six
		// keys, nothing is uploaded.
		if (proda.equals("program_3")) {
			program_3 = "1";
			ty="mindful";
			new InAppBillingSuccessOperation().execute();
			proda = "";
		} else if (proda.equals("program_22")){
			program_22 = "1";
			ty="Trimester";
			new InAppBillingSuccessOperation().execute();
			proda = "";
		}
		
		if (proda.equals("program_4")){
			program_4 = "1";
			ty="relax";
			new InAppBillingSuccessOperation().execute();
			proda = "";
		} else if(proda.equals("program_23")) {
			program_23 = "1";
			ty="anxiety";
			new InAppBillingSuccessOperation().execute();
			proda = "";
		}

		if (proda.equals("program_25")){
			program_25 = "1";
			ty="frozen_cycle";
			new InAppBillingSuccessOperation().execute();
			proda = "";
		}
		else if(proda.equals("program_26")){
			program_26 = "1";
			ty="donor_start";
			new InAppBillingSuccessOperation().execute();
			proda = "";
		}
		
	}

	/**
	 * Purchase history restores are not handled here.
	 */
	@Override
	public void onPurchaseHistoryRestored() {
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing processor gets the first look at every activity result; it is passed to
        // super only when the processor reports it did not handle it.
        if(!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Reads the user's purchase flags back from the server, stores them in the session, then opens
	 * ChooseActivity for the programme in ty. Its own fields shadow the activity's program fields:
	 * program_3 and program_4 start at "0" and the rest start at null until a "Success" reply
	 * fills them.
	 */
	public class SplashOperation extends AsyncTask<String, Void, Void> {
		String status,message,user_notify,user_email_address,program_3 = "0",program_4 = "0",
				program_11,
				program_12,
				program_13,
				program_14,
				program_15,
				program_16,
				program_17,
				program_18,
				program_22,
				program_23,
				program_25,
				program_26;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, so the shared dialog is shown before the request starts.
			prgDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			
			// When there is no connection, netConnection becomes false and onPostExecute only
			// dismisses the dialog.
			if (nw.isConnectingToInternet()) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("method",
						"Getsplas"));
				param.add(new BasicNameValuePair("user_id",uid));
				
				ServiceHandler sh = new ServiceHandler();
				
				// Making a request to url and getting response

				String jsonStr = sh.makeServiceCall(Constant.ivfUrl,
						ServiceHandler.GET, param);

				Log.e("response", jsonStr);

				// Creating JSON Object

				JSONObject jsonObject = new JSONObject(jsonStr);

				status = jsonObject.getString("status");

				// A status containing "Fail" keeps the server's message for the toast. A status
				// containing "Success" saves "my_conceive" and reads each flag from the nested
				// "purchase" object, where key "program_no_N" maps to flag N.
				if (status.contains("Fail")) {

					message = jsonObject.getString("message");

				}
				else if(status.contains("Success")){
					
					Utility.setStringSharedPreference(getApplicationContext(), Constant.my_conceive, jsonObject.getString("my_conceive"));
					
					JSONObject jo = jsonObject.getJSONObject("purchase");
					
					program_3 = jo.getString("program_no_3");
					program_4 = jo.getString("program_no_4");

					 program_11 = jo.getString("program_no_11");
					 program_12 = jo.getString("program_no_12");
					 program_13 = jo.getString("program_no_13");
					 program_14 = jo.getString("program_no_14");
					 program_15 = jo.getString("program_no_15");
					 program_16 = jo.getString("program_no_16");
					 program_17 = jo.getString("program_no_17");
					 program_18 = jo.getString("program_no_18");

					 program_22 = jo.getString("program_no_22");
					 program_23 = jo.getString("program_no_23");

					program_25 = jo.getString("program_no_25");
					program_26 = jo.getString("program_no_26");

					System.out.println("Purchase : "+program_3 + " , "+program_4);
					
				}
			}catch (Exception uhe) {
				// Any exception while requesting or parsing (a missing key, bad JSON) becomes
				// status "Fail" with a fixed message, so onPostExecute shows a toast instead of
				// navigating.
				status = "Fail";
				message = "Server error. Please try again.";
			}
			
			// Set to true whenever a connection was present, even if the request failed;
			// onPostExecute uses status to tell success from failure.
			netConnection = true;
			} else {
				netConnection = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			prgDialog.dismiss();
			if (netConnection) {

				if (status != null && status.contains("Success")) {
					// Stores the server flags in two calls: the first two flags through
					// inAppPurchaseSession, and the others (11 to 18, 22, 23, 25, 26) through
					// inAppPurchaseSession11to18.
					sm.inAppPurchaseSession(program_3, program_4);

					sm.inAppPurchaseSession11to18(program_11,program_12,
							program_13,
							program_14,
							program_15,
							program_16,
							program_17,
							program_18,program_22,program_23,program_25,program_26);

					// Getsplas does not send the notification setting: the stored one is kept.
					user_notify = sm.getNotify().get(SessionManager.KEY_GETNOTIFICATIONS);
					sm.setNotifications(user_notify);

					// Opens the programme recorded when its tile was tapped, using the saved ty,
					// titleText and details. Only these three extras are sent, not check, proda or
					// product_id.
					Intent i = new Intent(AllProgrammes.this,ChooseActivity.class);
					i.putExtra("type", ty);
					i.putExtra("title", titleText);
					i.putExtra("title_some", details);
					startActivity(i);
					finish();

				} else {
					
						// A "Fail" status, or an exception caught above, ends here with the
						// message as a centred short toast.
						Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					
				}
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Uploads every purchase flag to the server with the "addpurchse" method after a purchase has
	 * been recorded locally; on success it chains into SplashOperation.
	 */
	public class InAppBillingSuccessOperation extends AsyncTask<String, Void, Void> {
		/**
		 * status and message come from the server reply, and onPostExecute reads them.
		 */
		String status,message;

		@Override
		protected void onPreExecute() {
			prgDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			
			if (nw.isConnectingToInternet()) {
			try {
				
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("method",
						"addpurchse"));
				
				// type is set to "mindful" here, so the first branch runs. Both branches add the
				// same parameters in the same order.
				type = "mindful";
				
				if(type.equals("mindful")){
					param.add(new BasicNameValuePair("program_no_3", program_3));
					param.add(new BasicNameValuePair("program_no_4", program_4));

					// These are the activity's program11 to program18 values loaded from the
					// session in onCreate; they are sent as read and are not changed by the
					// purchase.
					param.add(new BasicNameValuePair("program_no_11", program11));
					param.add(new BasicNameValuePair("program_no_12", program12));
					param.add(new BasicNameValuePair("program_no_13", program13));
					param.add(new BasicNameValuePair("program_no_14", program14));
					param.add(new BasicNameValuePair("program_no_15", program15));
					param.add(new BasicNameValuePair("program_no_16", program16));
					param.add(new BasicNameValuePair("program_no_17", program17));
					param.add(new BasicNameValuePair("program_no_18", program18));

					param.add(new BasicNameValuePair("program_no_22", program_22));
					param.add(new BasicNameValuePair("program_no_23", program_23));

					param.add(new BasicNameValuePair("program_no_25", program_25));
					param.add(new BasicNameValuePair("program_no_26", program_26));
					
				}
				else {
					param.add(new BasicNameValuePair("program_no_3", program_3));
					param.add(new BasicNameValuePair("program_no_4", program_4));

					param.add(new BasicNameValuePair("program_no_11", program11));
					param.add(new BasicNameValuePair("program_no_12", program12));
					param.add(new BasicNameValuePair("program_no_13", program13));
					param.add(new BasicNameValuePair("program_no_14", program14));
					param.add(new BasicNameValuePair("program_no_15", program15));
					param.add(new BasicNameValuePair("program_no_16", program16));
					param.add(new BasicNameValuePair("program_no_17", program17));
					param.add(new BasicNameValuePair("program_no_18", program18));

					param.add(new BasicNameValuePair("program_no_22", program_22));
					param.add(new BasicNameValuePair("program_no_23", program_23));

					param.add(new BasicNameValuePair("program_no_25", program_25));
					param.add(new BasicNameValuePair("program_no_26", program_26));
				}
				// user_id goes last, after every flag; both branches have already added all
				// fourteen flags.
				param.add(new BasicNameValuePair("user_id",uid));
				
				ServiceHandler sh = new ServiceHandler();
				
				// Making a request to url and getting response

				String jsonStr = sh.makeServiceCall(Constant.ivfUrl,
						ServiceHandler.GET, param);

				 // The full server reply is logged under the "response" tag.
				 Log.e("response", jsonStr);

				// Creating JSON Object

				JSONObject jsonObject = new JSONObject(jsonStr);

				status = jsonObject.getString("status");

				// A "Success" status is not handled here; onPostExecute checks for it after the
				// request.
				if (status.contains("Fail")) {

					message = jsonObject.getString("message");

				}
			}catch (Exception uhe) {
				// Any exception sets noData, which onPostExecute checks before looking at the
				// connection or status.
				noData=true;
			}
			netConnection = true;
			} else {
				netConnection = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Checked before dismissing, because SplashOperation may already have shown and
			// dismissed the same dialog.
			if (prgDialog != null && prgDialog.isShowing()) {
				prgDialog.dismiss();
			}
			// The order of checks is: an exception, then no connection, then the server status.
			// Example: a parse failure shows the server-error toast even when netConnection is
			// true.
			if (noData) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Server error. Please try again.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (!netConnection) {
				Toast toast = Toast.makeText(	getApplicationContext(),"Internet is not available. Please turn on and try again.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {

				// type is still "mindful" from doInBackground, so the first branch stores "1" as
				// the first flag next to the current program_4. SplashOperation then overwrites
				// the stored flags with the server's copy.
				if (status.contains("Success")) {
					
					Toast toast = Toast.makeText(getApplicationContext(),	"Your In App Purchase is successful.", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
											
						if(type.equals("mindful")){
							sm.inAppPurchaseSession("1", program_4);
						}
						else{
							sm.inAppPurchaseSession(program_3, "1");
						}
						
						// Starting the read-back from here makes the server's stored flags the
						// final local state and leads into ChooseActivity.
						new SplashOperation().execute();
						
				} else {
					
					
						// When the upload fails, the server's message is shown and no navigation
						// happens.
						Toast toast = Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					
				}
			}

			super.onPostExecute(result);
		}
	}
	@Override
	public void onBackPressed() {
		// super handles the back action and finish is called explicitly; the override then plays
		// the same back animation the tiles use.
		super.onBackPressed();
		finish();
		overridePendingTransition( R.anim.back_enter, R.anim.back_exit );
	}
	/**
	 * Returns true when write access to external storage is already granted or is granted at
	 * install time. Otherwise it asks for it with request code 1 and returns false.
	 */
	public  boolean isStoragePermissionGranted() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_GRANTED) {return true;}
	        else {
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	            return false;
	        }
	    }
	    else { //permission is automatically granted on sdk<23 upon installation
	        return true;
	    }
	}
}
