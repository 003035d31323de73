/*
 * Fills in the service identifiers, the store helper, the Facebook social helper and the app icon
 * resource on the inherited ThroneRush fields. All of it happens in the constructor, so these
 * fields are set before any method of the base class runs on the instance.
 */
package com.selsatro.bft;

import com.selsatro.bftfb.FacebookHelper;
import com.selsatro.bftlib.ThroneRush;

//Main Facebook version Activity
public class FacebookActivity extends ThroneRush
{
	public FacebookActivity()
	{
		GoogleAnalyticsId = "YOUR_GOOGLE_ANALYTICS_ID";
		AdColonyStore = ",store:google";
		AdColonyId = "YOUR_ADCOLONY_APP_ID";
		AdColonyZoneId[0] = "YOUR_ADCOLONY_ZONE_ID_SKIP";
		AdColonyZoneId[1] = "YOUR_ADCOLONY_ZONE_ID_RUBY";
		AdColonyZoneId[2] = "YOUR_ADCOLONY_ZONE_ID_EXIT";
		TapjoyAppId = "YOUR_TAPJOY_APP_ID";
		TapjoySecret = "YOUR_TAPJOY_SECRET";
		NanigansAppId = "YOUR_NANIGANS_APP_ID";
		// Unlike the other identifiers, this one is numeric.
		NanigansId = 80417;
		ChartboostAppID = "YOUR_CHARTBOOST_APP_ID";
		ChartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		FlurryId = "YOUR_FLURRY_ID";
		
		mVendorPlatform = new GooglePlayHelper(this);
		mSocialNetwork = new FacebookHelper(this);
		
		m_iconResourceId = R.drawable.icon;
	}
}
