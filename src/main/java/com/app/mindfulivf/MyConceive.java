/*
 * Shows a menu of eight paid programmes, opening each one that is already owned and selling the
 * rest through Google Play in-app billing. Ownership flags are loaded once from SessionManager in
 * onCreate; a tapped programme with flag "1" opens ChooseActivity straight away. Otherwise the
 * click handler stores the pending type, title and product ID in fields and calls bp.purchase.
 * When Play reports a purchase, onProductPurchased consumes it and starts
 * InAppBillingSuccessOperation, which reads those same fields. That task sends every flag to the
 * server with the bought one set to "1", then on success saves the flags to the session and opens
 * ChooseActivity, so a click must always come before its purchase callback.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * BillingProcessor delivers purchase outcomes to this activity through the handler interface. Only
 * onProductPurchased acts on them; the initialization, history-restore and error callbacks have
 * empty bodies.
 */
public class MyConceive extends Activity implements BillingProcessor.IBillingHandler {

    Toolbar mToolbar;
    TextView toolbar_title,tv_programmes,tv_myConceive,tv_help,tv_title,tv_title_detail;
    ImageView iv_back,iv_icon;
    LinearLayout ll_conceive,ll_programmes,ll_help,ll_list,ll_fet_prep,ll_fet_start,ll_test_result_pos,ll_test_result_neg,ll_donor_egg_sperm,
                 ll_always_on_mind,ll_lost_hope,ll_how_to_start_again;
    RelativeLayout rl_coming_soon;
    TextView txt_program_11,txt_program_12,txt_program_13,txt_program_14,txt_program_15,txt_program_16,txt_program_17,txt_program_18;
    /**
     * Copies of the ownership flags from the session, where "1" means bought. The click handlers
     * test them to decide between opening and buying, and the background task sends them back to
     * the server unchanged except for the programme just bought.
     */
    String program11,program12,program13,program14,program15,program16,program17,program18,program_3,program_4;
    String program21,program22,program23,program24,program25,program26,program27,program28,program29;
    String uid;
    BillingProcessor bp;
    /**
     * These fields describe the pending purchase. A click handler sets them just before
     * bp.purchase, and InAppBillingSuccessOperation reads them later, so they always describe
     * whichever unowned programme was tapped last.
     */
    String details,titleText,type,price_value,product_id;
    ProgressDialog progDialog;
    /**
     * These flags hand results from doInBackground to onPostExecute. noData means the request or
     * its JSON parsing threw, and netConnection means the device was online when the task ran.
     */
    Boolean netConnection = false,noData=false;
    SessionManager sm;
    NetworkConnection nw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_conceive);

        // The dialog cannot be cancelled, so the screen stays blocked while the purchase is
        // reported to the server; onPostExecute dismisses it.
        progDialog = new ProgressDialog(this);
        progDialog.setMessage("Please Wait...");
        progDialog.setCancelable(false);

        nw = new NetworkConnection(MyConceive.this);

        sm = new SessionManager(MyConceive.this);

        // The billing processor is created before any click handler can call bp.purchase. Passing
        // this activity as the handler routes purchase results back into onProductPurchased.
        bp = new BillingProcessor(this, Constant.play_license_key, this);

        // Keys "p3" to "p26" hold the stored flag for each programme. Only the copies taken here
        // are checked by the click handlers and resent by the task; nothing in this class
        // refreshes them later.
        HashMap<String, String> purchaseDetails = sm.getPurchaseDetails();
        program_3 = purchaseDetails.get("p3");
        program_4 = purchaseDetails.get("p4");
        program11 = purchaseDetails.get("p11");
        program12 = purchaseDetails.get("p12");
        program13 = purchaseDetails.get("p13");
        program14 = purchaseDetails.get("p14");
        program15 = purchaseDetails.get("p15");
        program16 = purchaseDetails.get("p16");
        program17 = purchaseDetails.get("p17");
        program18 = purchaseDetails.get("p18");
        program22 = purchaseDetails.get("p22");
        program23 = purchaseDetails.get("p23");
        program25 = purchaseDetails.get("p25");
        program26 = purchaseDetails.get("p26");

        HashMap<String, String> userDetails = sm.getUserDetails();
        // The stored user ID is sent as user_id with the purchase report, so the server can attach
        // the flags to this account.
        uid = userDetails.get("ids");

        System.out.println("UID : " + uid);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_my_conceive);
        toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        toolbar_title.setText("CHOOSE YOUR PROGRAMME");
        Typeface tf_Myriad = Typeface.createFromAsset(getAssets(),"fonts/Myriad-Pro_31655.ttf");
        toolbar_title.setTypeface(tf_Myriad);
        iv_back.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyConceive.this.finish();
            }
        });

        ll_conceive = (LinearLayout) findViewById(R.id.ll_conceive);
        ll_programmes = (LinearLayout) findViewById(R.id.ll_programmes);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);

        rl_coming_soon = (RelativeLayout)findViewById(R.id.rl_coming_soon);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        // If the my_conceive shared preference holds "0", the programme list is hidden and the
        // coming-soon panel is shown instead. Any other value leaves the layout's default
        // visibility unchanged.
        if(Utility.getStringSharedPreferences(getApplicationContext(), Constant.my_conceive).equals("0")){
            ll_list.setVisibility(View.GONE);
            rl_coming_soon.setVisibility(View.VISIBLE);
        }
        ll_fet_prep = (LinearLayout) findViewById(R.id.ll_fet_prep);
        ll_fet_start = (LinearLayout) findViewById(R.id.ll_fet_start);
        ll_test_result_pos = (LinearLayout) findViewById(R.id.ll_test_result_pos);
        ll_test_result_neg = (LinearLayout) findViewById(R.id.ll_test_result_neg);
        ll_donor_egg_sperm = (LinearLayout) findViewById(R.id.ll_donor_egg_sperm);
        ll_always_on_mind = (LinearLayout) findViewById(R.id.ll_always_on_mind);
        ll_lost_hope = (LinearLayout) findViewById(R.id.ll_lost_hope);
        ll_how_to_start_again = (LinearLayout) findViewById(R.id.ll_how_to_start_again);


        txt_program_11 = (TextView) findViewById(R.id.txt_program_11);
        txt_program_12 = (TextView) findViewById(R.id.txt_program_12);
        txt_program_13 = (TextView) findViewById(R.id.txt_program_13);
        txt_program_14 = (TextView) findViewById(R.id.txt_program_14);
        txt_program_15 = (TextView) findViewById(R.id.txt_program_15);
        txt_program_16 = (TextView) findViewById(R.id.txt_program_16);
        txt_program_17 = (TextView) findViewById(R.id.txt_program_17);
        txt_program_18 = (TextView) findViewById(R.id.txt_program_18);

        tv_programmes = (TextView) findViewById(R.id.tv_programmes);
        tv_myConceive = (TextView) findViewById(R.id.tv_myConceive);
        tv_help = (TextView) findViewById(R.id.tv_help);

        tv_programmes.setTypeface(tf_Myriad);
        tv_myConceive.setTypeface(tf_Myriad);
        tv_help.setTypeface(tf_Myriad);


        // Opening the full programme list finishes this screen, while Help is pushed on top of it,
        // so pressing back from Help returns here.
        ll_programmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyConceive.this,AllProgrammes.class);
                startActivity(intent);
                MyConceive.this.finish();
            }
        });

        // This tab stands for the current screen, so tapping it only shows a toast and starts no
        // activity.
        ll_conceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(MyConceive.this,"Conceive",Toast.LENGTH_SHORT).show();
            }
        });

        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyConceive.this,HelpActivity.class);
                startActivity(intent);
            }
        });

        // Each programme opens directly if already bought ("1"), otherwise starts its in-app purchase
        ll_fet_prep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The owned case passes the type string, the label shown on screen and an empty
                // title_some to ChooseActivity. The success path of the background task sends the
                // same three extras.
                if(program11.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","fetprep");
                    intent.putExtra("title",txt_program_11.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    // The pending purchase is stored before the Play flow starts, because
                    // onProductPurchased later receives only the product ID. Here type and
                    // product_id are the same string; for example, tapping FET prep sets both to
                    // "fetprep", and the task's branch for "fetprep" then forces program_no_11 to
                    // "1".
                    type = "fetprep";
                    // getText returns a CharSequence, so this cast holds only while the label's
                    // text is a plain String.
                    titleText = (String) txt_program_11.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "fetprep";
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });

        ll_fet_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This handler follows the same open-or-buy pattern, checking program12 and using
                // "fetstart" as both type and product ID.
                if(program12.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","fetstart");
                    intent.putExtra("title",txt_program_12.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    type = "fetstart";
                    titleText = (String) txt_program_12.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "fetstart";
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });

        ll_test_result_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same pattern applies here with program13 and "testresultpositive". The
                // console print is the only step that differs from the first two handlers.
                if(program13.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","testresultpositive");
                    intent.putExtra("title",txt_program_13.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    type = "testresultpositive";
                    titleText = (String) txt_program_13.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "testresultpositive";
                    System.out.println("Two week button pressed and it's coming soon");
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });

        ll_test_result_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same pattern applies here with program14 and "testresultnegative".
                if(program14.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","testresultnegative");
                    intent.putExtra("title",txt_program_14.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    type = "testresultnegative";
                    titleText = (String) txt_program_14.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "testresultnegative";
                    System.out.println("Two week button pressed and it's coming soon");
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });

        ll_donor_egg_sperm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same pattern applies here with program15 and "donorspermegg".
                if(program15.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","donorspermegg");
                    intent.putExtra("title",txt_program_15.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    type = "donorspermegg";
                    titleText = (String) txt_program_15.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "donorspermegg";
                    System.out.println("Two week button pressed and it's coming soon");
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });

        ll_always_on_mind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same pattern applies here with program16 and "onmymind".
                if(program16.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","onmymind");
                    intent.putExtra("title",txt_program_16.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    type = "onmymind";
                    titleText = (String) txt_program_16.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "onmymind";
                    System.out.println("Two week button pressed and it's coming soon");
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });

        ll_lost_hope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same pattern applies here with program17 and "losthope".
                if(program17.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","losthope");
                    intent.putExtra("title",txt_program_17.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    type = "losthope";
                    titleText = (String) txt_program_17.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "losthope";
                    System.out.println("Two week button pressed and it's coming soon");
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });

        ll_how_to_start_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same pattern applies here with program18 and "howtostartagain", the last of
                // the eight flags p11 to p18.
                if(program18.equals("1")){

                    Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                    intent.putExtra("type","howtostartagain");
                    intent.putExtra("title",txt_program_18.getText());
                    intent.putExtra("title_some","");
                    startActivity(intent);

                }
                else{

                    type = "howtostartagain";
                    titleText = (String) txt_program_18.getText();
                    details = "";
                    price_value =  "€1.99";
                    product_id = "howtostartagain";
                    System.out.println("Two week button pressed and it's coming soon");
                    bp.purchase(MyConceive.this, product_id);
                }
            }
        });
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(this, "Product ID : " + productId, Toast.LENGTH_LONG).show();

        bp.consumePurchase(productId);
        new InAppBillingSuccessOperation().execute();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the purchase flow must reach the billing processor, which then calls
        // onProductPurchased. Only results it does not claim go on to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the billing processor's connection to Play when the activity goes away. The
        // null check covers destruction before onCreate assigned bp.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    // Reports the purchase to the server, then stores it locally and opens the programme
    public class InAppBillingSuccessOperation extends AsyncTask<String,Void,Void>{

        /**
         * These fields hold the server reply for onPostExecute. message is read only when status
         * contains "Fail".
         */
        String status,message;
        @Override
        protected void onPreExecute() {
            progDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // When offline, no request is made and netConnection is set to false, so onPostExecute
            // shows the internet message.
            if(nw.isConnectingToInternet()){

                try {
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                    // Every request carries method=addpurchse, the flags for p3, p4 and p11 to
                    // p18, and user_id. The branches differ only in which program_no field is
                    // forced to "1". For example, when type is "losthope", program_no_17 is "1"
                    // and the other nine echo the stored flags. Flags p22, p23, p25 and p26 are
                    // never sent. A type matching no branch sends only method and user_id.
                    nameValuePair.add(new BasicNameValuePair("method","addpurchse"));
                    if(type.equals("fetprep")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11","1"));
                        nameValuePair.add(new BasicNameValuePair("program_no_12",program12));
                        nameValuePair.add(new BasicNameValuePair("program_no_13",program13));
                        nameValuePair.add(new BasicNameValuePair("program_no_14",program14));
                        nameValuePair.add(new BasicNameValuePair("program_no_15",program15));
                        nameValuePair.add(new BasicNameValuePair("program_no_16",program16));
                        nameValuePair.add(new BasicNameValuePair("program_no_17",program17));
                        nameValuePair.add(new BasicNameValuePair("program_no_18",program18));

                    }
                    else if(type.equals("fetstart")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11",program11));
                        nameValuePair.add(new BasicNameValuePair("program_no_12","1"));
                        nameValuePair.add(new BasicNameValuePair("program_no_13",program13));
                        nameValuePair.add(new BasicNameValuePair("program_no_14",program14));
                        nameValuePair.add(new BasicNameValuePair("program_no_15",program15));
                        nameValuePair.add(new BasicNameValuePair("program_no_16",program16));
                        nameValuePair.add(new BasicNameValuePair("program_no_17",program17));
                        nameValuePair.add(new BasicNameValuePair("program_no_18",program18));
                    }
                    else if(type.equals("testresultpositive")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11",program11));
                        nameValuePair.add(new BasicNameValuePair("program_no_12",program12));
                        nameValuePair.add(new BasicNameValuePair("program_no_13","1"));
                        nameValuePair.add(new BasicNameValuePair("program_no_14",program14));
                        nameValuePair.add(new BasicNameValuePair("program_no_15",program15));
                        nameValuePair.add(new BasicNameValuePair("program_no_16",program16));
                        nameValuePair.add(new BasicNameValuePair("program_no_17",program17));
                        nameValuePair.add(new BasicNameValuePair("program_no_18",program18));
                    }
                    else if(type.equals("testresultnegative")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11",program11));
                        nameValuePair.add(new BasicNameValuePair("program_no_12",program12));
                        nameValuePair.add(new BasicNameValuePair("program_no_13",program13));
                        nameValuePair.add(new BasicNameValuePair("program_no_14","1"));
                        nameValuePair.add(new BasicNameValuePair("program_no_15",program15));
                        nameValuePair.add(new BasicNameValuePair("program_no_16",program16));
                        nameValuePair.add(new BasicNameValuePair("program_no_17",program17));
                        nameValuePair.add(new BasicNameValuePair("program_no_18",program18));
                    }
                    else if(type.equals("donorspermegg")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11",program11));
                        nameValuePair.add(new BasicNameValuePair("program_no_12",program12));
                        nameValuePair.add(new BasicNameValuePair("program_no_13",program13));
                        nameValuePair.add(new BasicNameValuePair("program_no_14",program14));
                        nameValuePair.add(new BasicNameValuePair("program_no_15","1"));
                        nameValuePair.add(new BasicNameValuePair("program_no_16",program16));
                        nameValuePair.add(new BasicNameValuePair("program_no_17",program17));
                        nameValuePair.add(new BasicNameValuePair("program_no_18",program18));
                    }
                    else if(type.equals("onmymind")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11",program11));
                        nameValuePair.add(new BasicNameValuePair("program_no_12",program12));
                        nameValuePair.add(new BasicNameValuePair("program_no_13",program13));
                        nameValuePair.add(new BasicNameValuePair("program_no_14",program14));
                        nameValuePair.add(new BasicNameValuePair("program_no_15",program15));
                        nameValuePair.add(new BasicNameValuePair("program_no_16","1"));
                        nameValuePair.add(new BasicNameValuePair("program_no_17",program17));
                        nameValuePair.add(new BasicNameValuePair("program_no_18",program18));
                    }
                    else if(type.equals("losthope")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11",program11));
                        nameValuePair.add(new BasicNameValuePair("program_no_12",program12));
                        nameValuePair.add(new BasicNameValuePair("program_no_13",program13));
                        nameValuePair.add(new BasicNameValuePair("program_no_14",program14));
                        nameValuePair.add(new BasicNameValuePair("program_no_15",program15));
                        nameValuePair.add(new BasicNameValuePair("program_no_16",program16));
                        nameValuePair.add(new BasicNameValuePair("program_no_17","1"));
                        nameValuePair.add(new BasicNameValuePair("program_no_18",program18));
                    }
                    else if(type.equals("howtostartagain")){
                        nameValuePair.add(new BasicNameValuePair("program_no_3",program_3));
                        nameValuePair.add(new BasicNameValuePair("program_no_4",program_4));
                        nameValuePair.add(new BasicNameValuePair("program_no_11",program11));
                        nameValuePair.add(new BasicNameValuePair("program_no_12",program12));
                        nameValuePair.add(new BasicNameValuePair("program_no_13",program13));
                        nameValuePair.add(new BasicNameValuePair("program_no_14",program14));
                        nameValuePair.add(new BasicNameValuePair("program_no_15",program15));
                        nameValuePair.add(new BasicNameValuePair("program_no_16",program16));
                        nameValuePair.add(new BasicNameValuePair("program_no_17",program17));
                        nameValuePair.add(new BasicNameValuePair("program_no_18","1"));
                    }


                    nameValuePair.add(new BasicNameValuePair("user_id",uid));
                    ServiceHandler serviceHandler = new ServiceHandler();
                    // The parameters go to Constant.ivfUrl as a GET request through
                    // ServiceHandler, and the reply is parsed as a JSON object.
                    String jsonStr = serviceHandler.makeServiceCall(Constant.ivfUrl, ServiceHandler.GET,nameValuePair);
                    Log.e("response",jsonStr);
                    JSONObject resObject = new JSONObject(jsonStr);
                    // status is matched by substring. A status containing "Fail" makes the task
                    // read message, and onPostExecute treats only a status containing "Success" as
                    // a completed purchase.
                    status = resObject.getString("status");
                    if(status.contains("Fail")){
                        message = resObject.getString("message");
                    }
                }
                catch (Exception e){
                    // Any exception in the request, the logging or the JSON parsing sets noData,
                    // which onPostExecute checks before anything else.
                    noData = true;
                }
                // netConnection is set to true after the try even when it failed. This is harmless
                // for the outcome, because the noData check in onPostExecute comes first and shows
                // the server error.
                netConnection = true;
            }

            else{
                netConnection = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // The dismiss is guarded, so a dialog that is no longer showing is not dismissed
            // twice.
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();

            }
            // Checks run in this order: a request error, then being offline, then the server
            // status, and only one message is shown.
            if(noData){
                Toast toast = Toast.makeText(getApplicationContext(), "Server error. Please try again.",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else{
                if(netConnection){

                    if(status.contains("Success")){

                        Toast toast = Toast.makeText(getApplicationContext(), "Your In App Purchase is successful.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // All twelve session flags (p11 to p18 plus p22, p23, p25 and p26) are
                        // rewritten, with only the bought one changed to "1". The other values
                        // come from the copies loaded in onCreate, and p3 and p4 are not passed.
                        // For example, "onmymind" puts "1" in the sixth argument.
                        if(type.equals("fetprep")){
                            sm.inAppPurchaseSession11to18("1",program12,program13,program14,program15,program16,program17,program18,program22,program23,
                                    program25,program26);
                        }
                        else if(type.equals("fetstart")){
                            sm.inAppPurchaseSession11to18(program11,"1",program13,program14,program15,program16,program17,program18,program22,program23,
                                    program25,program26);
                        }
                        else if(type.equals("testresultpositive")){
                            sm.inAppPurchaseSession11to18(program11,program12,"1",program14,program15,program16,program17,program18,program22,program23,
                                    program25,program26);
                        }
                        else if(type.equals("testresultnegative")){
                            sm.inAppPurchaseSession11to18(program11,program12,program13,"1",program15,program16,program17,program18,program22,program23,
                                    program25,program26);
                        }
                        else if(type.equals("donorspermegg")){
                            sm.inAppPurchaseSession11to18(program11,program12,program13,program14,"1",program16,program17,program18,program22,program23,
                                    program25,program26);
                        }
                        else if(type.equals("onmymind")){
                            sm.inAppPurchaseSession11to18(program11,program12,program13,program14,program15,"1",program17,program18,program22,program23,
                                    program25,program26);
                        }
                        else if(type.equals("losthope")){
                            sm.inAppPurchaseSession11to18(program11,program12,program13,program14,program15,program16,"1",program18,program22,program23,
                                    program25,program26);
                        }
                        else if(type.equals("howtostartagain")){
                            sm.inAppPurchaseSession11to18(program11,program12,program13,program14,program15,program16,program17,"1",program22,program23,
                                    program25,program26);
                        }

                        // Opens the bought programme with the pending type and title; details is
                        // always the empty string set by the click handlers. Finishing matters
                        // because this activity's own flag fields were not updated, and a new
                        // instance reloads them from the session.
                        Intent intent = new Intent(MyConceive.this,ChooseActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("title",titleText);
                        intent.putExtra("title_some",details);
                        startActivity(intent);
                        MyConceive.this.finish();
                    }
                    else{
                        // For a status without "Success", the server's message is shown as a
                        // centred toast and the user stays on this screen.
                        Toast toast = Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                else{
                    // This message is shown only when the device was offline before the request,
                    // because failures after going online are reported through noData instead.
                    Toast toast = Toast.makeText(getApplicationContext(), "Internet is not available. Please turn on and try again.",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            super.onPostExecute(aVoid);
        }
    }
}
