/* Stand-in for the native part's billing callbacks (GooglePlayHelper's natives): each call is recorded. */
package com.selsatro.shadows;

import com.selsatro.bft.GooglePlayHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GooglePlayHelper.class, isInAndroidSdk = false)
public class ShadowGooglePlayHelper {
    @Implementation
    protected void j2nSafeAddPurchase(String productSKU, String productJSON) {
        NativeCalls.record("j2nSafeAddPurchase", productSKU, productJSON);
    }

    @Implementation
    protected void j2nSafeGotProducts() {
        NativeCalls.record("j2nSafeGotProducts");
    }

    @Implementation
    protected void j2nSafeOnCreate() {
        NativeCalls.record("j2nSafeOnCreate");
    }

    @Implementation
    protected void j2nSafeOnProductPurchased(String receipt, String transactionId, String productId, String developerPayload) {
        NativeCalls.record("j2nSafeOnProductPurchased", receipt, transactionId, productId, developerPayload);
    }

    @Implementation
    protected void j2nSafeOnProductPurchaseFailed(String transactionId, String productId) {
        NativeCalls.record("j2nSafeOnProductPurchaseFailed", transactionId, productId);
    }

    @Implementation
    protected void j2nSafeOnProductPurchaseCancelled(String transactionId, String productId) {
        NativeCalls.record("j2nSafeOnProductPurchaseCancelled", transactionId, productId);
    }
}
