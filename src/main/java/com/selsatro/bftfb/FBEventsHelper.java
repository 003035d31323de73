/*
 * Forwards app, purchase and custom events from native code to the Facebook AppEventsLogger. Each
 * logging call is posted to the activity's UI thread and silently dropped until ActivateApp has
 * created the logger. Callers therefore must run n2jStartApp or ActivateApp first. The constructor
 * notifies native code once the helper exists.
 */
package com.selsatro.bftfb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FBEventsHelper {
 
	/**
	 * Stays null until ActivateApp runs; every send path checks it on the UI thread and skips the
	 * event while it is null.
	 */
	private AppEventsLogger logger = null;
	private Activity mContext = null;
	private final static String TAG = "FBEventsHelper";
 
	public FBEventsHelper(Activity context) {
		mContext = context;
		j2nSafeHelperCreated();
	}

	public void ActivateApp() 
	{
		// The null check on logger makes activation happen only once per helper; repeated calls do
		// nothing.
		if (null != mContext && null == logger)
		{
			logger = AppEventsLogger.newLogger(mContext);
			// activateApp runs only when the activity has an Application object, though the logger
			// is kept either way.
			if (null != logger && null != mContext.getApplication()) {
				AppEventsLogger.activateApp(mContext.getApplication());	
			}
		}
	}
	
	public void onResume() 
	{
		
	}
	
	public void n2jActivateApp() 
	{
		
	}
	
	/**
	 * This is the native entry for activation, which is posted to the UI thread so it runs in
	 * order with queued events.
	 */
	public void n2jStartApp() 
	{
		if (null != mContext)
		{
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					ActivateApp();
				}
			});
		}
	}

	/**
	 * The product id goes into the parameter bundle under "billing". The amount is widened from
	 * float to BigDecimal, and _currency must be an ISO 4217 code accepted by
	 * Currency.getInstance.
	 */
	public void n2jPurchaseCompleted(final float _amount, final String _currency, final String _productId) 
	{
		if (null != mContext)
		{
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if (null != logger)
					{
						Log.d(TAG, "Purchase completed: " + _productId);
						Bundle p = new Bundle();
						p.putString("billing", _productId);
						logger.logPurchase(BigDecimal.valueOf(_amount), Currency.getInstance(_currency), p);
					}
				}
			});
		}		
	}

	/**
	 * A cancellation is logged as a custom "purchaseCanceled" event whose value is the amount. The
	 * SendEvent call posts a second runnable, so the event lands one UI-loop turn later.
	 */
	public void n2jPurchaseCanceled(final float _amount, final String _productId) 
	{
		if (null != mContext)
		{
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if (null != logger)
					{
						Log.d(TAG, "Purchase canceled: " + _productId);
						Bundle p = new Bundle();
						p.putString("billing", _productId);
						SendEvent("purchaseCanceled", _amount, p);
					}
				}
			});
		}		
	}

	public void n2jSendEvent(String eventName, Bundle p) 
	{
		SendEvent(eventName, p);
	}
	
	public void n2jSendEvent(String eventName, double cost, Bundle p) 
	{
		SendEvent(eventName, cost, p);
	}

	/**
	 * This is the only public SendEvent overload; FacebookHelper uses it for named milestone
	 * events without parameters.
	 */
	public void SendEvent(final String _eventName) 
	{
		if (null != mContext)
		{
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if (null != logger)
					{
						Log.d(TAG, "Send event " + _eventName );
						logger.logEvent(_eventName);
					}
				}
			});
		}
	}
	
	private void SendEvent(final String _eventName, final Bundle _bundle) 
	{
		if (null != mContext)
		{
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if (null != logger)
					{
						Log.d(TAG, "Send event " + _eventName + " with " + _bundle.toString() );
						logger.logEvent(_eventName, _bundle);
					}
				}
			});
		}
	}
	
	private void SendEvent(final String _eventName, final double _cost, final Bundle _bundle) 
	{
		if (null != mContext)
		{
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if (null != logger)
					{
						Log.d(TAG, "Send event " + _eventName + " cost " + _cost + " with " + _bundle.toString() );
						logger.logEvent(_eventName, _cost, _bundle);
					}
				}
			});
		}
	}
	
	/**
	 * This is implemented natively and called from the constructor so native code learns the
	 * helper exists.
	 */
	private native void j2nSafeHelperCreated();
}
