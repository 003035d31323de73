/*
 * Responds to the TrialPay manager opening and closing its offer view. On open it notifies
 * Offerwall and mutes sound; on close it reverses both.
 */
package com.selsatro.bft;

import com.trialpay.android.base.TrialpayManager;

class TrialPayListener extends TrialpayManager.EventListener {
	private static final String TAG = "TrialPayListener";

	@Override
	public void onOpen(String str) {
		Logger.Log(Logger.Severity.DEBUG, TAG, "TrialPay onOpen: " + str);
		Offerwall.OnAppear();
		ThroneRush.muteSound();
	}

	@Override
	public void onClose(String str){
		Logger.Log(Logger.Severity.DEBUG, TAG, "TrialPay onClose: " + str);
		Offerwall.OnDisappear();
		ThroneRush.restoreSound();
	}
}
