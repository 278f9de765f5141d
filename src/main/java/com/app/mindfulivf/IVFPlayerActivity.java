/*
 * Plays one audio track passed in through the launching Intent and frames it in a themed screen.
 * onCreate reads the extras, applies one of two looks chosen by a string stored in shared
 * preferences under Config.is_Notiina, then binds the play, pause, seek-bar and time views to the
 * AudioWife singleton and loads audio_url into it. Each tap on play runs UpdateAudioCounter, which
 * sends the category id and the logged-in user's id to the server on a background thread. Leaving
 * through the programmes or help buttons or the back key releases the shared player, starts the
 * next screen and finishes this one.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mindfulivf.app.Config;
import com.app.mindfulivf.audio.AudioWife;
import com.app.mindfulivf.customseekbar.CircularSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IVFPlayerActivity extends Activity {
    RelativeLayout rel_playBg;
    private Context mContext;
    private View mPlayMedia;
    private View mPauseMedia;
    private TextView mRunTime;
    private TextView mTotalTime;
    /**
     * Key from the "type" extra that picks the background colour in the "okk1" look. It is
     * compared with equals, so it must be non-null whenever that look is applied, at start or from
     * the toggle.
     */
    String type;
    String listType;
    String title_some;
    CircularSeekBar circularSeekbar;
    RelativeLayout bottombarcolor;
    LinearLayout ll_programmes, ll_conceive, ll_help;
    ImageView image_programme, image_conceive, image_help;
    TextView tv_programmes, tv_myConceive, tv_help;
    String title;
    TextView tv_day, tv_someTexts;
    /**
     * User details map read once in onCreate. UpdateAudioCounter sends its "ids" entry as user_id.
     */
    HashMap<String,String> getLoginDetail;
    SessionManager sessionManager;
    NetworkConnection networkConnection;
    /**
     * audio_url is parsed into the Uri handed to AudioWife. audio_cat_id is sent as pcategory_id
     * each time play is tapped.
     */
    String audio_url, audio_cat_id;
    /**
     * Written from UpdateAudioCounter's background thread: true when the device reported a
     * connection, false when it did not.
     */
    Boolean netConnection = false;
    /**
     * Set true by UpdateAudioCounter when building or sending the request throws.
     */
    Boolean noData =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivfplayer);
        mContext = this;
        rel_playBg = (RelativeLayout) findViewById(R.id.rel_playBg);
        networkConnection = new NetworkConnection(this);
        sessionManager = new SessionManager(this);
        getLoginDetail = sessionManager.getUserDetails();
        bottombarcolor = (RelativeLayout) findViewById(R.id.bottombarcolor);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_myConceive = (TextView) findViewById(R.id.tv_myConceive);
        tv_programmes = (TextView) findViewById(R.id.tv_programmes);
        type = getIntent().getStringExtra("type");
        listType = getIntent().getStringExtra("typeee");
        String day = getIntent().getStringExtra("day");
        title = getIntent().getStringExtra("title");
        title_some = getIntent().getStringExtra("title_some");
        audio_url = getIntent().getStringExtra("audio_url");
        audio_cat_id = getIntent().getStringExtra("audio_cat_id");
        image_programme = (ImageView) findViewById(R.id.image_programme);
        image_conceive = (ImageView) findViewById(R.id.image_conceive);
        image_help = (ImageView) findViewById(R.id.image_help);
        image_programme.setImageResource(R.drawable.programmes1);
        image_help.setImageResource(R.drawable.help);
        System.out.println("Audio url is : " + audio_url + " Audio cat id : " + audio_cat_id);
        Log.e("" , "Audio url is : " + audio_url);

        // Restores the look saved by the last toggle. The two checks are separate ifs on exact
        // values. Any other stored value leaves the layout's own colours and labels in place. The
        // stored string must be non-null for equalsIgnoreCase to be called on it. Writing the same
        // value back leaves the preference unchanged.
        if (Utility.getStringSharedPreferences(getApplicationContext(), Config.is_Notiina).equalsIgnoreCase("okk")) {
            Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk");
            rel_playBg.setBackgroundResource(R.color.background);
            bottombarcolor.setBackgroundResource(R.color.to);
            image_conceive.setImageResource(R.drawable.conceive);
            tv_myConceive.setText("Night Mode");
            tv_help.setTextColor(Color.parseColor("#6b6c69"));
            tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
            tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
        }

        // For "okk1" the background comes from type. Each known key maps to a fixed colour, and an
        // unknown key leaves rel_playBg as the layout set it. Several keys share a colour; for
        // example, "start" and "fetprep" both give #74c9bc.
        if (Utility.getStringSharedPreferences(getApplicationContext(), Config.is_Notiina).equalsIgnoreCase("okk1")) {
            Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina, "okk1");
            bottombarcolor.setBackgroundResource(R.color.toolber);
            tv_myConceive.setText("Day Mode");
            image_conceive.setImageResource(R.drawable.day);
            tv_help.setTextColor(Color.parseColor("#6b6c69"));
            tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
            tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
            // Precondition: type is non-null here, or this call throws NullPointerException before
            // any background is set.
            if (type.equals("preparation")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#d3a16e"));
            } else if (type.equals("start")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#74c9bc"));
            } else if (type.equals("mindful")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#b274c9"));
            } else if (type.equals("relax")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#d4d6d4"));
            } else if (type.equals("daily_meditation")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#ebca7f"));
            } else if (type.equals("Trimester")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#e9bed3"));
            } else if (type.equals("anxiety")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#9aac70"));
            } else if (type.equals("sleep")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#afc891"));
            } else if (type.equals("frozen_cycle")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#7dc5b3"));
            } else if (type.equals("donor_start")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#ff33b5e5"));
            } else if (type.equals("miscarriage")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#eac97f"));
            } else if (type.equals("for_men")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#38c5cb"));
            } else if (type.equals("fertility_friday")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#ebca7f"));
            } else if (type.equals("fetprep")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#74c9bc"));
            } else if (type.equals("fetstart")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#b274c9"));
            } else if (type.equals("testresultpositive")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#e9bed3"));
            } else if (type.equals("testresultnegative")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#9aac70"));
            }else if (type.equals("donorspermegg")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#afc891"));
            }else if (type.equals("onmymind")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#7dc5b3"));
            }else if (type.equals("losthope")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#ff33b5e5"));
            }else if (type.equals("howtostartagain")) {
                rel_playBg.setBackgroundColor(Color.parseColor("#eac97f"));
            }
        }


        // Re-fetches the three bottom-bar labels. findViewById returns the same view objects as
        // before, so the text and colours set above are kept.
        ll_programmes = (LinearLayout) findViewById(R.id.ll_programmes);
        ll_conceive = (LinearLayout) findViewById(R.id.ll_conceive);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        tv_programmes = (TextView) findViewById(R.id.tv_programmes);
        tv_myConceive = (TextView) findViewById(R.id.tv_myConceive);
        tv_help = (TextView) findViewById(R.id.tv_help);

        mPlayMedia = findViewById(R.id.play);
        mPauseMedia = findViewById(R.id.pause);
        mRunTime = (TextView) findViewById(R.id.run_time);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        circularSeekbar = (CircularSeekBar) findViewById(R.id.circularSeekbar);

        // Each of the seven labels gets its own createFromAsset call on the same asset path. The
        // path must exist under assets, or the call fails.
        tv_programmes.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_myConceive.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_help.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Myriad-Pro_31655.ttf"));

        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_someTexts = (TextView) findViewById(R.id.tv_someTexts);

        tv_day.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        tv_someTexts.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Myriad-Pro_31655.ttf"));


        mRunTime.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Myriad-Pro_31655.ttf"));
        mTotalTime.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Myriad-Pro_31655.ttf"));

        // Shows the "day" extra. tv_someTexts keeps its layout text, since only its typeface is
        // set in this method.
        tv_day.setText(day);


        circularSeekbar.setArcWidth(6);

        // Goes to AllProgrammes as the root of a fresh task and finishes this screen. The shared
        // player is released first, because AudioWife outlives this activity.
        ll_programmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioWife.getInstance().release();
                Intent intent = new Intent(IVFPlayerActivity.this,
                        AllProgrammes.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the flags added on the line above, so the intent carries only
                // NEW_TASK and CLEAR_TASK. Together they clear the existing task before
                // AllProgrammes starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                // Called right after startActivity and finish, so the back_enter and back_exit
                // animations replace the default transition.
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });

        ll_conceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config.theme is a static "0"/"1" toggle held in memory. "0" switches to the
                // Night-Mode look and stores "okk"; anything else stores "okk1" and restores the
                // per-type colour. The stored value is what the next onCreate reads.
                if (Config.theme.equals("0")) {
                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina,
                            "okk");
                    // Flipped before the views change, so the next tap takes the other branch. In
                    // the shown code only this listener reads it; onCreate goes by the stored
                    // preference instead.
                    Config.theme = "1";
                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina,
                            "okk");
                    rel_playBg.setBackgroundResource(R.color.background);
                    bottombarcolor.setBackgroundResource(R.color.to);
                    image_conceive.setImageResource(R.drawable.conceive);
                    tv_myConceive.setText("Night Mode");
                    tv_help.setTextColor(Color.parseColor("#6b6c69"));
                    tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
                    tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
                } else {
                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina,
                            "okk1");
                    Config.theme = "0";
                    Utility.setStringSharedPreference(getApplicationContext(), Config.is_Notiina,
                            "okk1");
                    // Unlike the other branch, this one does not reset rel_playBg from a resource;
                    // it relies on the per-type chain below. An unrecognised type therefore keeps
                    // whatever background was showing before the tap.
                    bottombarcolor.setBackgroundResource(R.color.toolber);
                    tv_myConceive.setText("Day Mode");
                    image_conceive.setImageResource(R.drawable.day);
                    tv_help.setTextColor(Color.parseColor("#6b6c69"));
                    tv_myConceive.setTextColor(Color.parseColor("#6b6c69"));
                    tv_programmes.setTextColor(Color.parseColor("#6b6c69"));
                    if (type.equals("preparation")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#d3a16e"));
                    } else if (type.equals("start")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#74c9bc"));
                    } else if (type.equals("mindful")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#b274c9"));
                    } else if (type.equals("relax")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#d4d6d4"));
                    } else if (type.equals("daily_meditation")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#ebca7f"));
                    } else if (type.equals("Trimester")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#e9bed3"));
                    } else if (type.equals("anxiety")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#9aac70"));
                    } else if (type.equals("sleep")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#afc891"));
                    } else if (type.equals("frozen_cycle")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#7dc5b3"));
                    } else if (type.equals("donor_start")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                    } else if (type.equals("miscarriage")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#eac97f"));
                    } else if (type.equals("for_men")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#38c5cb"));
                    } else if (type.equals("fertility_friday")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#ebca7f"));
                    } else if (type.equals("fetprep")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#74c9bc"));
                    } else if (type.equals("fetstart")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#b274c9"));
                    } else if (type.equals("testresultpositive")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#e9bed3"));
                    } else if (type.equals("testresultnegative")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#9aac70"));
                    }else if (type.equals("donorspermegg")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#afc891"));
                    }else if (type.equals("onmymind")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#7dc5b3"));
                    }else if (type.equals("losthope")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                    }else if (type.equals("howtostartagain")) {
                        rel_playBg.setBackgroundColor(Color.parseColor("#eac97f"));
                    }
                }
            }
        });

        // Opens HelpActivity as a plain start, without task flags. It then finishes this screen,
        // so the player screen is not left on the back stack.
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioWife.getInstance().release();
                Intent intent = new Intent(IVFPlayerActivity.this, HelpActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });
        // AudioWife is a shared singleton. init binds it to this activity's context and the parsed
        // audio_url. The chained setters hand it the play and pause views, the circular seek bar
        // and both time labels. This must come after the findViewById calls above, since it
        // receives those view references.
        AudioWife.getInstance().init(mContext, Uri.parse(audio_url))
                .setPlayView(mPlayMedia).setPauseView(mPauseMedia)
                .setSeekBar(circularSeekbar).setRuntimeView(mRunTime)
                .setTotalTimeView(mTotalTime);


        // Added to the shared instance; shows a short "Completed" toast each time the track
        // finishes.
        AudioWife.getInstance().addOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(getBaseContext(), "Completed", Toast.LENGTH_SHORT).show();
            }
        });
        // Each play tap starts a new UpdateAudioCounter, so resuming after a pause sends the
        // update again. Each task instance can be executed only once, which is why a new one is
        // built per tap.
        AudioWife.getInstance().addOnPlayClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new UpdateAudioCounter().execute();
            }
        });
        // Registered with an empty body, so pausing sends nothing to the server.
        AudioWife.getInstance().addOnPauseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }
    /**
     * Going back rebuilds ChooseActivity rather than popping the stack. It passes listType, which
     * was read from the "typeee" extra, as "type", not the colour key in type. The shared player
     * is released first so playback stops with this screen.
     */
    @Override
    public void onBackPressed() {
        AudioWife.getInstance().release();
        Intent intent = new Intent(getApplicationContext(), ChooseActivity.class);
        intent.putExtra("type", listType);
        intent.putExtra("title", title);
        intent.putExtra("title_some", title_some);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }
    /**
     * Reports a play to the server off the UI thread. As an inner class it reads the activity's
     * fields directly and ignores its params argument. The request is a GET to Constant.ivfUrl
     * with method=updateCounter, pcategory_id, user_id and device_type=Android, and the response
     * is only logged.
     */
    public class UpdateAudioCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            // Without a connection no request is made; only netConnection is cleared.
            if (networkConnection.isConnectingToInternet()){

                try {

                    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                    params1.add(new BasicNameValuePair("method", "updateCounter"));
                    params1.add(new BasicNameValuePair("pcategory_id", audio_cat_id));
                    // Taken from the "ids" entry of the session map. If that entry is absent, the
                    // pair carries a null value.
                    params1.add(new BasicNameValuePair("user_id", getLoginDetail.get("ids")));
                    params1.add(new BasicNameValuePair("device_type", "Android"));
                    String json = new ServiceHandler().makeServiceCall(Constant.ivfUrl, ServiceHandler.GET, params1);
                    Log.e("response", json);

                }catch (Exception e){
                    // Any exception from building, sending or logging ends up here. It is printed
                    // and flagged in noData rather than rethrown, so a failed update never reaches
                    // the UI.
                    e.printStackTrace();
                    noData = true;
                }
                // Set whether or not the request succeeded. It records only that a connection was
                // reported, while noData records a failure.
                netConnection =true;
            }else {
                netConnection = false;
            }

            return null;
        }

        /**
         * Runs on the UI thread after the request and adds nothing to the base behaviour, so a
         * play tap gives no visible sign that the update was sent.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
