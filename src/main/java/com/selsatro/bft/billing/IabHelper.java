/*
 * Drives one app's purchases through Play's billing service. startSetup binds the service and
 * records whether it supports in-app products, and each later operation checks that record before
 * it touches the service. queryInventoryAsync and consumeAsync make their remote calls on a new
 * thread and post the result to the main looper through mHandler. launchPurchaseFlow stores the
 * request code, listener and item type of the single purchase in flight, and the activity must
 * pass its results to handleActivityResult, which matches that request, verifies the signature and
 * finishes it.
 */
package com.selsatro.bft.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.selsatro.bft.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3): binds it, queries products and
 * owned purchases, runs the purchase screen and consumes purchases. Every purchase is checked
 * against the app's base64 RSA public key; one that does not verify is never reported as bought.
 * Listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Package-visible so IabResult.isSuccess can compare against it; zero is the service's success
     * code.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own failure codes sit in a negative range apart from the service's codes, and
     * IabResult carries either kind.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Billing API version sent with every service call; setup fails if the service does not
     * support it for in-app products.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";
    /**
     * Owned purchases and product details are queried only for this type, although
     * launchPurchaseFlow uses whatever item type its caller gives.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Tied to the main looper, so posted listener calls run on the main thread whichever thread
     * finished the work.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set only in onServiceConnected, from the isBillingSupported answer; checkSetupDone throws
     * until it is true.
     */
    private boolean mSetupDone = false;
    /**
     * Null until the service connects and again after a disconnect; isReady needs it as well as
     * mSetupDone because a disconnect leaves mSetupDone true.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    // The purchase in progress, until its activity result comes.
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper holds no activity and the binding belongs
        // to the application.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public boolean isReady() {
        return mSetupDone && mService != null;
    }

    /** Binds the Play billing service and checks that it supports in-app products. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection's callbacks come later on the main thread, so the listener hears the
        // outcome from onServiceConnected unless binding fails at once below.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    // A failed remote call is handled like an unsupported answer: mSetupDone stays
                    // false and the listener gets -1001.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "In-app billing v3 not supported"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Only the service reference is dropped; mSetupDone keeps its value, so isReady
                // turns false while checkSetupDone still passes.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pins the intent to the Play Store package, so only a service in that package can be
        // bound.
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            bound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // When bindService fails no connection callback will come, so the listener is told here,
        // with code 3.
        if (!bound) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Queries owned purchases and, if asked, the details of the given products, off the main thread. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Throws IllegalStateException on the caller's thread, before any thread starts, if setup
        // has not succeeded.
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult r;
                try {
                    int response = queryPurchases(inv);
                    // Details are fetched only when asked and only after owned purchases came back
                    // OK; the first failing code is the one reported.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, moreSkus);
                    }
                    r = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory");
                } catch (Exception e) {
                    // Any exception becomes -1001, including a JSONException from parsing a
                    // Purchase or SkuDetails.
                    r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory: " + e);
                }
                final IabResult result = r;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed query passes null rather than a partly filled inventory, so
                        // listeners must check the result first.
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens Play's purchase screen for the product; the outcome comes through the activity's
     * result, see handleActivityResult. Throws if setup has not finished.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item");
            } else {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // These three fields are set only once a buy intent is in hand, so a failed
                // request leaves nothing pending; a second launch before the first result replaces
                // them.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                mPurchasingItemType = itemType;
                // No flag masks and an empty fill-in intent; the outcome returns through the
                // activity's onActivityResult with this request code.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (android.content.IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (Exception e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Clears any earlier pending purchase as well, so handleActivityResult ignores a late
        // result for it.
        mPurchaseListener = null;
        logError("Purchase of " + sku + " not started: " + result);
        // On failure the listener runs at once on the caller's thread, not through mHandler.
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Takes the purchase screen's result: returns false for a request code that is not the
     * purchase in progress. A purchase is reported successful only if its signature verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: a matching code with a null listener means no purchase is
        // waiting, for example because its result was already handled.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so each result is handled once and the listener may
        // start a new purchase from its callback.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // Read before the branches but used only once the result is RESULT_OK with data.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        // The order matters: cancellation is checked first, even without data, so RESULT_CANCELED
        // with null data gives -1005, not -1002.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
            } else if (!verifyPurchase(purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // Uses the item type saved by launchPurchaseFlow, since the result intent is
                    // not read for it.
                    purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        // Returns true for the pending request whatever its outcome, so the caller stops passing
        // the result on.
        return true;
    }

    /** Consumes the purchase off the main thread, so its product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult r;
                String token = purchase.getToken();
                // An empty or missing token gives -1007 without calling the service.
                if (TextUtils.isEmpty(token)) {
                    r = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getProductId());
                } else {
                    try {
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
                        r = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                                : "Error consuming sku ") + purchase.getProductId());
                    } catch (Exception e) {
                        r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getProductId());
                    }
                }
                final IabResult result = r;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener gets the same Purchase object back whether the consume
                        // succeeded or not.
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    // Owned purchases, page by page; one whose signature does not verify is left out.
    private int queryPurchases(Inventory inv) throws Exception {
        // The first page is requested with a null token; each page's continuation token asks for
        // the next, until none comes back.
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            // A failing page stops the loop; earlier pages remain in the inventory, but the caller
            // then receives null for it.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (dataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < dataList.size(); ++i) {
                // The two lists are read in step: signature i is checked against data entry i.
                if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    // Stored as inapp because only that type is queried here.
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                } else {
                    logError("Owned purchase not verified, left out: " + dataList.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    // Details of the given products, at most 20 per request as Play allows.
    private int querySkuDetails(Inventory inv, List<String> moreSkus) throws Exception {
        ArrayList<String> skus = new ArrayList<String>();
        // A null list gives zero slices, and the method returns OK without any call.
        if (moreSkus != null) skus.addAll(moreSkus);
        // Slices of 20: for 45 products there are three calls, covering indices 0 to 19, 20 to 39
        // and 40 to 44, with Math.min capping the last slice at the list size.
        for (int i = 0; i < skus.size(); i += 20) {
            Bundle query = new Bundle();
            // The subList view is copied because putStringArrayList takes an ArrayList.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(i, Math.min(i + 20, skus.size()))));
            Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = getResponseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            if (list == null) return IABHELPER_BAD_RESPONSE;
            for (String json : list) inv.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    // Checks the purchase data against its signature with the app's public key (SHA1withRSA).
    private boolean verifyPurchase(String signedData, String signature) {
        // Empty data or an empty signature fails before any key work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) return false;
        try {
            // The key is decoded and parsed on every call; a key that does not parse lands in the
            // catch, so every purchase then fails.
            byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The exact UTF-8 bytes of the JSON string are what the signature covers, so the
            // unaltered string must be passed.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logError("Signature not verified: " + e);
            return false;
        }
    }

    // RESPONSE_CODE comes as an Integer or a Long; a missing one means OK.
    private int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        // A null bundle is a bad response, while a bundle with no RESPONSE_CODE counts as OK.
        if (o == null) return b == null ? IABHELPER_BAD_RESPONSE : BILLING_RESPONSE_RESULT_OK;
        // Integer and Long both pass here: a Long 7 becomes 7, while a String value falls through
        // to -1002.
        if (o instanceof Number) return ((Number) o).intValue();
        return IABHELPER_BAD_RESPONSE;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void logDebug(String msg) {
        // Debug messages are dropped unless enableDebugLogging(true) was called; logError always
        // writes.
        if (mDebugLog) Logger.Log(Logger.Severity.DEBUG, TAG, msg);
    }

    private void logError(String msg) {
        Logger.Log(Logger.Severity.ERROR, TAG, msg);
    }
}
