/*
 * Stand-in for the SponsorPay SDK's SPCredentials: the app id, user id and token given to start.
 */
package com.sponsorpay.credentials;

public class SPCredentials {
    private final String mUserId;

    public SPCredentials(String appId, String userId, String securityToken) {
        // Only the user id is kept, unlike the SDK's SPCredentials, which also keeps the app id
        // and token.
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
