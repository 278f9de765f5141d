/*
 * Activity that only inflates the activity_mind_ful_player layout when created and adds nothing
 * else.
 */
package com.app.mindfulivf;

import android.app.Activity;
import android.os.Bundle;

public class MindFulPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mind_ful_player);
    }
}
