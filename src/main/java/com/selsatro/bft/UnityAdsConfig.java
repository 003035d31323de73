/*
 * Holds two package-visible constant strings: a game identifier and a placement name.
 */
package com.selsatro.bft;

public class UnityAdsConfig {
    final static String gameId = "YOUR_UNITY_GAME_ID";
    final static String placement = "rewardedVideo";
}
