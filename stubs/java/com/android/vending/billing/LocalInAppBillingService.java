/*
 * Stand-in for the Play Store's in-app billing service, in process: it answers as Play does for a
 * plain local user who does not pay. Every product asked for is listed with a price, nothing is
 * owned, and a purchase does not go through (the user backs out of the purchase screen, answered
 * as BILLING_RESPONSE_RESULT_USER_CANCELED). Only a test's own call (payNextPurchase) makes the
 * user pay for the next product bought; the stand-in holds no Play signing key, so that purchase is
 * unsigned and does not pass the app's signature check.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalInAppBillingService implements IInAppBillingService {
    static final LocalInAppBillingService INSTANCE = new LocalInAppBillingService();

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    // purchase token -> purchase data JSON
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static int orders = 0;
    private static Context payingContext = null;

    /** Lets the next purchase go through: Play's purchase screen (PurchaseActivity) answers it paid. */
    public static synchronized void payNextPurchase(Context context) {
        payingContext = context.getApplicationContext();
    }

    /** Makes the user own one unit of the product, as if paid; returns its purchase data JSON. */
    private static synchronized String grantPurchase(String sku) {
        int n = ++orders;
        String token = "local-token-" + n;
        try {
            String data = new JSONObject().put("orderId", "GPA.local-" + n).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", "").put("purchaseToken", token).toString();
            owned.put(token, data);
            return data;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        try {
            // Every id gets a fixed price. Play lists only products defined for the app and leaves
            // out unknown ids.
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$0.99")
                        .put("price_amount_micros", 990000).put("price_currency_code", "USD")
                        .put("title", sku).put("description", sku).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", RESULT_OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        if (payingContext == null) {
            // Answers cancel with no screen at all. Play would show its purchase screen and report
            // the cancel as that screen's result.
            b.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return b;
        }
        Intent screen = new Intent(payingContext, PurchaseActivity.class).putExtra("INAPP_PURCHASE_DATA", grantPurchase(sku));
        b.putInt("RESPONSE_CODE", RESULT_OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(payingContext, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        payingContext = null;
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String json : owned.values()) {
            try {
                items.add(new JSONObject(json).getString("productId"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            data.add(json);
            // Empty signature, where Play gives one the app's public key verifies.
            signatures.add("");
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", RESULT_OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
