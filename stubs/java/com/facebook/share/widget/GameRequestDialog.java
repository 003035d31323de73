/*
 * Stand-in for the Facebook SDK's GameRequestDialog: only its result type is used.
 */
package com.facebook.share.widget;

public class GameRequestDialog {
    public static final class Result {
    }
}
