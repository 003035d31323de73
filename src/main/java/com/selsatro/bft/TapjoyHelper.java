/*
 * Offerwall backend built on the Tapjoy SDK, kept as a single lazily created instance that the
 * listeners also reach. init connects the SDK using the activity. setUserId stores the ID and
 * starts the first content request, so both must run before offers can show. Each request replaces
 * the placement field with a new one, bound either to the plain listener or to the show-when-ready
 * listener. showOffers either shows ready content or requests with auto-show, and after a dismiss
 * the listener requests again so content stays preloaded.
 */
package com.selsatro.bft;

import android.app.Activity;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyHelper implements Offerwall.Implementation {
	private static final String SdkKey = "YOUR_TAPJOY_SDK_KEY";
	private static final String SenderId = "YOUR_GCM_SENDER_ID"; // for push-notifications

	public static final String TAG = "TapjoyHelper";

	private static TapjoyHelper instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TapjoyHelper Instance() {
		if (instance == null)
			instance = new TapjoyHelper();
		return instance;
	}

	private Activity activity = null;
	/**
	 * Package-visible so PlayOnReadyListener can pass it to the SDK right before showing; it stays
	 * null until setUserId runs.
	 */
	String userId = null;
	private TJPlacement placement = null;
	private RequestOffersListener requestListener = new RequestOffersListener();
	private PlayOnReadyListener requestAndPlayListener = new PlayOnReadyListener();

	@Override
	public void init(Activity act) {
		Logger.Log(Logger.Severity.DEBUG, TAG, "init");

		this.activity = act;

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Turns on SDK logging through the connect flags table that Tapjoy.connect reads.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        Tapjoy.connect(activity, SdkKey, connectFlags, new TapjoyConnectListener());
        Tapjoy.setGcmSender(SenderId);
	}

	@Override
	public void setUserId(String id) {
		Logger.Log(Logger.Severity.DEBUG, TAG, "setUserId: " + id);
		userId = id;
		Tapjoy.setUserID(userId);
		// Requesting right after the ID is set preloads content, so the first showOffers can
		// display it without waiting.
		requestOffers();
	}

	void requestOffers() {
		Logger.Log(Logger.Severity.DEBUG, TAG, "request offers");
		// Uses the activity stored by init, so init must have run first; the new placement
		// replaces any earlier one, and both report to the same shared listener.
		placement = new TJPlacement(activity, "Offerwall", requestListener);
		placement.requestContent();
	}
	void requestOffersAndPlayWhenReady() {
		Logger.Log(Logger.Severity.DEBUG, TAG, "request offers");
		// Same request as requestOffers, but its listener calls showContent from onContentReady,
		// so the offerwall opens once loading finishes.
		placement = new TJPlacement(activity, "Offerwall", requestAndPlayListener);
		placement.requestContent();
	}
	@Override
	public void showOffers() {
		Logger.Log(Logger.Severity.DEBUG, TAG, "show offers");
		// Example: a dismiss has just started a new request that has not finished yet, so
		// isContentReady is false and this path requests again with auto-show.
		if (placement != null && placement.isContentReady()) {
			// Sets the ID again right before showing, matching what PlayOnReadyListener does on
			// the auto-show path.
			Tapjoy.setUserID(userId);
			placement.showContent();
		} else {
			Logger.Log(Logger.Severity.DEBUG, TAG, "no offers to show, requesting");
			requestOffersAndPlayWhenReady();
		}
	}

	@Override
	public void showOffersForBranch(String branch) {
		Logger.Log(Logger.Severity.DEBUG, TAG, "show offers for branch " + branch);
		showOffers();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public String getServiceName() {
		return "Tapjoy";
	}
	
    /**
     * trackStart and trackStop report activity start and stop to the SDK, using the activity saved
     * by init.
     */
    public void trackStart() { 
    	Logger.Log(Logger.Severity.DEBUG, TAG, "track onStart");
        Tapjoy.onActivityStart(activity);
    }

    public void trackStop() {
    	Logger.Log(Logger.Severity.DEBUG, TAG, "track onStop");
        Tapjoy.onActivityStop(activity);
    }
    
    public void trackPurchase(String productId, String currencyCode, double price) {
    	Logger.Log(Logger.Severity.DEBUG, TAG, "purchase " + productId + " for " + price + " " + currencyCode);
    	Tapjoy.trackPurchase(productId, currencyCode, price, null);
    }

}
