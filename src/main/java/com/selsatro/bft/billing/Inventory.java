package com.selsatro.bft.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of an inventory query: the details of the products asked for and the verified purchases
 * the user owns and has not consumed yet.
 */
public class Inventory {
    /**
     * LinkedHashMap keeps insertion order; a product added twice keeps its first position but
     * takes the newer details.
     */
    private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
    /**
     * Keyed by product id, so a later purchase of the same product replaces the earlier one.
     */
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /** The products whose details are known, in the order Play gave them. */
    public List<String> getSkus() {
        // A copy: changing the list leaves the inventory unchanged.
        return new ArrayList<String>(mSkuMap.keySet());
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** The owned purchase of this product, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getProductId(), p);
    }
}
