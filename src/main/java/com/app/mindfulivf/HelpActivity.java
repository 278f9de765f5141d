/*
 * Help screen that sets the toolbar title and help text in the bundled Myriad Pro font, and closes
 * itself with the app's back slide animation when the back arrow is tapped.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Help screen, opened from the bottom bar. Back closes it.
 */
public class HelpActivity extends Activity {

	TextView toolbar_title, tv_help_text;
	ImageView iv_back, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setText("HELP");
		toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));
		tv_help_text = (TextView) findViewById(R.id.tv_help_text);
		tv_help_text.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Myriad-Pro_31655.ttf"));

		// iv_back is only made visible here; taps are handled by the separate back view, which
		// carries the listener.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition comes right after finish so the back animation
				// replaces the default exit transition.
				finish();
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			}
		});
	}
}
