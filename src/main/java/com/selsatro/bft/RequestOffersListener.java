/*
 * Receives Tapjoy placement callbacks for the offerwall and logs each one. It tells Offerwall when
 * content appears or goes away and mutes game sound while the content is shown. After a dismiss it
 * asks TapjoyHelper for a fresh placement. Purchase and reward requests are only logged.
 */
package com.selsatro.bft;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

class RequestOffersListener implements TJPlacementListener {

	@Override
	public void onRequestSuccess(TJPlacement placement) {
		Logger.Log(Logger.Severity.DEBUG, TapjoyHelper.TAG, "request successful, content " + (placement.isContentAvailable()? "" : "not ") + "available");
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
		Logger.Log(Logger.Severity.ERROR, TapjoyHelper.TAG, "request failed: " + error.message);
	}

	@Override
	public void onContentReady(TJPlacement placement) {
		Logger.Log(Logger.Severity.DEBUG, TapjoyHelper.TAG, "content ready");
	}

	@Override
	public void onContentShow(TJPlacement placement) {
		Logger.Log(Logger.Severity.DEBUG, TapjoyHelper.TAG, "content show");
		// Muting on show pairs with restoring on dismiss; if either call is dropped, the game
		// sound stays in the wrong state.
		Offerwall.OnAppear();
		ThroneRush.muteSound();
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
		Logger.Log(Logger.Severity.DEBUG, TapjoyHelper.TAG, "content dismiss");
		Offerwall.OnDisappear();
		ThroneRush.restoreSound();
		// Starts the next request at once, so a later showOffers call can find content already
		// ready instead of loading first.
		TapjoyHelper.Instance().requestOffers();
	}

	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
		Logger.Log(Logger.Severity.DEBUG, TapjoyHelper.TAG, "purchase request");
	}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
		Logger.Log(Logger.Severity.DEBUG, TapjoyHelper.TAG, "reward request");
	}

}
