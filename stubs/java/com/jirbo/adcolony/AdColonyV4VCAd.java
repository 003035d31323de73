/*
 * Stand-in for the AdColony SDK's AdColonyV4VCAd: a video-for-virtual-currency ad of a zone.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        play();
    }
}
