package com.selsatro.bft.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Play reports it: the purchase data JSON with its signature. toString() is that
 * JSON, the receipt sent to native code.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mProductId;
    private final String mToken;

    /**
     * itemType is not kept. Throws JSONException when the data is not a JSON object; missing
     * fields become empty strings.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mProductId = o.optString("productId");
        // Takes "token" first and falls back to "purchaseToken". It is empty when neither is
        // present, and consumeAsync rejects that.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getToken() {
        return mToken;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return mOriginalJson;
    }
}
