/*
 * Offerwall backend built on the SuperSonic publisher SDK. init must run first because it stores
 * the context and fetches the publisher, which showOffers, onResume and onPause use without a null
 * check. The user ID is only stored here and is passed along each time the offerwall opens.
 */
package com.selsatro.bft;

import android.app.Activity;
import android.content.Context;

import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;

public class SuperSonicHelper implements Offerwall.Implementation {
	private static final String TAG = "SSonic";
	private static final String appKey = "YOUR_SUPERSONIC_APP_KEY";
	
	private SSAPublisher ssPub = null; 
	private String id = "";
	private Context ctx = null;
	@Override
	public void init(Activity activity) {
		ctx = activity;
		ssPub = SSAFactory.getPublisherInstance(ctx);
	}

	@Override
	public void setUserId(String id) {
		this.id = id;
	}

	@Override
	public void showOffers() {
		// Each show passes a new SuperSonicListener, which handles the appear, disappear and sound
		// callbacks.
		ssPub.showOfferWall(appKey, id, null, new SuperSonicListener());
	}

	@Override
	public void showOffersForBranch(String branch) {
		Logger.Log(Logger.Severity.INFO, TAG, "show offers for branch " + branch);
		showOffers();
	}

	@Override
	public void onResume() {
		ssPub.onResume(ctx);
	}

	@Override
	public void onPause() {
		ssPub.onPause(ctx);
	}

	@Override
	public void onDestroy() {
		// The only call that tolerates init not having run: with no publisher, nothing is
		// released.
		if (ssPub != null)
			ssPub.release(ctx);
	}

	@Override
	public String getServiceName() {
		return "SuperSonic";
	}

}
