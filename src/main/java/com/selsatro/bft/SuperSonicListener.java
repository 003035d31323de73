/*
 * Callbacks for the SuperSonic offerwall. Only show success and close do anything: they notify
 * Offerwall and mute or restore sound, while failures, generic events and credit reports are
 * ignored.
 */
package com.selsatro.bft;

import com.supersonicads.sdk.listeners.OnOfferWallListener;

class SuperSonicListener implements OnOfferWallListener {

	@Override
	public boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
		// Returns true for every credit report; none of the arguments are read.
		return true;
	}

	@Override
	public void onOWShowFail(String error) {
	}

	@Override
	public void onOWShowSuccess() {
		Offerwall.OnAppear();
		ThroneRush.muteSound();
	}

	@Override
	public void onOWAdClosed() {
		Offerwall.OnDisappear();
		ThroneRush.restoreSound();
	}

	@Override
	public void onOWGeneric(String name, String data) {
	}

	@Override
	public void onGetOWCreditsFailed(String error) {

	}

}
