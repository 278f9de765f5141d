/*
 * Shows the day-by-day audio list of one programme, chosen by the "type" intent extra, and lets
 * the user play a day, buy the programme, or save its tracks to a folder named after that type on
 * external storage. On each resume it either fetches the list from the server with DayOperation,
 * which fills three parallel lists (titles, audio URLs, category ids) and binds ProgramAdapter,
 * or, when offline, lists the saved files through loadVideos and GridViewVideoAdapter. Saving runs
 * as a chain of DownloadFileFromURL tasks that share the index posti, the percent value and the
 * chack_progress flag with ProgramAdapter, which draws the progress ring of the row being fetched.
 * A purchase reported by BillingProcessor sets one programme flag, sends every flag to the server
 * with InAppBillingSuccessOperation, then reloads them with SplashOperation before opening the
 * purchase success screen. A toggle in the bottom bar switches the colour scheme and stores the
 * choice in shared preferences.
 */
package com.app.mindfulivf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.app.mindfulivf.app.Config;
import com.app.mindfulivf.app.VideoGridItem;
import com.app.mindfulivf.audio.SectorProgressView;
import com.app.mindfulivf.intro.PurchaseSucessActivity;
import com.app.mindfulivf.service.PrefManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BillingProcessor.IBillingHandler so the billing library created in onCreate reports
 * completed purchases to onProductPurchased; the other three handler callbacks are empty, so
 * initialisation, restored history and billing errors produce no reaction here.
 */
public class ChooseActivity extends Activity implements BillingProcessor.IBillingHandler {
    TextView tv_title, tv_title_detail, toolbar_title, rl_download1;
    ListView list_days;
    RecyclerView list_days1;
    Switch switch_button_notification, switch_button_no_inter;
    SessionManager sm;
    RelativeLayout rl_download22, rel_program, relative_main, tolo,bottombarcolor;
    HashMap<String, String> getLoginDetail;
    private PrefManager prf1;
    String downloadUrl;
    ProgramAdapter adapter;
    ArrayAdapter<VideoGridItem> adapter1;
    /**
     * daylists, audiolists and audioCatId are parallel lists filled together by DayOperation:
     * index i of each describes the same day, so every reader uses one index across all three. A
     * daylists entry is also the file name under which that day is saved in the type folder.
     */
    ArrayList<String> daylists = new ArrayList<String>();
    ArrayList<String> audiolists = new ArrayList<String>();
    ArrayList<String> audioCatId = new ArrayList<String>();
    JSONArray Caterory_List_demo;
    // Progress Dialog
    ProgressDialog prgDialog;
    Toolbar mToolbar;
    ImageView iv_back;
    String vi = "50000", vii = "60000";
    ImageView image_programme, image_conceive, image_help,iv_icon;
    LinearLayout ll_programmes, ll_conceive, ll_help;
    TextView tv_programmes, tv_myConceive, tv_help;
    /**
     * titleText and details come from the intent and are only shown and passed on to the player;
     * type and listType both hold the "type" extra, where type also picks the programme number,
     * the storage folder and the preference key for the save switch, and listType is the copy the
     * player intents receive.
     */
    String titleText, details, type, listType;
    NetworkConnection nw;
    Boolean netConnection = false;
    BillingProcessor bp;
    String product_id,proda;
    /**
     * uid is the session's "ids" value sent with purchase requests; prg_no is the server programme
     * number derived from type in onCreate and sent by DayOperation.
     */
    String uid, prg_no;
    VideoGridItem videoGridItem;
    ArrayList<VideoGridItem> videoList;
    File[] files;
    String dayTitle;
    NotificationCompat.Builder mBuilder;
    NotificationManager notificationManager;
    int position6;
    /**
     * chack_progress is "1" while a chain of downloads is running and "0" once it ends;
     * ProgramAdapter draws progress rings only while it is "1".
     */
    String ty, chack_progress = "0";
    /**
     * posti is the index of the day currently being downloaded. The main switch, the row switches
     * and the chain in onPostExecute all move it, and each DownloadFileFromURL copies it when it
     * starts, so it must be set before a task is executed.
     */
    int posti;
    /**
     * Holds the most recently started download task, assigned in its onPreExecute; turning a
     * switch off cancels only this task, not earlier ones still running.
     */
    DownloadFileFromURL downloadTask;
    /**
     * Index at which the main switch starts a download chain; nothing in this activity changes it
     * from 0, so the chain starts at the first day.
     */
    int positionn = 0;
    /**
     * Last percent published by the running download; ProgramAdapter reads it when redrawing the
     * ring of row posti.
     */
    int downloadingProress = 0;
    Boolean Switch_Reminder = false;
    String notifyValue;
    Boolean noData = false;
    /**
     * Purchase flags per programme, loaded from the session in onCreate; a purchase sets one of
     * them to "1" and InAppBillingSuccessOperation sends all of them to the server.
     */
    String program_3,program_4,program11,program12,program13,program14,program15, program16,program17,program18, program_22,program_23,program_25,program_26;
    String delete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        nw = new NetworkConnection(this);
        sm = new SessionManager(ChooseActivity.this);
        getLoginDetail = sm.getUserDetails();
        // The billing processor gets this activity as its handler; it must be released in
        // onDestroy and fed activity results in onActivityResult for the purchase flow to finish.
        bp = new BillingProcessor(this, Constant.play_license_key, this);
        prf1 = new PrefManager(getApplicationContext());
        // One dialog is shared by DayOperation, InAppBillingSuccessOperation and SplashOperation;
        // it is made non-cancelable below, so it stays up until the running task's onPostExecute
        // dismisses it.
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please Wait...");

        titleText = getIntent().getStringExtra("title");
        details = getIntent().getStringExtra("title_some");
        // type must be present in the intent: it is used as a folder name just below, and the
        // switch on it throws NullPointerException for a null String.
        type = getIntent().getStringExtra("type");
        listType = getIntent().getStringExtra("type");
        proda = getIntent().getStringExtra("proda");
        product_id = getIntent().getStringExtra("product_id");
        ty = getIntent().getStringExtra("ty");
        prgDialog.setCancelable(false);

