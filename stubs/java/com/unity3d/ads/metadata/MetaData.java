/*
 * Stand-in for the Unity Ads SDK's MetaData: key/value settings (e.g. "gdpr.consent"); set and
 * commit are accepted and change nothing.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
