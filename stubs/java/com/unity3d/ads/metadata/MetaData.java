/*
 * Stand-in for the Unity Ads SDK's MetaData: key/value settings (e.g. "gdpr.consent") that commit
 * hands to the SDK.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    static final Map<String, Object> sCommitted = new HashMap<>();
    private final Map<String, Object> mEntries = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        mEntries.put(key, value);
    }

    public void commit() {
        sCommitted.putAll(mEntries);
    }
}
