/*
 * Exercises GooglePlayHelper, the activity's own vendor platform, through product requests, an
 * unpaid purchase that fails, and a paid purchase. The paid purchase is reported again by
 * n2jFireAllPurchases until it is finalized and no longer owned. Billing answers arrive off the
 * main thread, so settle polls the main looper until a condition holds. Each test starts with both
 * SKUs requested and exactly one products callback received.
 */
package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.LocalInAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.selsatro.bft.billing.IabResult;
import com.selsatro.bft.billing.Purchase;
import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayHelperTest {
    /**
     * Two SKUs, so the products request is expected to produce two j2nSafeAddPurchase callbacks.
     */
    private static final String[] SKUS = {"gems_small", "gems_big"};
    private FacebookActivity activity;
    private GooglePlayHelper helper;

    @Before
    public void setUp() {
        NativeCalls.clear();
        activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        // The activity builds its vendor platform during setup, and the tests use that same
        // instance.
        helper = (GooglePlayHelper) activity.mVendorPlatform;
        helper.n2jRequestProducts(SKUS);
        settle(() -> NativeCalls.count("j2nSafeGotProducts") == 1);
    }

    // Billing works off the main thread: run the main looper until the condition holds.
    static void settle(BooleanSupplier done) {
        // Up to 200 rounds of idling plus a 10 ms sleep, about two seconds. The condition is
        // checked before each round, so a condition that already holds returns at once, and one
        // that never holds fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void unpaidUserGetsPricedProductsButThePurchaseFails() throws Exception {
        assertEquals(2, NativeCalls.count("j2nSafeAddPurchase"));
        // args[1] of the last product callback is a JSON string, and its price field is compared
        // as text.
        assertEquals("$0.99", new JSONObject((String) NativeCalls.last("j2nSafeAddPurchase").args[1]).getString("price"));

        // No payment was arranged, so this purchase must end in the failure callback with the SKU
        // as args[1] and never reach the purchased callback.
        helper.n2jPurchaseProduct("gems_small");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("gems_small", NativeCalls.last("j2nSafeOnProductPurchaseFailed").args[1]);
        assertEquals(0, NativeCalls.count("j2nSafeOnProductPurchased"));
    }

    @Test
    public void purchasePaidByTheTestIsReportedUntilFinalizedAndConsumed() throws Exception {
        // Payment is arranged before the helper starts the purchase screen below.
        LocalInAppBillingService.payNextPurchase(activity);
        helper.n2jPurchaseProduct("gems_big");
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase screen is taken from the application's started activities and built by
        // hand. Its result is passed to onActivityResult directly with request code 10001.
        Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();
        Activity play = Robolectric.buildActivity(PurchaseActivity.class, screen).create().get();
        activity.onActivityResult(10001, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        // Play's answer carries no valid signature here: the check rejects it.
        assertEquals("gems_big", NativeCalls.last("j2nSafeOnProductPurchaseFailed").args[1]);
        assertEquals(0, NativeCalls.count("j2nSafeOnProductPurchased"));

        // The test begins behind the signature check: the paid purchase reaches the purchase listener.
        String data = shadowOf(play).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA");
        String orderId = new JSONObject(data).getString("orderId");
        // The listener is called directly with response 0 and a fixed signature, so the paid data
        // reaches the purchased callback.
        helper.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid by the test"),
                new Purchase("inapp", data, "signature"));
        NativeCalls.Call bought = NativeCalls.last("j2nSafeOnProductPurchased");
        // args[0] is JSON whose receipt must be the raw purchase data, and args[1] must be the
        // order id taken from that data.
        assertEquals(data, new JSONObject((String) bought.args[0]).getString("receipt"));
        assertEquals(orderId, bought.args[1]);
        // A purchase that is not finalized is reported again when all purchases are fired, which
        // raises the count from 1 to 2.
        helper.n2jFireAllPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, NativeCalls.count("j2nSafeOnProductPurchased"));

        // Finalizing consumes the purchase off the main thread. After the owned list is empty,
        // another fire must leave the count at 2.
        helper.n2jFinalizeTransaction(orderId);
        settle(() -> owned().isEmpty());
        helper.n2jFireAllPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, NativeCalls.count("j2nSafeOnProductPurchased"));
    }

    /**
     * Reads the owned in-app items through the billing interface with API version 3 and the app's
     * package name, and rethrows any failure as unchecked.
     */
    private static java.util.List<String> owned() {
        try {
            return IInAppBillingService.Stub.asInterface(null).getPurchases(3, "com.selsatro.bft", "inapp", null)
                    .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
