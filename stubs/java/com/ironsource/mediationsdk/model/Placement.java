/*
 * Stand-in for the ironSource SDK's Placement: the placement a video was shown from.
 */
package com.ironsource.mediationsdk.model;

/**
 * Holds no reward name or amount, unlike the SDK's.
 */
public class Placement { }
