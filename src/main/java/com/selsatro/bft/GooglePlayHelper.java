/*
 * Bridges native game code to Google Play in-app billing through an IabHelper. Native calls enter
 * through the n2j methods, which post to the UI thread. The first product request runs setup and
 * then queries the inventory, whose listener passes each product's details and then the end of the
 * query to native code. Successful and already-owned purchases are kept in a map keyed by order id
 * inside PurchaseListener and reported to native code one at a time. Native code then calls
 * finalizeTransaction, which consumes and removes the purchase, and the consume callback fires the
 * next stored purchase, so the map drains one purchase per round trip.
 */
package com.selsatro.bft;

import android.content.Intent;

import com.selsatro.bft.billing.IabHelper;
import com.selsatro.bft.billing.IabResult;
import com.selsatro.bft.billing.Inventory;
import com.selsatro.bft.billing.Purchase;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the lifecycle hooks, only create does any work; purchase results reach the billing helper
 * only when the owning activity forwards them through handleActivityResult.
 */
public class GooglePlayHelper implements ThroneRush.VendorPlatform
{
    private final String CommonLogTag = "GooglePlayHelper";
    private final String BillingLogTag = "Billing:GooglePlayHelper";

    /**
     * Passed as the activity request code when launching a purchase flow.
     */
    private final int RC_REQUEST = 10001;
    private final int REQUEST_LEADERBOARD = 1025;
    private final int REQUEST_ACHIEVEMENTS = 1026;

    /**
     * Set at the start of init, before setup has succeeded, so a failed setup is never retried by
     * later requestProducts calls; they take the isReady branch instead.
     */
    private boolean isInited = false;

    private IabHelper mIabHelper = null;
    private ThroneRush mActivity = null;

    public GooglePlayHelper(ThroneRush activity)
    {
        mActivity = activity;
    }

