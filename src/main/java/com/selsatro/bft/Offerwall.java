/*
 * Native-facing offer wall wrapper that delegates to a pluggable Implementation, created lazily as
 * a FyberOwl on the first n2jSetUserId. The n2j methods post to the activity's UI thread;
 * showOffers, showOffersForBranch and the lifecycle hooks do nothing while no implementation
 * exists, so a user id must be set before offers can show. Static OnAppear and OnDisappear forward
 * to native code on the GL thread.
 */
package com.selsatro.bft;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Offerwall 
{
	static private final String TAG = Offerwall.class.getSimpleName();

	public interface Implementation
	{
		void init(Activity activity);

		void setUserId(String userId);

		void showOffers();

		void showOffersForBranch(String branch);

		void onResume();
		void onPause();
		void onDestroy();

		String getServiceName();
	}

	/**
	 * impl is assigned only on the UI thread, inside n2jSetUserId.
	 */
	Activity activity = null;
	Implementation impl = null;

	static native public void j2nOnAppear();
	static native public void j2nOnDisappear();
	native private void j2nHelperCreated();

	/**
	 * Called by the offerwall listeners when the wall opens and closes; native callbacks run on
	 * the GL thread, as FyberHelper posts them.
	 */
	static public void OnAppear()
	{
		Cocos2dxHelper.runOnGLThread( new Runnable() {
			public void run() {
				j2nOnAppear();
			}
		});
	}

	static public void OnDisappear()
	{
		Cocos2dxHelper.runOnGLThread( new Runnable() {
			public void run() {
				j2nOnDisappear();
			}
		});
	}

	public Offerwall( Activity activity ) 
	{
		this.activity = activity;
		// Native code is told on the constructing thread, whereas FyberHelper posts its own
		// creation notice to the GL thread.
		j2nHelperCreated();
	}

	public void n2jSetUserId( final String userId )
	{
		Logger.Log( Logger.Severity.INFO, TAG, "set userId " + userId );
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				if( impl == null ) {
					Logger.Log( Logger.Severity.INFO, TAG, "create implementation" );
					impl = new FyberOwl();
				}
				Logger.Log( Logger.Severity.INFO, TAG, "set userId " + userId + " on UI thread" );
				impl.setUserId(userId);
			}
		} );
	}

	public void n2jShowOffers()
	{
		Logger.Log( Logger.Severity.INFO, TAG, "show offers" );
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Logger.Log( Logger.Severity.INFO, TAG, "show offers on UI thread" );
				showOffers();
			}
		} );
	}

	public void showOffers()
	{
		// Nothing shows before the first n2jSetUserId, because that is what creates impl.
		if( impl == null ) {
			Logger.Log( Logger.Severity.ERROR, TAG, "no implementation");
			return;
		}
		impl.showOffers();
	}

	public void n2jShowOffersForBranch(final String branch)
	{
		Logger.Log( Logger.Severity.INFO, TAG, "show offers for branch " + branch );
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Logger.Log( Logger.Severity.INFO, TAG, "show offers for branch " + branch + " on UI thread" );
				showOffersForBranch( branch );
			}
		} );
	}

	public void showOffersForBranch( String branch )
	{
		if( impl == null ) {
			Logger.Log( Logger.Severity.ERROR, TAG, "no implementation");
			return;
		}
		impl.showOffersForBranch( branch );
	}

	public void onResume()
	{
		// Lifecycle calls made before impl exists are dropped, not queued.
		if( impl == null )
			return;

		impl.onResume();
	}

	public void onPause()
	{
		if( impl == null )
			return;

		impl.onPause();
	}

	public void onDestroy()
	{
		if( impl == null )
			return;

		impl.onDestroy();
	}
}
