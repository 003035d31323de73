/*
 * Stand-in for the AdColony SDK's AdColonyVideoAd: a plain (interstitial) video ad of a zone.
 */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    public AdColonyVideoAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        play();
    }
}
