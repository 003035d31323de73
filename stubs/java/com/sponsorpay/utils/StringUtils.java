/*
 * Stand-in for the SponsorPay SDK's StringUtils.
 */
package com.sponsorpay.utils;

public class StringUtils {
    public static boolean nullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
