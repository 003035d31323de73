/*
 * Stand-in for Play's purchase screen, started only for a purchase a test let through
 * (LocalInAppBillingService.payNextPurchase): it answers paid with the purchase data, unsigned,
 * since no Play signing key is here.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", getIntent().getStringExtra("INAPP_PURCHASE_DATA"))
                .putExtra("INAPP_DATA_SIGNATURE", ""));
        finish();
    }
}
