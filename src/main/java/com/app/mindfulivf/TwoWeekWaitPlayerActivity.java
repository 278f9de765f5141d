/*
 * Displays the activity_two_week_wait_player layout and adds no other behaviour.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.os.Bundle;

public class TwoWeekWaitPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_week_wait_player);
	}

}
