/*
 * Receiver that runs the standard GcmReceiver handling but swallows any SecurityException it
 * throws, so that broadcast is simply dropped.
 */
package com.selsatro.bft;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;

public class TRPushReceiver extends GcmReceiver {
  @Override
  public void onReceive (Context context, Intent intent) {
    try {
      super.onReceive(context, intent);
    } catch (SecurityException e) {
      // ignored
    }
  }
}