  	public void  init(final String[] productIds)
    {
        isInited = true;
        final List productIdsList = Arrays.asList(productIds);
        Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Starting setup.");
        // The license key comes from the google_play_key string resource. Setup is asynchronous,
        // so the inventory query is chained inside the setup callback rather than run after
        // startSetup returns.
        mIabHelper = new IabHelper(mActivity.getApplicationContext(), mActivity.getString(R.string.google_play_key));
        mIabHelper.enableDebugLogging(true);

        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
         public void onIabSetupFinished(IabResult result) {

                Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Logger.Log(Logger.Severity.ERROR, BillingLogTag, "Problem setting up in-app billing: " + result);
                    return;
                }
                Logger.Log(Logger.Severity.DEBUG, CommonLogTag, "Setup successful. Querying inventory.");
                // The product list given to init is queried here once setup succeeds; on failure
                // nothing is queried and native code never gets the products-ready callback.
                mIabHelper.queryInventoryAsync(true, productIdsList, mGotInventoryListener);
            }
        });

        try
        {
            // Token collection is posted to the UI thread, and both the post and the call swallow
            // exceptions so that billing setup goes on regardless.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FCMLocalListenerService.collectToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void n2jRequestProducts(final String[] productIds) 
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                requestProducts(productIds);
            }
        });
    }

  	/**
  	 * On the first call this only starts init with the given ids and returns; the inventory query
  	 * then happens from the setup callback. Later calls query the inventory again with the new
  	 * list, but only when the helper reports ready.
  	 */
  	public void  requestProducts(final String[] productIds)
    {
        if (!isInited) {
            init(productIds);
            return;
        }
        final List productIdsList = Arrays.asList(productIds);
        if (mIabHelper.isReady()) {
            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mIabHelper.queryInventoryAsync(true, productIdsList, mGotInventoryListener);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Request Products won't run. IabHelper is not ready");
        }
    }

    public void n2jPurchaseProduct(final String productId)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                purchaseProduct(productId);
            }
        });
    }

    /**
     * The product id is stored on the listener first because the failure and cancel callbacks
     * report it, and onIabPurchaseFinished may receive a null purchase. An exception while
     * launching the flow is reported as a failure with an empty transaction id.
     */
    public void purchaseProduct(String productId)
    {
        Logger.Log(Logger.Severity.DEBUG, CommonLogTag, "onPurchaseProduct " + productId);
        try {
            mPurchaseFinishedListener.setProductId(productId);
            mIabHelper.launchPurchaseFlow(mActivity, productId, "inapp", RC_REQUEST, mPurchaseFinishedListener, "");
        } catch (Exception e) {
            e.printStackTrace();
            j2nSafeOnProductPurchaseFailed("", productId);
        }
    }

    @Override
    public void onActivityCreate()
    {
        j2nSafeOnCreate();
    }
    
    @Override
    public void onResume()
    {
    }
    
    @Override
    public void onPause()
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    /**
     * Returns false while init has not yet created the helper; otherwise the helper decides
     * whether the result belongs to a purchase flow.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mIabHelper != null) {
            return mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Uses the default locale's currency style with the given ISO 4217 code; for example, 0.99f
     * with "USD" under a US English locale gives "$0.99". An unknown code makes
     * Currency.getInstance throw IllegalArgumentException.
     */
    public static String FormatPrice(float priceFloat, String code)
    {
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
        currencyFormatter.setCurrency(Currency.getInstance(code));
        String moneyString = currencyFormatter.format(priceFloat);
        return moneyString;
    }

    /**
     * On success, every SKU's details go to native code before any purchase is collected. Owned
     * purchases still in the inventory are then stored as unfinished, keyed by order id. A failed
     * query returns early, so j2nSafeGotProducts is called only after a successful query.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      // Is it a failure?
      Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Query inventory finished.");
      if (result.isFailure()) {
          Logger.Log(Logger.Severity.ERROR, BillingLogTag, "Failed to query inventory: " + result);
          return;
      } else {
          Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Query inventory was successful. Start logging in app info.");
          // Pass each product's details to native code
          for (String sku:inventory.getSkus()) {
              Logger.Log(Logger.Severity.DEBUG, BillingLogTag, inventory.getSkuDetails(sku).getJson());
              j2nSafeAddPurchase(sku, inventory.getSkuDetails(sku).getJson());
          }
          // Collect purchases that were not consumed yet
          for (String sku:inventory.getSkus()) {
              Purchase purchase = inventory.getPurchase(sku);
              if (purchase != null) {
                  Logger.Log(Logger.Severity.WARNING, BillingLogTag, String.format("Found unconsumed purchase! transactionId=%s, productId=%s", purchase.getOrderId(), purchase.getProductId()));
                  if (mPurchaseFinishedListener != null) mPurchaseFinishedListener.addPurchase(purchase);
              }
          }
      }

      j2nSafeGotProducts();

      Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Initial inventory query finished; enabling main UI.");
    }
  };

    public void n2jFinalizeTransaction(final String transactionId)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                finalizeTransaction(transactionId);
            }
        });
    }

    /**
     * The id must be an order id stored earlier through addPurchase; an unknown id is only logged.
     */
    public void finalizeTransaction(String transactionId)
    {
        Logger.Log(Logger.Severity.INFO, BillingLogTag, "finalizeTransaction id=" + transactionId);
        mPurchaseFinishedListener.finalizeTransaction(transactionId);
    }

    public void n2jFireAllPurchases()
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                fireAllPurchases();
            }
        });
    }

    public void fireAllPurchases()
    {
        Logger.Log(Logger.Severity.INFO, BillingLogTag, "fireAllPurchases");
        mPurchaseFinishedListener.fireAllPurchases();
    }

    /**
     * Whether consumption succeeds or fails, the next stored purchase is fired afterwards, which
     * keeps the one-at-a-time delivery going after each finalizeTransaction.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
      new IabHelper.OnConsumeFinishedListener() {
    public void onConsumeFinished(Purchase purchase, IabResult result) {
          
          Logger.Log(Logger.Severity.DEBUG, BillingLogTag,
              "Consumption finished. Purchase: " + purchase + ", result: " + result);
          if (result.isSuccess()) {
              Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Consumption successful, id=" + purchase.getOrderId());
          } else {
              Logger.Log(Logger.Severity.ERROR, BillingLogTag, "Error while consuming: " + result + ", id=" + purchase.getOrderId());
          }

          Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "End consumption flow.");
          mPurchaseFinishedListener.fireAllPurchases();
      }
    };

  	class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener
    {
        /**
         * Guards the puts, gets, removes and the clear of the map; the size and isEmpty checks and
         * the iteration in finalizeAllTransactions read the map without it.
         */
        private Object m_lock = new Object();
        /**
         * Set by purchaseProduct before each purchase flow and used by the failure and cancel
         * callbacks, because the purchase object may be null then.
         */
        private String mProductId;
        private Map<String, Purchase> m_unfinishedTransactions = new HashMap<String, Purchase>();

        public void finalizeAllTransactions()
        {
            Logger.Log(Logger.Severity.INFO, BillingLogTag, "finalizeAllTransactions");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Consumption starts for every stored purchase, and the map is then
                        // cleared without waiting for the results; each consume callback then
                        // fires whatever is left, which is nothing once the map is cleared.
                        for (Map.Entry<String, Purchase> item : m_unfinishedTransactions.entrySet()) {
                            mIabHelper.consumeAsync(item.getValue(), mConsumeFinishedListener);
                        }
                        synchronized (m_lock) {
                            m_unfinishedTransactions.clear();
                        }
                    } catch (Throwable ignored) {}
                }
            });
        }

        /**
         * The lookup runs on the caller's thread, while the consume and the removal are posted to
         * the UI thread. Removal comes after the consumeAsync call, so an exception thrown by that
         * call leaves the purchase stored.
         */
        public void finalizeTransaction(final String transactionId)
        {
            Purchase t;
            synchronized (m_lock) {
                t = m_unfinishedTransactions.get(transactionId);
            }
            final Purchase transaction = t;
            if (transaction == null) {
                Logger.Log(Logger.Severity.CRITICAL, BillingLogTag, "Transaction with id = " + transactionId + " not found!");
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mIabHelper.consumeAsync(transaction, mConsumeFinishedListener);
                            synchronized (m_lock) {
                                m_unfinishedTransactions.remove(transactionId);
                            }
                            Logger.Log(Logger.Severity.INFO, BillingLogTag, "Transaction found and finalized, unfinished transactions = " + m_unfinishedTransactions.size());
                        } catch (Throwable ignored) {}
                    }
                });
            }
        }

        private void firePurchase(Purchase purchase)
        {
            // The receipt is the purchase's toString form, sent together with its signature in one
            // JSON object. If building the JSON fails, the failure callback runs, and the
            // purchased callback then runs as well with whatever the object holds.
            JSONObject json = new JSONObject();
            try {
                json.put("receipt", purchase.toString());
                json.put("signature", purchase.getSignature());
            } catch (JSONException e) {
                e.printStackTrace();
                j2nSafeOnProductPurchaseFailed(purchase.getOrderId(), purchase.getProductId());
            }
            j2nSafeOnProductPurchased(json.toString(), purchase.getOrderId(), purchase.getProductId(), "");
        }

        /**
         * Fires a single purchase: the first one the HashMap iterator returns, in an order
         * unrelated to insertion. The rest follow one by one as each purchase is finalized and its
         * consume callback calls back here.
         */
        public void fireAllPurchases()
        {
            int unfinishedCount = m_unfinishedTransactions.size();
        Logger.Log(Logger.Severity.INFO, BillingLogTag, String.format("fireAllPurchases, %d unfinished transactions", unfinishedCount));

        if (!m_unfinishedTransactions.isEmpty()) {
            Purchase purchase = null;
            synchronized (m_lock) {
                purchase = m_unfinishedTransactions.entrySet().iterator().next().getValue();
            }
            if (purchase != null) {
                firePurchase(purchase);
            }
        }
        }

        public void setProductId(String productId)
        {
            mProductId = productId;
        }

        /**
         * A null purchase is ignored; a second purchase with the same order id replaces the first.
         */
        public void addPurchase(Purchase purchase)
        {
            if (purchase != null) {
                String transactionId = purchase.getOrderId();
            Logger.Log(Logger.Severity.INFO, BillingLogTag, String.format("Add purchase id=%s lot=%s to unfinished", transactionId, purchase.getProductId()));

            synchronized (m_lock) {
                m_unfinishedTransactions.put(transactionId, purchase);
            }

            Logger.Log(Logger.Severity.INFO, BillingLogTag, String.format("%d unfinished purchases", m_unfinishedTransactions.size()));
        }
        }

        /**
         * On failure the failed callback always runs, and for response -1005 the cancelled
         * callback runs after it, so native code sees both. On success the purchase is stored
         * before it is fired, so that finalizeTransaction can later find it by order id.
         */
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            String transId = (purchase == null) ? "<null>" : purchase.getOrderId();
            Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Purchase finished: " + result + ", purchase: " + purchase + ", success = " + !result.isFailure());
            if (result.isFailure()) {
                Logger.Log(Logger.Severity.ERROR, BillingLogTag, "Error purchasing: " + result);
                j2nSafeOnProductPurchaseFailed(transId, mProductId);
                // -1005 means the user cancelled the purchase
                if (result.getResponse() == -1005) {
                    Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Purchase canceled: " + result);
                    j2nSafeOnProductPurchaseCancelled(transId, mProductId);
                }
            } else {
                Logger.Log(Logger.Severity.DEBUG, BillingLogTag, "Purchase successful! Transaction id = " + transId);
                addPurchase(purchase);
                firePurchase(purchase);
            }
        }
    }

    /**
     * Initialised after the two listener fields above; they read it only when a callback runs, by
     * which time construction has finished.
     */
    PurchaseListener mPurchaseFinishedListener = new PurchaseListener();

  private native void j2nSafeAddPurchase(String productSKU, String productJSON);
  private native void j2nSafeGotProducts();
  private native void j2nSafeOnCreate();
  private native void j2nSafeOnProductPurchased(String receipt, String transactionId, String productId, String developerPayload);
  private native void j2nSafeOnProductPurchaseFailed(String transactionId, String productId);
  private native void j2nSafeOnProductPurchaseCancelled(String transactionId, String productId);
}
