/*
 * Stand-in for the ironSource SDK's Placement: the placement a video was shown from.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String mName;

    public Placement(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "placement " + mName;
    }
}
