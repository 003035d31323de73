/*
 * Offerwall backend built on the TrialPay manager. init gets the manager, registers
 * TrialPayListener for open and close events, and registers one touchpoint with the integration
 * code. Every later call uses that manager, so init must come first. The user ID is sent both as
 * the sid and as a custom userId parameter, once in setUserId and again before each open.
 */
package com.selsatro.bft;

import android.app.Activity;

import com.trialpay.android.base.TrialpayManager;

public class TrialPayHelper implements Offerwall.Implementation {
	private static final String TAG = "TrialPayHelper";

	private static final String IntegrationCode = "YOUR_TRIALPAY_INTEGRATION_CODE";
	private static final String TouchpointId = "FreeGems";

	private TrialpayManager trialpay = null;
	/**
	 * Null until setUserId runs; showOffers sends it whatever its value.
	 */
	private String userId;

	@Override
	public void init(Activity activity) {
		Logger.Log(Logger.Severity.DEBUG, TAG, "TrialPay init");
		trialpay = TrialpayManager.getInstance(activity);
		trialpay.addEventListener(new TrialPayListener());
		trialpay.registerVic(TouchpointId, IntegrationCode);
	}

	@Override
	public void setUserId(String id) {
		Logger.Log(Logger.Severity.DEBUG, TAG, "TrialPay setUserId: " + id);
		userId = id;
		trialpay.setSid(userId);
		trialpay.setCustomParam("userId", userId);
	}

	@Override
	public void showOffers() {
		Logger.Log(Logger.Severity.DEBUG, TAG, "TrialPay showOffers");
		// Repeats the setUserId calls before opening, so each open sends the current userId, which
		// is null if setUserId never ran.
		trialpay.setSid(userId);
		trialpay.setCustomParam("userId", userId);
		// Opens the touchpoint that init registered; the branch variant also ends up here, because
		// the branch is only logged.
		trialpay.open(TouchpointId);
	}

	@Override
	public void showOffersForBranch(String branch) {
		Logger.Log(Logger.Severity.DEBUG, TAG, "TrialPay showOffersForBranch: " + branch);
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
		return "TrialPay";
	}

}
