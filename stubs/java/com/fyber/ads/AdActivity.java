/*
 * Stand-in for the Fyber SDK's ad screen (rewarded video player or offerwall), which the app starts
 * for result with the Intent a requester hands it: it shows the ad, the plain local user watches it
 * to the end and closes it, and the result carries ENGAGEMENT_STATUS = CLOSE_FINISHED.
 */
package com.fyber.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ad = new TextView(this);
        ad.setText("Ad: " + getIntent().getStringExtra("AD_FORMAT"));
        setContentView(ad);
        setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        finish();
    }
}
