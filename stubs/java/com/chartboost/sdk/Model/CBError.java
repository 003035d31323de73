/*
 * Stand-in for the Chartboost SDK's CBError: the impression error kinds, and the click error type (never reported).
 */
package com.chartboost.sdk.Model;

public class CBError {
    /**
     * The real SDK has many more kinds.
     */
    public enum CBImpressionError { INTERNET_UNAVAILABLE, NO_AD_FOUND }

    public enum CBClickError { }
}
