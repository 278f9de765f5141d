/*
 * First-run intro whose get-started button stores checkIntro as "1" in the app's preferences, then
 * opens LandingActivity and finishes, so back does not return to the intro.
 */
package com.app.mindfulivf.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.mindfulivf.LandingActivity;
import com.app.mindfulivf.R;
import com.app.mindfulivf.Utility;
import com.app.mindfulivf.app.Config;

/**
 * First-run screen. Once passed, SplashActivity goes straight to LandingActivity.
 */
public class FirstIntroActivity extends Activity {

	Button btn_get_started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_intro);

		btn_get_started = (Button) findViewById(R.id.btn_get_started);
		btn_get_started.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Utility writes with commit, which is synchronous, so the flag is stored before
				// LandingActivity starts.
				Utility.setStringSharedPreference(getApplicationContext(),
						Config.checkIntro, "1");
				startActivity(new Intent(FirstIntroActivity.this, LandingActivity.class));
				finish();
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			}
		});
	}
}
