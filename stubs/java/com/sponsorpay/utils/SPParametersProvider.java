/*
 * Stand-in for the SponsorPay SDK's SPParametersProvider: extra parameters added to requests.
 */
package com.sponsorpay.utils;

import java.util.Map;

public interface SPParametersProvider {
    Map<String, String> getParameters();
}