        rl_download22 = (RelativeLayout) findViewById(R.id.rl_download);
        switch_button_notification = (Switch) findViewById(R.id.switch_button_notification);
        switch_button_no_inter = (Switch) findViewById(R.id.switch_button_no_inter);
        bottombarcolor = (RelativeLayout) findViewById(R.id.bottombarcolor);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        list_days1 = (RecyclerView) findViewById(R.id.list_days1);
        toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        toolbar_title.setText("CHOOSE YOUR PROGRAMME");
        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        iv_back.setVisibility(View.VISIBLE);
        // The back icon does the same as onBackPressed: it opens AllProgrammes, finishes this
        // screen and plays the backward transition.
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AllProgrammes.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });

        // Purchase flags come from the session under keys p3 to p26; a key that was never stored
        // yields null, and that null is later sent as the flag's value.
        HashMap<String, String> purchaseDetails = sm.getPurchaseDetails();

        program_3 = purchaseDetails.get("p3");
        program_4 = purchaseDetails.get("p4");

        program_22 = purchaseDetails.get("p22");
        program_23 = purchaseDetails.get("p23");
        program_25 = purchaseDetails.get("p25");
        program_26 = purchaseDetails.get("p26");

        program11 = purchaseDetails.get("p11");
        program12 = purchaseDetails.get("p12");
        program13 = purchaseDetails.get("p13");
        program14 = purchaseDetails.get("p14");
        program15 = purchaseDetails.get("p15");
        program16 = purchaseDetails.get("p16");
        program17 = purchaseDetails.get("p17");
        program18 = purchaseDetails.get("p18");

        System.out.println("Purchase : " + program_3 + " , " + program_4);

        uid = sm.getUserDetails().get("ids");

        System.out.println("UID : " + uid);

        notifyValue = sm.getNotify().get("notifications");
        System.out.println("Notify Value : " + notifyValue);

        // Creates the programme's download folder, for example a folder named sleep directly under
        // the external storage root when type is "sleep", so that downloads and loadVideos find
        // the same place.
        File mediaStorage = new File(Environment.getExternalStorageDirectory().getPath(), type);
        if (!mediaStorage.exists()) {
            mediaStorage.mkdirs();
        }

        ll_programmes = (LinearLayout) findViewById(R.id.ll_programmes);
        ll_conceive = (LinearLayout) findViewById(R.id.ll_conceive);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        rel_program = (RelativeLayout) findViewById(R.id.rel_program);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        tolo = (RelativeLayout) findViewById(R.id.tolo);
        tv_programmes = (TextView) findViewById(R.id.tv_programmes);
        tv_myConceive = (TextView) findViewById(R.id.tv_myConceive);
        rl_download1 = (TextView) findViewById(R.id.rl_download1);


        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_programmes.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_myConceive.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_help.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_detail = (TextView) findViewById(R.id.tv_title_detail);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        image_programme = (ImageView) findViewById(R.id.image_programme);
        image_conceive = (ImageView) findViewById(R.id.image_conceive);
        image_help = (ImageView) findViewById(R.id.image_help);
        image_programme.setImageResource(R.drawable.programmes1);
        image_help.setImageResource(R.drawable.help);
        list_days = (ListView) findViewById(R.id.list_days);
        tv_title.setText(titleText);
        tv_title_detail.setText(details);

        // The preference stored under the type name is "true" once the user turned saving on for
        // this programme, so both switches are restored to on; their listeners are attached only
        // later in onCreate, so restoring them here starts no download and deletes nothing.
        if (prf1.getString(type).equals("true")) {
            switch_button_notification.setChecked(true);
            switch_button_no_inter.setChecked(true);
        }
        tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_title_detail.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        // Maps type to the programme number that DayOperation sends as program_no, for example
        // "anxiety" gives "23" and "fetprep" gives "11"; an unlisted type leaves prg_no null. The
        // same mapping appears in each theme branch below and in the theme toggle, so a new type
        // has to be added to every copy.
        switch (type) {
            case "preparation":
                prg_no = "1";
                break;
            case "start":
                prg_no = "2";
                break;
            case "mindful":
                prg_no = "3";
                break;
            case "relax":
                prg_no = "4";
                break;
            case "daily_meditation":
                prg_no = "21";
                break;
            case "Trimester":
                prg_no = "22";
                break;
            case "anxiety":
                prg_no = "23";
                break;
            case "sleep":
                prg_no = "24";
                break;
            case "frozen_cycle":
                prg_no = "25";
                break;
            case "donor_start":
                prg_no = "26";
                break;
            case "miscarriage":
                prg_no = "27";
                break;
            case "for_men":
                prg_no = "28";
                break;
            case "fertility_friday":
                prg_no = "29";
                break;

            case "fetprep":
                prg_no="11";
                break;
            case "fetstart":
                prg_no="12";
                break;
            case "testresultpositive":
                prg_no="13";
                break;
            case "testresultnegative":
                prg_no="14";
                break;
            case "donorspermegg":
                prg_no="15";
                break;
            case "onmymind":
                prg_no="16";
                break;
            case "losthope":
                prg_no="17";
                break;
            case "howtostartagain":
                prg_no="18";
                break;

            default:

                break;
        }
        // A stored value of "okk" selects the night styling; writing the same value back leaves
        // the preference as it was. The two stored values exclude each other, and any other value
        // leaves the layout's own colours.
        if (Utility.getStringSharedPreferences(getApplicationContext(), Config.is_Notiina).equalsIgnoreCase("okk")) {
            Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk");
            rel_program.setBackgroundResource(R.color.background);
            list_days.setBackgroundResource(R.color.background);
            tv_myConceive.setText("Night Mode");
            image_conceive.setImageResource(R.drawable.conceive);
            bottombarcolor.setBackgroundResource(R.color.to);
            tv_help.setTextColor(Color.parseColor("#6b6c69"));
            tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
            tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
            tv_title.setTextColor(Color.parseColor("#6b6c69"));
            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
            rl_download1.setTextColor(Color.parseColor("#6b6c69"));
            tolo.setBackgroundResource(R.color.to);
            relative_main.setBackgroundResource(R.color.choose);

            // Repeats the mapping above and yields the same prg_no for every listed type.
            switch (type) {
                case "preparation":
                    prg_no = "1";
                    break;
                case "start":
                    prg_no = "2";
                    break;
                case "mindful":
                    prg_no = "3";
                    break;
                case "relax":
                    prg_no = "4";
                    break;
                case "daily_meditation":
                    prg_no = "21";
                    break;
                case "Trimester":
                    prg_no = "22";
                    break;
                case "anxiety":
                    prg_no = "23";
                    break;
                case "sleep":
                    prg_no = "24";
                    break;
                case "frozen_cycle":
                    prg_no = "25";
                    break;
                case "donor_start":
                    prg_no = "26";
                    break;
                case "miscarriage":
                    prg_no = "27";
                    break;
                case "for_men":
                    prg_no = "28";
                    break;
                case "fertility_friday":
                    prg_no = "29";
                    break;

                case "fetprep":
                    prg_no="11";
                    break;
                case "fetstart":
                    prg_no="12";
                    break;
                case "testresultpositive":
                    prg_no="13";
                    break;
                case "testresultnegative":
                    prg_no="14";
                    break;
                case "donorspermegg":
                    prg_no="15";
                    break;
                case "onmymind":
                    prg_no="16";
                    break;
                case "losthope":
                    prg_no="17";
                    break;
                case "howtostartagain":
                    prg_no="18";
                    break;

                default:

                    break;
            }
        }
        // A stored value of "okk1" selects the day styling, where each programme also gets its own
        // icon and band colour below.
        if (Utility.getStringSharedPreferences(getApplicationContext(), Config.is_Notiina).equalsIgnoreCase("okk1")) {
            Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
            rel_program.setBackgroundResource(R.color.white);
            bottombarcolor.setBackgroundResource(R.color.toolber);
            tv_myConceive.setText("Day Mode");
            image_conceive.setImageResource(R.drawable.day);
            tv_help.setTextColor(Color.parseColor("#6b6c69"));
            tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
            tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
            list_days.setBackgroundResource(R.color.white);

            toolbar_title.setTextColor(Color.parseColor("#6b6c69"));
            tv_title.setTextColor(Color.parseColor("#6b6c69"));
            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
            rl_download1.setTextColor(Color.parseColor("#6b6c69"));
            tolo.setBackgroundResource(R.color.toolber);
            relative_main.setBackgroundResource(R.color.toolber);

            // Each case sets the programme icon, the band colour behind the title and prg_no; for
            // example "preparation" shows prep10 and gives "1", "for_men" shows for_men and gives
            // "28".
            switch (type) {
                case "preparation":
                    iv_icon.setBackgroundResource(R.drawable.prep10);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#d3a16e"));
                    prg_no = "1";
                    break;
                case "start":
                    iv_icon.setBackgroundResource(R.drawable.ivf_start);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#74c9bc"));
                    prg_no = "2";
                    break;
                case "mindful":
                    iv_icon.setBackgroundResource(R.drawable.mindful_pre_post);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#b274c9"));
                    prg_no = "3";
                    break;
                case "relax":
                    iv_icon.setBackgroundResource(R.drawable.week_wait);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#d4d6d4"));
                    prg_no = "4";
                    break;
                case "daily_meditation":
                    iv_icon.setBackgroundResource(R.drawable.daily_meditations);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#ebca7f"));
                    prg_no = "21";
                    break;
                case "Trimester":
                    iv_icon.setBackgroundResource(R.drawable.first_trimester);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#e9bed3"));
                    prg_no = "22";
                    break;
                case "anxiety":
                    iv_icon.setBackgroundResource(R.drawable.anxiety_buster);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#9aac70"));
                    prg_no = "23";
                    break;
                case "sleep":
                    iv_icon.setBackgroundResource(R.drawable.sleep);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#afc891"));
                    prg_no = "24";
                    break;
                case "frozen_cycle":
                    iv_icon.setBackgroundResource(R.drawable.fet_start);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#7dc5b3"));
                    prg_no = "25";
                    break;
                case "donor_start":
                    iv_icon.setBackgroundResource(R.drawable.donor_start);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                    prg_no = "26";
                    break;
                case "miscarriage":
                    iv_icon.setBackgroundResource(R.drawable.misscarriage);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#eac97f"));
                    prg_no = "27";
                    break;
                case "for_men":
                    iv_icon.setBackgroundResource(R.drawable.for_men);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#38c5cb"));
                    prg_no = "28";
                    break;
                case "fertility_friday":
                    iv_icon.setBackgroundResource(R.drawable.podcast);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#ebca7f"));
                    prg_no = "29";
                    break;

                case "fetprep":
                    iv_icon.setBackgroundResource(R.drawable.preparation);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#74c9bc"));
                    // Only fetprep hides the detail line, and nothing in this activity makes it
                    // visible again, so it stays hidden even if the theme is toggled.
                    tv_title_detail.setVisibility(View.GONE);
                    prg_no="11";
                    break;
                case "fetstart":
                    iv_icon.setBackgroundResource(R.drawable.start);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#b274c9"));
                    prg_no="12";
                    break;
                case "testresultpositive":
                    iv_icon.setBackgroundResource(R.drawable.mindful);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#e9bed3"));
                    prg_no="13";
                    break;
                case "testresultnegative":
                    iv_icon.setBackgroundResource(R.drawable.test_res_neg);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#9aac70"));
                    prg_no="14";
                    break;
                case "donorspermegg":
                    iv_icon.setBackgroundResource(R.drawable.preparation);
                    rel_program.setBackgroundColor(Color.parseColor("#afc891"));
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    prg_no="15";
                    break;
                case "onmymind":
                    iv_icon.setBackgroundResource(R.drawable.mindful);
                    rel_program.setBackgroundColor(Color.parseColor("#7dc5b3"));
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    prg_no="16";
                    break;
                case "losthope":
                    iv_icon.setBackgroundResource(R.drawable.start);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                    prg_no="17";
                    break;
                case "howtostartagain":
                    iv_icon.setBackgroundResource(R.drawable.preparation);
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rel_program.setBackgroundColor(Color.parseColor("#eac97f"));
                    prg_no="18";
                    break;

                default:

                    break;
            }
        }


        // The main save switch: turning it on empties the type folder and starts a chain that
        // downloads the days one after another; turning it off cancels the running download and
        // empties the folder.
        switch_button_notification.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    //Stop Download Song
                    if (downloadTask != null) {
                        // cancel(true) interrupts the task; its read loop also checks isCancelled,
                        // deletes the partial file, and AsyncTask then calls onCancelled instead
                        // of onPostExecute, so the chain does not move on to the next day.
                        downloadTask.cancel(true);
                    }
                    // Storing "false" under the type name makes onCreate restore both switches as
                    // off next time.
                    prf1.setString(type, "false");
                    File game = new File(Environment
                            .getExternalStorageDirectory()
                            + "/"
                            + type);
                    // Deletes only the entries directly in the folder and shows one toast per
                    // entry; File.delete fails on a non-empty subfolder, so such a folder would
                    // remain.
                    if (game.isDirectory()) {
                        String[] children = game.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(game, children[i]).delete();
                            Toast.makeText(getApplicationContext(),
                                    "File deleted", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {

                    //Delete all songs
                    File game = new File(Environment
                            .getExternalStorageDirectory()
                            + "/"
                            + type);
                    if (game.isDirectory()) {
                        String[] children = game.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(game, children[i]).delete();
                            Toast.makeText(getApplicationContext(),
                                    "File deleted", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    // The preference is stored before the empty-list check, so the switch comes
                    // back on next time even when no list has been loaded yet.
                    prf1.setString(type, "true");
                    // With no days listed (not loaded yet, or loading failed) there is nothing to download.
                    if (daylists.isEmpty()) {
                        return;
                    }
                    // Path of the day at positionn; the folder was just emptied, so normally the
                    // file is missing and the else branch starts the chain at that day.
                    String myFile2 = new File(Environment
                            .getExternalStorageDirectory()
                            .getPath(), type).getAbsolutePath()
                            + "/"
                            + daylists.get(positionn);
                    boolean exists = new File(myFile2).exists();
                    if (exists) {

                        // When that file is still present, nothing starts if posti already equals
                        // the list size; otherwise the day after posti is picked and downloaded
                        // unless its file is already saved.
                        if (audiolists.size() == posti) {

                        } else {
                            posti = posti + 1;
                            downloadUrl = audiolists.get(posti);
                            dayTitle = daylists.get(posti);
                            String myFile1 = new File(Environment
                                    .getExternalStorageDirectory()
                                    .getPath(), type).getAbsolutePath()
                                    + "/" + dayTitle;
                            boolean exists11 = new File(myFile1).exists();
                            if (exists11) {

                                Toast.makeText(getApplicationContext(),
                                        "Already Downloaded",
                                        Toast.LENGTH_SHORT).show();
                            } else {

                                chack_progress = "1";
                                new DownloadFileFromURL()
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                downloadUrl);
                            }
                        }
                    } else {

                        // chack_progress is set before executing so that the redraw in
                        // onPreExecute already shows the ring, and posti is set to positionn
                        // because the new task copies posti in onPreExecute.
                        chack_progress = "1";

                        downloadUrl = audiolists.get(positionn);
                        dayTitle = daylists.get(positionn);
                        posti = positionn;
                        new DownloadFileFromURL()
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        downloadUrl);
                    }
                }
            }

        });
        // The offline switch is shown only without a connection; only turning it off acts,
        // emptying the saved folder and showing the now shorter list.
        switch_button_no_inter.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {

                    prf1.setString(type, "false");
                    // Setting an unchecked switch to unchecked again does not notify the listener,
                    // since CompoundButton calls it only when the state changes, so this line
                    // causes no second pass.
                    switch_button_no_inter.setChecked(false);
                    File game = new File(Environment
                            .getExternalStorageDirectory()
                            + "/"
                            + type);
                    if (game.isDirectory()) {
                        String[] children = game.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(game, children[i]).delete();
                            Toast.makeText(getApplicationContext(),
                                    "File deleted", Toast.LENGTH_SHORT)
                                    .show();
                            // loadVideos rebuilds the offline list from the files still left after
                            // each deletion, so the last call shows an empty list; when the folder
                            // was already empty it is not called and the list stays as it was.
                            loadVideos();
                        }
                    }
                }
            }

        });


        // Opens AllProgrammes as the only activity of a fresh task; setFlags replaces the
        // CLEAR_TOP flag added on the line before, so the intent carries NEW_TASK and CLEAR_TASK
        // only.
        ll_programmes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ChooseActivity.this, AllProgrammes.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

            }
        });
        // Toggles the theme: Config.theme "0" switches to the night styling, stores "okk" and sets
        // theme to "1", anything else switches to the day styling, stores "okk1" and sets theme to
        // "0". Config.theme is a static field, so it holds for the rest of the process, while the
        // preference is what onCreate reads on later launches.
        ll_conceive.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                if (Config.theme.equals("0")) {
                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk");
                    Config.theme = "1";

                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk");
                    rel_program.setBackgroundResource(R.color.background);
                    list_days.setBackgroundResource(R.color.background);
                    tv_myConceive.setText("Night Mode");
                    image_conceive.setImageResource(R.drawable.conceive);
                    bottombarcolor.setBackgroundResource(R.color.to);
                    tv_help.setTextColor(Color.parseColor("#6b6c69"));
                    tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
                    tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rl_download1.setTextColor(Color.parseColor("#6b6c69"));
                    tolo.setBackgroundResource(R.color.to);
                    relative_main.setBackgroundResource(R.color.choose);

                    // Same type to programme number mapping as in onCreate; it does not alter
                    // prg_no for a listed type.
                    switch (type) {
                        case "preparation":
                            prg_no = "1";
                            break;
                        case "start":
                            prg_no = "2";
                            break;
                        case "mindful":
                            prg_no = "3";
                            break;
                        case "relax":
                            prg_no = "4";
                            break;
                        case "daily_meditation":
                            prg_no = "21";
                            break;
                        case "Trimester":
                            prg_no = "22";
                            break;
                        case "anxiety":
                            prg_no = "23";
                            break;
                        case "sleep":
                            prg_no = "24";
                            break;
                        case "frozen_cycle":
                            prg_no = "25";
                            break;
                        case "donor_start":
                            prg_no = "26";
                            break;
                        case "miscarriage":
                            prg_no = "27";
                            break;
                        case "for_men":
                            prg_no = "28";
                            break;
                        case "fertility_friday":
                            prg_no = "29";
                            break;

                        case "fetprep":
                            prg_no="11";
                            break;
                        case "fetstart":
                            prg_no="12";
                            break;
                        case "testresultpositive":
                            prg_no="13";
                            break;
                        case "testresultnegative":
                            prg_no="14";
                            break;
                        case "donorspermegg":
                            prg_no="15";
                            break;
                        case "onmymind":
                            prg_no="16";
                            break;
                        case "losthope":
                            prg_no="17";
                            break;
                        case "howtostartagain":
                            prg_no="18";
                            break;

                        default:

                            break;
                    }

                } else {

                    // Day branch: stores "okk1" and then repeats the day styling that onCreate
                    // applies for that value, including the per-programme icon and band colour.
                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
                    Config.theme = "0";
                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
                    rel_program.setBackgroundResource(R.color.white);

                    bottombarcolor.setBackgroundResource(R.color.toolber);
                    tv_myConceive.setText("Day Mode");
                    image_conceive.setImageResource(R.drawable.day);
                    tv_help.setTextColor(Color.parseColor("#6b6c69"));
                    tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
                    tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
                    list_days.setBackgroundResource(R.color.white);
                    toolbar_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title.setTextColor(Color.parseColor("#6b6c69"));
                    tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                    rl_download1.setTextColor(Color.parseColor("#6b6c69"));
                    tolo.setBackgroundResource(R.color.toolber);
                    relative_main.setBackgroundResource(R.color.toolber);

                    // Same per-programme icon, band colour and programme number as in onCreate's
                    // day branch; a change to one copy has to be made in the other.
                    switch (type) {
                        case "preparation":
                            iv_icon.setBackgroundResource(R.drawable.prep10);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#d3a16e"));
                            prg_no = "1";
                            break;
                        case "start":
                            iv_icon.setBackgroundResource(R.drawable.ivf_start);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#74c9bc"));
                            prg_no = "2";
                            break;
                        case "mindful":
                            iv_icon.setBackgroundResource(R.drawable.mindful_pre_post);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#b274c9"));
                            prg_no = "3";
                            break;
                        case "relax":
                            iv_icon.setBackgroundResource(R.drawable.week_wait);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#d4d6d4"));
                            prg_no = "4";
                            break;
                        case "daily_meditation":
                            iv_icon.setBackgroundResource(R.drawable.daily_meditations);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#ebca7f"));
                            prg_no = "21";
                            break;
                        case "Trimester":
                            iv_icon.setBackgroundResource(R.drawable.first_trimester);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#e9bed3"));
                            prg_no = "22";
                            break;
                        case "anxiety":
                            iv_icon.setBackgroundResource(R.drawable.anxiety_buster);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#9aac70"));
                            prg_no = "23";
                            break;
                        case "sleep":
                            iv_icon.setBackgroundResource(R.drawable.sleep);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#afc891"));
                            prg_no = "24";
                            break;
                        case "frozen_cycle":
                            iv_icon.setBackgroundResource(R.drawable.fet_start);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#7dc5b3"));
                            prg_no = "25";
                            break;
                        case "donor_start":
                            iv_icon.setBackgroundResource(R.drawable.donor_start);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                            prg_no = "26";
                            break;
                        case "miscarriage":
                            iv_icon.setBackgroundResource(R.drawable.misscarriage);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#eac97f"));
                            prg_no = "27";
                            break;
                        case "for_men":
                            iv_icon.setBackgroundResource(R.drawable.for_men);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#38c5cb"));
                            prg_no = "28";
                            break;
                        case "fertility_friday":
                            iv_icon.setBackgroundResource(R.drawable.podcast);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#ebca7f"));
                            prg_no = "29";
                            break;

                        case "fetprep":
                            iv_icon.setBackgroundResource(R.drawable.preparation);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#74c9bc"));
                            tv_title_detail.setVisibility(View.GONE);
                            prg_no="11";
                            break;
                        case "fetstart":
                            iv_icon.setBackgroundResource(R.drawable.start);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#b274c9"));
                            prg_no="12";
                            break;
                        case "testresultpositive":
                            iv_icon.setBackgroundResource(R.drawable.mindful);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#e9bed3"));
                            prg_no="13";
                            break;
                        case "testresultnegative":
                            iv_icon.setBackgroundResource(R.drawable.test_res_neg);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#9aac70"));
                            prg_no="14";
                            break;
                        case "donorspermegg":
                            iv_icon.setBackgroundResource(R.drawable.preparation);
                            rel_program.setBackgroundColor(Color.parseColor("#afc891"));
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            prg_no="15";
                            break;
                        case "onmymind":
                            iv_icon.setBackgroundResource(R.drawable.mindful);
                            rel_program.setBackgroundColor(Color.parseColor("#7dc5b3"));
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            prg_no="16";
                            break;
                        case "losthope":
                            iv_icon.setBackgroundResource(R.drawable.start);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                            prg_no="17";
                            break;
                        case "howtostartagain":
                            iv_icon.setBackgroundResource(R.drawable.preparation);
                            tv_title.setTextColor(Color.parseColor("#6b6c69"));
                            tv_title_detail.setTextColor(Color.parseColor("#6b6c69"));
                            rel_program.setBackgroundColor(Color.parseColor("#eac97f"));
                            prg_no="18";
                            break;

                        default:

                            break;
                    }
                }

            }
        });

        // Opens the help screen and finishes this one, so back from help does not return here.
        ll_help.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ChooseActivity.this, HelpActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // While Config.check is "1" a tap starts the billing flow for product_id from the intent;
        // otherwise it opens the player for the tapped day.
        list_days.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (Config.check.equals("1")) {
                    bp.purchase(ChooseActivity.this, product_id);

                } else {
                    Intent intent = new Intent(ChooseActivity.this, IVFPlayerActivity.class);

                    intent.putExtra("typeee", listType);
                    // position indexes the parallel lists filled by DayOperation, so the title,
                    // URL and category id passed together all belong to the same day.
                    intent.putExtra("day", daylists.get(position));
                    intent.putExtra("audio_url", audiolists.get(position));
                    intent.putExtra("audio_cat_id", audioCatId.get(position));
                    intent.putExtra("type", listType);
                    intent.putExtra("title", titleText);
                    intent.putExtra("title_some", details);
                    startActivity(intent);
                    // This screen finishes after starting the player, so leaving the player does
                    // not come back to this instance; onResume of a new instance reloads the list.
                    finish();
                    overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

                }
            }

        });

    }

    /**
     * Turns a string into an int by adding the sum of the character codes of its MD5 digest,
     * written in decimal, to String.hashCode. Equal strings always give equal results; different
     * strings can collide, since a decimal string of n digits only adds 48 times n plus its digit
     * sum.
     */
    public int getUniqueInteger(String s) {
        int x = s.hashCode();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(s.getBytes());
            byte[] messageDigest = algorithm.digest();

            // Signum 1 reads the 16 digest bytes as a non-negative number, so its decimal text has
            // no minus sign and at most 39 digits.
            BigInteger bigInt = new BigInteger(1, messageDigest);
            String md5 = bigInt.toString(10);
            // Left-pads shorter decimal strings to 32 digits, so each added '0' contributes its
            // code 48 to the sum below.
            while (md5.length() < 32)
                md5 = "0" + md5;

            // Adds the character codes of the digits; for example the text "0123" contributes 48 +
            // 49 + 50 + 51 = 198.
            int md5X = 0;
            for (int i = 0; i < md5.length(); i++) {
                md5X += md5.charAt(i);
            }
            // int addition wraps on overflow, so a hashCode close to Integer.MAX_VALUE can turn
            // negative here.
            x += md5X;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return (x);
    }

    /**
     * Tells whether file lies inside folder after both paths are resolved to canonical form, so
     * ".." parts and symbolic links are followed before the comparison; a file name such as "../x"
     * resolves outside the folder and fails.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator stops a sibling folder with a longer name from passing: with base
        // /sdcard/sleep, the path /sdcard/sleep2/a starts with the base text but not with
        // /sdcard/sleep/, and the folder itself fails too.
        return target.startsWith(base + File.separator);
    }

    /**
     * Updates the progress bar inside one visible row of list_days; index is a child position
     * counted from the first row on screen, not an adapter position.
     */
    private void updateView(int index, int progress) {
        View v = list_days.getChildAt(index);
        // getChildAt returns null when the index is outside the visible rows, so nothing is drawn
        // for rows scrolled away.
        if (v == null) {
            Log.e("View yl", "null");
            return;
        }
        Log.e("View progress", "progress" + index);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.VISIBLE);
        // -1 hides the bar, any other value is shown as progress
        if (progress == -1) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(progress);
        }
    }


    /**
     * Downloads one day's audio into the type folder and, in onPostExecute, starts the next day
     * that is not yet saved, so a run of tasks forms a chain that ends after the last day, on a
     * failure, or on cancellation.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String old = "-100";
        // The day this task downloads, fixed when it starts, as posti moves on with later ones.
        int day;

        @SuppressLint("ResourceAsColor")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread during execute, so the posti read here is exactly
            // the value the caller set just before; the copy in day keeps this task's target fixed
            // while later code moves posti on.
            downloadTask = this;
            day = posti;
            vi = String.valueOf(posti);
            vii = String.valueOf(posti);
            // adapter must already be bound by DayOperation; the redraw makes ProgramAdapter show
            // the ring for row posti.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            try {
                // The connection opened here only supplies the content length; url.openStream
                // below opens a second connection that delivers the bytes.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(),
                        8192);

                File mediaStorage = new File(Environment.getExternalStorageDirectory().getPath(), type);
                if (!mediaStorage.exists()) {
                    mediaStorage.mkdirs();
                }

                // The file is named after the day title as received from the server, which may
                // contain path separators, so the resolved path is checked to stay inside the type
                // folder.
                String myFile = mediaStorage.getAbsolutePath() + "/" + daylists.get(day);
                if (!isInsideFolder(mediaStorage, new File(myFile))) {
                    // Returning null skips this day; onPostExecute treats null like a finished
                    // download and moves on to the next day.
                    input.close();
                    return null;
                }
                // Output stream to write file
                file = new File(myFile);
                output = new FileOutputStream(myFile);

                // Reads in 1 KB chunks from the 8 KB buffered stream and writes each chunk
                // straight to the file.
                byte data[] = new byte[1024];

                long total = 0;
                int prog = -1;

                while ((count = input.read(data)) != -1) {
                    // Checked before each write, so a cancelled download stops after at most one
                    // more chunk and goes through the same cleanup as an error.
                    if (isCancelled()) {
                        throw new IOException("Download cancelled");
                    }
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called

                    int progres = (int) ((total / (float) lenghtOfFile) * 100);
                    // Progress is published only when the whole percent changes, which limits UI
                    // redraws to about one per percent instead of one per chunk.
                    if (prog != progres) {

                        String p = progres + "";
                        publishProgress(p);
                        prog = progres;
                    }
                    // writing data to file
                    output.write(data, 0, count);

                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A failed or cancelled download closes its streams, leaves no partial file and
                // returns its failure, which ends the chain.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (file != null) {
                    file.delete();
                }
                // A non-null result tells onPostExecute that this day failed, which ends the chain
                // and shows the failure toast.
                return e.toString();
            }

            return null;
        }

        /**
         * Runs on the UI thread with the text published above; storing it in the shared field and
         * redrawing lets ProgramAdapter paint the ring of row posti.
         */
        protected void onProgressUpdate(String... progress) {

            // setting progress percentage
            downloadingProress = Integer.parseInt(progress[0]);
            adapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(String file_url) {

            // Decides the next day from posti, for example with five days and posti 2 just
            // finished: j is 3, not 5, so posti becomes 3 and day 3 is fetched unless saved, and
            // after day 4 j equals 5 and the chain ends.
            int j = posti + 1;
            int size = audiolists.size();

            // The chain ends after the last day, or when doInBackground returned a failure.
            if (size == j || file_url != null) {
                // chack_progress back to "0" and a redraw hide every ring once the chain is over.
                chack_progress = "0";
                adapter.notifyDataSetChanged();
                if (file_url != null) {
                    Toast.makeText(getApplicationContext(),
                            "Download failed. Please try again.", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {

                // posti advances before the next task is created because that task copies posti in
                // its onPreExecute.
                posti = posti + 1;
                downloadUrl = audiolists.get(posti);
                dayTitle = daylists.get(posti);


                String myFile1 = new File(Environment
                        .getExternalStorageDirectory().getPath(), type)
                        .getAbsolutePath() + "/" + dayTitle;
                boolean exists11 = new File(myFile1).exists();
                if (exists11) {

                    Toast.makeText(getApplicationContext(),
                            "Already Downloaded", Toast.LENGTH_SHORT)
                            .show();
                    // goes on with the day after it
                    onPostExecute(null);
                } else {
                    // Each new task runs on the thread pool executor, which this chain needs only
                    // one at a time since the next task is started only after the previous one
                    // ends.
                    new DownloadFileFromURL()
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    downloadUrl);

                }
            }
        }
    }


    /**
     * Adapter for the online day list: each row shows a day title, the play or purchase icon, a
     * switch that downloads just that day, and a ring showing download progress.
     */
    public class ProgramAdapter extends BaseAdapter {
        /**
         * This field shadows the activity's downloadUrl, so the row switch below writes the
         * adapter's copy, not the activity's.
         */
        String downloadUrl;
        private boolean downloading = false;

        ArrayList<String> daysList;

        Context context;

        public ProgramAdapter(Context context, ArrayList<String> daysList) {
            super();
            this.context = context;
            // Keeps a reference to the list it is given, daylists in practice, so DayOperation's
            // clear in onPreExecute also empties this adapter's data until a new adapter replaces
            // it.
            this.daysList = daysList;
        }

        @Override
        public int getCount() {
            return daysList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself; callers look up day data in
            // the parallel lists instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertview,
                            ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder = null;
            if (convertview == null) {
                convertview = inflater.inflate(R.layout.program_row, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_day = (TextView) convertview
                        .findViewById(R.id.tv_day);
                viewHolder.click = (RelativeLayout) convertview
                        .findViewById(R.id.click);
                viewHolder.rl_download = (RelativeLayout) convertview
                        .findViewById(R.id.rl_download);

                viewHolder.ddownloding = (ImageView) convertview
                        .findViewById(R.id.ddownloding);

                viewHolder.iv_play = (ImageView) convertview
                        .findViewById(R.id.iv_play);
                viewHolder.iv_play12 = (ImageView) convertview
                        .findViewById(R.id.iv_play12);
                viewHolder.switch1 = (Switch) convertview
                        .findViewById(R.id.switch1);
                viewHolder.pBar = (SectorProgressView) convertview
                        .findViewById(R.id.progressBar2);

                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }

            String tag = String.valueOf(position);


            viewHolder.tv_day.setText(daysList.get(position));
            viewHolder.tv_day.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Myriad-Pro_31655.ttf"));

            // While Config.check is "1" the row shows iv_play12 instead of iv_play; the same flag
            // routes list taps to the purchase flow.
            if (Config.check.equals("1")) {
                viewHolder.iv_play.setVisibility(View.GONE);
                viewHolder.iv_play12.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_play.setVisibility(View.VISIBLE);
                viewHolder.iv_play12.setVisibility(View.GONE);
            }

            final ViewHolder finalHolder = viewHolder;
            // The listener is replaced on every bind so that a recycled row refers to its current
            // position; the recycled switch keeps its checked state, and a later change of that
            // state reaches the new listener.
            viewHolder.switch1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {

                        String myFile2 = new File(Environment
                                .getExternalStorageDirectory()
                                .getPath(), type).getAbsolutePath()
                                + "/"
                                + daysList.get(position);
                        boolean exists22 = new File(myFile2).exists();
                        // A day already saved in the type folder is not fetched again; only a
                        // toast is shown.
                        if (exists22) {

                            Toast.makeText(getApplicationContext(),
                                    "Already Downloaded", Toast.LENGTH_SHORT)
                                    .show();
                        } else {

                            finalHolder.ddownloding.setVisibility(View.GONE);
                            // The URL is written to the adapter's own downloadUrl field, and the
                            // task receives it as its argument.
                            downloadUrl = audiolists.get(position);
                            dayTitle = daysList.get(position);
                            // Setting posti moves the shared chain position, so after this day
                            // finishes onPostExecute goes on with the days after it, not only this
                            // one.
                            posti = position;
                            new DownloadFileFromURL()
                                    .executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            downloadUrl);

                        }
                    } else {
                        //Stop Download Song
                        if (downloadTask != null) {
                            // Turning a row switch off cancels the latest started task, whichever
                            // day that task is downloading.
                            downloadTask.cancel(true);
                        }
                    }
                }

            });
            // While a chain runs, only row posti shows a ring, and only while the main switch is
            // on, for example with posti 2 at 40 percent, row 2 shows 40 and all other rows hide
            // theirs; the first visibility call is overruled by the branch below.
            if (chack_progress.equals("1")) {
                viewHolder.pBar
                        .setVisibility(ProgressBar.VISIBLE);
                if (posti == position && switch_button_notification.isChecked()) {
                    viewHolder.pBar
                            .setVisibility(ProgressBar.VISIBLE);
                    viewHolder.pBar.setPercent(downloadingProress);
                } else {
                    viewHolder.pBar.setVisibility(ProgressBar.GONE);
                }

            } else {

                viewHolder.pBar.setVisibility(ProgressBar.GONE);
            }
            return convertview;

        }

        /**
         * Holds the row's views so a recycled row skips the findViewById lookups.
         */
        public class ViewHolder {
            RelativeLayout click, rl_download;
            TextView tv_day;
            ImageView iv_play, iv_play12, ddownloding;
            Switch switch1;
            SectorProgressView pBar;
        }
    }


    /**
     * Builds the offline list from the files in the type folder, one row per file, with a new
     * adapter bound to list_days each time it runs.
     */
    public void loadVideos() {
        try {
            videoList = new ArrayList<VideoGridItem>();

            adapter1 = new GridViewVideoAdapter(getApplicationContext(), videoList);
            list_days.setAdapter(adapter1);

            File mediaStorage = new File(Environment.getExternalStorageDirectory().getPath(), type);
            // listFiles returns null when the folder is missing or unreadable; the loop then
            // throws, the catch only prints it, and the list stays empty.
            files = mediaStorage.listFiles();
            for (File file : files) {
                String name = file.getName();
                String path = file.getPath();
                // delete ends up holding the path of the last file listed.
                delete = file.getPath();
                videoGridItem = new VideoGridItem(name, path);
                Log.d("TAG", "Value of videoGridItem: " + videoGridItem);
                // Adding through the adapter also fills videoList, which is the adapter's backing
                // list.
                adapter1.add(videoGridItem);
                adapter1.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adapter for the offline list of saved files, using the same row layout as ProgramAdapter
     * with the download area hidden; its page change callbacks are empty.
     */
    public class GridViewVideoAdapter extends ArrayAdapter<VideoGridItem> implements ViewPager.OnPageChangeListener {
        GridViewVideoAdapter.ViewHolder holder = null;
        int position;


        public GridViewVideoAdapter(Context context, ArrayList<VideoGridItem> Feeds) {
            super(context, 0, Feeds);
        }

        @Override
        public int getItemViewType(int position) {
            position6 = position;
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position and holder fields are overwritten on every bind and hold only the
            // values of the last row drawn.
            this.position = position;
            // check if the view already exists if so no need to inflate and findViewById again!
            if (convertView == null) {
                // Inflate the custom row layout from your XML.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.program_row, parent, false);
                // create a new "Holder" with subviews
                holder = new GridViewVideoAdapter.ViewHolder();
                holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);


                holder.rl_download = (RelativeLayout) convertView
                        .findViewById(R.id.rl_download);

                holder.down = (RelativeLayout) convertView
                        .findViewById(R.id.down);

                holder.iv_play = (ImageView) convertView
                        .findViewById(R.id.iv_play);
                holder.iv_play12 = (ImageView) convertView.findViewById(R.id.iv_play12);
                // Saved files need no download controls, so the download area is hidden when a row
                // is first inflated.
                holder.rl_download.setVisibility(View.GONE);

                // hang onto this holder for future recyclage
                convertView.setTag(holder);
            } else {
                // skip all the expensive inflation/findViewById and just get the holder you already made
                holder = (GridViewVideoAdapter.ViewHolder) convertView.getTag();
            }

            // Get the data item for this position
            final VideoGridItem videoGridItem = getItem(position);
            if (videoGridItem != null) {


                if (Config.check.equals("1")) {
                    holder.iv_play.setVisibility(View.GONE);
                    holder.iv_play12.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_play.setVisibility(View.VISIBLE);
                    holder.iv_play12.setVisibility(View.GONE);
                }

                holder.tv_day.setText(videoGridItem.getVideo_name());

                // A tap on the row's down area buys the programme while Config.check is "1";
                // otherwise it opens the player with the file's local path as audio_url and,
                // unlike the online list, keeps this screen open.
                holder.down.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (Config.check.equals("1")) {
                            bp.purchase(ChooseActivity.this, product_id);

                        } else {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    IVFPlayerActivity.class);

                            intent.putExtra("day", videoGridItem.getVideo_name());

                            intent.putExtra("audio_url", videoGridItem.getPath());
                            intent.putExtra("title", titleText);
                            intent.putExtra("title_some", details);
                            intent.putExtra("typeee", listType);
                            intent.putExtra("type", listType);
                            intent.putExtra("title", titleText);
                            intent.putExtra("title_some", details);

                            startActivity(intent);
                        }

                    }
                });

            }

            return convertView;

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

        }

        public class ViewHolder {
            RelativeLayout down, rl_download;
            TextView tv_day;
            ImageView iv_play, iv_play12;

        }
    }


    /**
     * Fetches the day list of programme prg_no from the server and binds it through
     * ProgramAdapter, or shows a toast about the network or the server's message.
     */
    public class DayOperation extends AsyncTask<String, Void, Void> {

        String status, message;


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request; the lists are cleared so that a reload on
            // every resume replaces the old days instead of appending to them.
            prgDialog.show();
            daylists.clear();
            audiolists.clear();
            audioCatId.clear();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // Without a connection no request is made and netConnection false makes onPostExecute
            // show the no internet toast.
            if (nw.isConnectingToInternet()) {
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("method", "Getprogramcategory"));
                    params.add(new BasicNameValuePair("program_no", prg_no));
                    params.add(new BasicNameValuePair("user_id", getLoginDetail.get("ids")));
                    params.add(new BasicNameValuePair("device_type", "Android"));

                    // GET request to Constant.ivfUrl with method Getprogramcategory, the programme
                    // number, the user id from the login session and the device type.
                    String response = new ServiceHandler().makeServiceCall(Constant.ivfUrl, ServiceHandler.GET, params);

                    Log.e("", "response choose activity : " + response);


                    JSONObject json = new JSONObject(response);
                    status = json.getString("status");
                    // A status containing "Fail" carries the message shown to the user; one
                    // containing "Success" carries the Caterory_List array.
                    if (status.contains("Fail")) {

                        message = json.getString("message");
                    } else if (status.contains("Success")) {


                        JSONArray Caterory_List = json.getJSONArray("Caterory_List");
                        Caterory_List_demo = json.getJSONArray("Caterory_List");


                        for (int i = 0; i < Caterory_List.length(); i++) {


                            JSONObject Caterory_List_login = Caterory_List.getJSONObject(i);

                            // getString throws for a missing key, so each of these six keys must
                            // be present in every entry; a missing one sends the whole load to the
                            // catch, leaving the lists filled only up to that entry.
                            String program_category_id = Caterory_List_login.getString("program_category_id");
                            String proram_category_title = Caterory_List_login.getString("proram_category_title");
                            String proram_category_description = Caterory_List_login.getString("proram_category_description");
                            String program_category_audio = Caterory_List_login.getString("program_category_audio");
                            String program_no = Caterory_List_login.getString("program_no");
                            String Audio_Url = Caterory_List_login.getString("Audio_Url");


                            // The three adds use the same order, so index i stays aligned across
                            // audioCatId, daylists and audiolists.
                            audioCatId.add(program_category_id);
                            daylists.add(proram_category_title);
                            audiolists.add(Audio_Url);
                        }
                    }

                } catch (Exception e) {
                    // Any parsing or network exception is reported as a server error through the
                    // same path as a Fail status.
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
            // Three outcomes: no connection, success which binds a new adapter over the refilled
            // daylists, or a toast with the server's or the catch's message.
            if (!netConnection) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Internet is not available. Please turn on and try again.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else if (status != null && status.contains("Success")) {

                adapter = new ProgramAdapter(ChooseActivity.this, daylists);
                list_days.setAdapter(adapter);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }


    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, AllProgrammes is started explicitly and this screen is
        // finished with the backward transition.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), AllProgrammes.class));
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onDestroy() {
        // Releases the billing processor before the activity is torn down; it was created in
        // onCreate, so it is normally never null here.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    /**
     * Called by the billing library after a successful purchase: it shows the product id, consumes
     * the purchase, then marks one programme as bought according to proda and reports the flags to
     * the server.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        Toast.makeText(ChooseActivity.this, "Product ID : " + productId, Toast.LENGTH_LONG).show();
        bp.consumePurchase(productId);

        // proda must be non-null here, or equals throws. For example "program_25" matches neither
        // of the first two pairs and sets program_25 to "1" and ty to "frozen_cycle"; clearing
        // proda afterwards makes every later comparison fail, so at most one branch runs.
        if (proda.equals("program_3")) {

            program_3 = "1";
            ty = "mindful";
            new InAppBillingSuccessOperation().execute();
            proda = "";

        } else if (proda.equals("program_22")) {
            program_22 = "1";
            ty = "Trimester";
            new InAppBillingSuccessOperation().execute();
            proda = "";
        }

        if (proda.equals("program_4")) {

            program_4 = "1";
            ty = "relax";
            new InAppBillingSuccessOperation().execute();
            proda = "";

        } else if (proda.equals("program_23")) {
            program_23 = "1";
            ty = "anxiety";
            new InAppBillingSuccessOperation().execute();
            proda = "";
        }

        if (proda.equals("program_25")) {

            program_25 = "1";
            ty = "frozen_cycle";
            new InAppBillingSuccessOperation().execute();
            proda = "";

        } else if (proda.equals("program_26")) {
            program_26 = "1";
            ty = "donor_start";
            new InAppBillingSuccessOperation().execute();
            proda = "";
        }

    }


    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library consumes the results of its own purchase flow; only results it does
        // not recognise reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends every programme flag and the user id to the server with method addpurchse, then on
     * success stores two flags in the session and starts SplashOperation to reload all flags.
     */
    public class InAppBillingSuccessOperation extends AsyncTask<String, Void, Void> {

        String status, message;


        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            if (nw.isConnectingToInternet()) {
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();


                    params.add(new BasicNameValuePair("method", "addpurchse"));

                    type = "mindful";
                    if (type.equals("mindful")) {

                        params.add(new BasicNameValuePair("program_no_3", program_3));
                        params.add(new BasicNameValuePair("program_no_4", program_4));
                        params.add(new BasicNameValuePair("program_no_11", program11));
                        params.add(new BasicNameValuePair("program_no_12", program12));
                        params.add(new BasicNameValuePair("program_no_13", program13));
                        params.add(new BasicNameValuePair("program_no_14", program14));
                        params.add(new BasicNameValuePair("program_no_15", program15));
                        params.add(new BasicNameValuePair("program_no_16", program16));
                        params.add(new BasicNameValuePair("program_no_17", program17));
                        params.add(new BasicNameValuePair("program_no_18", program18));
                        params.add(new BasicNameValuePair("program_no_22", program_22));
                        params.add(new BasicNameValuePair("program_no_23", program_23));
                        params.add(new BasicNameValuePair("program_no_25", program_25));
                        params.add(new BasicNameValuePair("program_no_26", program_26));




                    }else {

                        params.add(new BasicNameValuePair("program_no_3", program_3));
                        params.add(new BasicNameValuePair("program_no_4", program_4));
                        params.add(new BasicNameValuePair("program_no_11", program11));
                        params.add(new BasicNameValuePair("program_no_12", program12));
                        params.add(new BasicNameValuePair("program_no_13", program13));
                        params.add(new BasicNameValuePair("program_no_14", program14));
                        params.add(new BasicNameValuePair("program_no_15", program15));
                        params.add(new BasicNameValuePair("program_no_16", program16));
                        params.add(new BasicNameValuePair("program_no_17", program17));
                        params.add(new BasicNameValuePair("program_no_18", program18));
                        params.add(new BasicNameValuePair("program_no_22", program_22));
                        params.add(new BasicNameValuePair("program_no_23", program_23));
                        params.add(new BasicNameValuePair("program_no_25", program_25));
                        params.add(new BasicNameValuePair("program_no_26", program_26));



                    }

                    // The user id read from the session in onCreate identifies whose purchases are
                    // updated.
                    params.add(new BasicNameValuePair("user_id", uid));

                    String response = new ServiceHandler().makeServiceCall(Constant.ivfUrl, ServiceHandler.GET, params);
                    Log.e("response", response);
                    JSONObject json = new JSONObject(response);
                    status = json.getString("status");
                    if (status.contains("Fail")) {

                        message = json.getString("message");
                    }


                } catch (Exception e) {
                    // An exception sets the activity-level noData flag, which onPostExecute checks
                    // before anything else.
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

            if (prgDialog != null && prgDialog.isShowing())
                prgDialog.dismiss();
            // Order matters: the exception case is reported first, then a missing connection, and
            // only then is status read.
            if (noData) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Server error. Please try again.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (netConnection) {
                if (status.contains("Success")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Your In App Purchase is successful.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (type.equals("mindful")) {
                        // Stores the first two flags in the session, with the one chosen by type
                        // set to "1".
                        sm.inAppPurchaseSession("1", program_4);
                    } else {
                        sm.inAppPurchaseSession(program_3, "1");
                    }

                    // Chains SplashOperation so that the flags shown afterwards come from the
                    // server rather than from local values.
                    new SplashOperation().execute();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Internet is not available. Please turn on and try again.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            super.onPostExecute(result);
        }
    }


    /**
     * Reloads the user's purchase flags from the server with method Getsplas and stores them in
     * the session, then lifts the purchase gating and opens the success screen.
     */
    public class SplashOperation extends AsyncTask<String, Void, Void> {

        String status, message, user_notify, user_email_address;
        /**
         * These fields shadow the activity's flags of the same names, so this task writes only its
         * own copies; flags 3 and 4 start as "0" and the others as null until the response fills
         * them.
         */
        String program_3 = "0";
        String program_4 = "0";

        String program_11;
        String program_12;
        String program_13;
        String program_14;
        String program_15;
        String program_16;
        String program_17 ;
        String program_18;

        String program_22;
        String program_23;
        String program_25;
        String program_26;

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            if (nw.isConnectingToInternet()) {
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("method", "Getsplas"));
                    params.add(new BasicNameValuePair("user_id", uid));


                    String response = new ServiceHandler().makeServiceCall(Constant.ivfUrl, ServiceHandler.GET, params);
                    Log.e("response", response);
                    JSONObject json = new JSONObject(response);
                    status = json.getString("status");
                    if (status.contains("Fail")) {

                        message = json.getString("message");
                    } else if (status.contains("Success")) {
                        // Stores the response's my_conceive value in shared preferences under
                        // Constant.my_conceive.
                        Utility.setStringSharedPreference(getApplicationContext(), Constant.my_conceive, json.getString("my_conceive"));
                        // All twelve program_no keys must be present in the purchase object, or
                        // getString throws and the catch reports a server error.
                        JSONObject json_user = json.getJSONObject("purchase");
                        program_3 = json_user.getString("program_no_3");
                        program_4 = json_user.getString("program_no_4");


                        program_11 = json_user.getString("program_no_11");
                        program_12 = json_user.getString("program_no_12");
                        program_13 = json_user.getString("program_no_13");
                        program_14 = json_user.getString("program_no_14");
                        program_15 = json_user.getString("program_no_15");
                        program_16 = json_user.getString("program_no_16");
                        program_17 = json_user.getString("program_no_17");
                        program_18 = json_user.getString("program_no_18");
                        program_22 = json_user.getString("program_no_22");
                        program_23 = json_user.getString("program_no_23");
                        program_25 = json_user.getString("program_no_25");
                        program_26 = json_user.getString("program_no_26");


                        System.out.println("Purchase : " + program_3 + " , " + program_4);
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
            if (netConnection) {
                if (status != null && status.contains("Success")) {
                    // Writes the reloaded flags to the session so later screens read the server's
                    // view of the purchases.
                    sm.inAppPurchaseSession(program_3, program_4);
                    sm.inAppPurchaseSession11to18(program_11,program_12,program_13,program_14,program_15,program_16,program_17,program_18,program_22,program_23,program_25,program_26);
                    // Getsplas does not send the notification setting: the stored one is kept.
                    user_notify = sm.getNotify().get(SessionManager.KEY_GETNOTIFICATIONS);
                    sm.setNotifications(user_notify);
                    // Config.check "0" makes onResume and both adapters show play instead of the
                    // purchase route from now on.
                    Config.check = "0";
                    Intent intent = new Intent(ChooseActivity.this, PurchaseSucessActivity.class);
                    // The success screen is started without finishing this one.
                    startActivity(intent);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * On API 23 and above the write permission must be granted at run time; when it is missing a
     * request with code 1 is made and false is returned at once, since the user's answer arrives
     * later through the activity's permission callback.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Runs after onCreate and every time the screen comes back, so the list is reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The download area is hidden while Config.check is "1", so tracks can only be saved once
        // the purchase gating is lifted.
        if (Config.check.equals("1")) {
            rl_download22.setVisibility(View.GONE);
        } else {
            rl_download22.setVisibility(View.VISIBLE);
        }

        // Online, the main save switch is shown and DayOperation reloads the day list; offline,
        // only the delete switch is shown and the list comes from the saved files.
        if (nw.isConnectingToInternet()) {
            files = new File(Environment.getExternalStorageDirectory().getPath(), type).listFiles();
            switch_button_notification.setVisibility(View.VISIBLE);
            switch_button_no_inter.setVisibility(View.GONE);
            new DayOperation().execute();
        } else {
            switch_button_notification.setVisibility(View.GONE);
            switch_button_no_inter.setVisibility(View.VISIBLE);
            loadVideos();
        }
    }

}
