package com.selsatro.bft.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details as Play returns them (id, price, title...); the JSON is kept whole for
 * native code.
 */
public class SkuDetails {
    private final String mJson;
    private final String mSku;

    public SkuDetails(String json) throws JSONException {
        mJson = json;
        // getString throws JSONException when productId is missing, so every instance has a
        // product id.
        mSku = new JSONObject(json).getString("productId");
    }

    public String getSku() {
        return mSku;
    }

    public String getJson() {
        return mJson;
    }
}
