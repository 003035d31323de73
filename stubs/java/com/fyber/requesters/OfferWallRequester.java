/* Stand-in for the Fyber SDK's offerwall requester (com.fyber.requesters.OfferWallRequester). */
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

public class OfferWallRequester extends Requester {
    private OfferWallRequester(RequestCallback callback) {
        super(callback, AdFormat.OFFER_WALL);
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    /**
     * Ignores the flag, unlike ironSource-free Fyber's, which sets closing on redirect.
     */
    public OfferWallRequester closeOnRedirect(boolean close) {
        return this;
    }
}
