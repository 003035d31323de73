/*
 * Stand-in for the SuperSonic SDK's SSAFactory: hands out the one publisher instance.
 */
package com.supersonicads.sdk;

import android.content.Context;

public class SSAFactory {
    private static SSAPublisher sPublisher;

    public static SSAPublisher getPublisherInstance(Context context) {
        if (sPublisher == null) sPublisher = new SSAPublisher();
        return sPublisher;
    }
}
