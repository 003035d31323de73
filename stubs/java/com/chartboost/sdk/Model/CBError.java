/*
 * Stand-in for the Chartboost SDK's CBError: the impression and click error kinds.
 */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { INTERNET_UNAVAILABLE, NO_AD_FOUND }

    public enum CBClickError { URI_INVALID }
}
