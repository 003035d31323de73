/*
 * Extends the plain offerwall listener so that content is shown as soon as it is ready, with the
 * stored user ID set first.
 */
package com.selsatro.bft;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

class PlayOnReadyListener extends RequestOffersListener {

	@Override
	public void onContentReady(TJPlacement placement) {
		super.onContentReady(placement);

		Tapjoy.setUserID(TapjoyHelper.Instance().userId);
		placement.showContent();
	}
}
