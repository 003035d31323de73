/*
 * Offerwall.Implementation that forwards the user id and offer wall calls to the FyberHelper
 * singleton, so FyberHelper.create must have run first; init and the lifecycle hooks do nothing.
 */
package com.selsatro.bft;

import android.app.Activity;

public class FyberOwl implements Offerwall.Implementation {
    private static final String TAG = FyberOwl.class.getSimpleName();

    @Override
    public void init(Activity activity) { }

    @Override
    public void setUserId(String userId) {
        // getInstance returns null before create, which makes this call throw.
        FyberHelper.getInstance().setUserId(userId);
    }

    @Override
    public void showOffers() {
        Logger.Log(Logger.Severity.INFO, TAG, "show offers");
        FyberHelper.getInstance().showOffers();
    }

    @Override
    public void showOffersForBranch(String branch) {
        Logger.Log(Logger.Severity.INFO, TAG, "show offers for branch " + branch);
        FyberHelper.getInstance().showOffersForBranch(branch);
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}

    @Override
    public String getServiceName() { return "Fyber"; }
}
