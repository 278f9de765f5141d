/*
 * Confirmation screen shown after a purchase; its continue button only finishes the activity,
 * returning to whichever screen started it, and sets no result.
 */
package com.app.mindfulivf.intro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.mindfulivf.R;

/**
 * Says the purchase is complete; continuing returns to the programme, now unlocked.
 */
public class PurchaseSucessActivity extends Activity {

	Button btn_continue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_sucess);

		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
