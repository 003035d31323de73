/*
 * Stand-in for the Facebook SDK's AppInviteDialog: only its result type is used.
 */
package com.facebook.share.widget;

public class AppInviteDialog {
    public static final class Result {
    }
}
