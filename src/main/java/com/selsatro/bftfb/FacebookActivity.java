/*
 * Configures the game activity for the Google Play build with Facebook. The constructor sets the
 * store, analytics and vendor fields before the base onCreate runs. onCreate then installs
 * FacebookHelper as the social network.
 */
package com.selsatro.bftfb;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.bft.GooglePlayHelper;
import com.selsatro.bft.R;
import com.selsatro.bft.ThroneRush;

public class FacebookActivity extends ThroneRush {
	public FacebookActivity() {
		AppStoreName = "google";
        GoogleAnalyticsId = "UA-XXXXXXXX-X";
        NanigansAppId = "YOUR_NANIGANS_APP_ID";
        NanigansId = 80417;
        
        // The vendor helper is built in the constructor, so it exists before the base class's
        // onCreate.
        mVendorPlatform = new GooglePlayHelper(this);
        m_iconResourceId = R.drawable.icon;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This must follow super.onCreate, because FacebookHelper's constructor uses the activity
        // and starts SDK trackers.
        mSocialNetwork = new FacebookHelper(this);
	}			
	
	/**
	 * Relaunches this activity with a launcher-style main intent.
	 */
	public void startApp() {
		Intent LaunchIntent = new Intent(getBaseContext(), FacebookActivity.class);
		LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);
		startActivity(LaunchIntent);
	}	
}
