/*
 * Stand-in for the SuperSonic SDK's OnOfferWallListener.
 */
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {
    boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
    void onOWShowFail(String error);
    void onOWShowSuccess();
    void onOWAdClosed();
    void onOWGeneric(String name, String data);
    void onGetOWCreditsFailed(String error);
}
