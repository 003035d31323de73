/*
 * Stand-in for Google Play services' Games: only the API a client is built with.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

public final class Games {
    public static final Api<Object> API = new Api<Object>();
}
