/*
 * Stand-in for Google Play's in-app billing service interface (AIDL, API version 3), which comes
 * with the Play Store and can't be had here: the calls IabHelper makes. There is no Play Store
 * process to talk to, so whatever binder the binding gives, LocalInAppBillingService answers.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub {
        /**
         * Ignores the binder, even null, unlike the AIDL stub, which wraps it in a proxy.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            return LocalInAppBillingService.INSTANCE;
        }
    }
}
