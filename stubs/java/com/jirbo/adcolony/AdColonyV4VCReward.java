/*
 * Stand-in for the AdColony SDK's AdColonyV4VCReward: the outcome of a V4VC ad.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean mSuccess;
    private final int mAmount;
    private final String mName;

    AdColonyV4VCReward(boolean success, int amount, String name) {
        mSuccess = success;
        mAmount = amount;
        mName = name;
    }

    public boolean success() {
        return mSuccess;
    }

    public int amount() {
        return mAmount;
    }

    public String name() {
        return mName;
    }
}
