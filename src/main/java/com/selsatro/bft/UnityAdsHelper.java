/*
 * Connects native game code to the Unity Ads SDK for one rewarded-video placement. The constructor
 * checks SDK support, commits the GDPR consent flag as metadata, and then initializes the SDK with
 * this object as its listener. Native code polls n2jIsReady and calls n2jPlayAd, which checks the
 * state again on the UI thread before showing the ad. The SDK then reports ready, start, finish
 * and error through the listener methods, and each one forwards to a native method on the GL
 * thread.
 */
package com.selsatro.bft;

import com.selsatro.bft.Logger.Severity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsHelper implements IUnityAdsListener
{
	//
	// singleton implementation
	//
	private static UnityAdsHelper instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls,
	 * so this path initializes the SDK once.
	 */
	static public UnityAdsHelper create()
	{
		if(instance == null)
			instance = new UnityAdsHelper();
		
		return instance;
	}
	
	private static final String tag = "UnityAdsHelper";
	
	public UnityAdsHelper()
	{
	    // When the SDK is unsupported the constructor stops here, so no consent metadata is
	    // written and initialize is never called.
	    if (!UnityAds.isSupported()) {
			Logger.Log(Severity.ERROR, tag, "UnityAds not supported");
	        return;
	    }
	
		String activityName = getClass().getName().replace('.', '/');
		Logger.Log(Severity.INFO, tag, "constructing "+activityName);
		Logger.Log(Severity.INFO, tag, "we use UnityAds SDK " + UnityAds.getVersion());
		
		boolean gdpr = ThroneRush.getGDPRConsent();
		Logger.Log(Severity.INFO, tag, "starting UnityAds SDK with gameId YOUR_UNITY_GAME_ID, "
						+ (gdpr ? "" : "no ") + "GDPR consent");
		
		MetaData gdprMetaData = new MetaData(ThroneRush.GetActivity());
		gdprMetaData.set("gdpr.consent", gdpr);
		// Consent is committed before initialize, so it is already set when the SDK starts.
		gdprMetaData.commit();
		
		UnityAds.initialize(ThroneRush.GetActivity(), "YOUR_UNITY_GAME_ID", this);
	}
	
	//
	// functions to be called from native side
	//
	
	public boolean n2jIsReady()
	{
		return UnityAds.isReady("rewardedVideo");
	}
	
	public void n2jPlayAd()
	{
		// The checks and show are posted to the UI thread, so this call returns at once and
		// reports nothing. The outcome arrives later through the listener methods, and if a check
		// below fails, only a log line results.
		ThroneRush.GetActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Logger.Log(Severity.INFO, tag, "play ad");
		
				if(!UnityAds.isInitialized())
				{
					Logger.Log(Severity.ERROR, tag, "UnityAds not initialized");
					return;
				}
		
				if(!n2jIsReady())
				{
					Logger.Log(Severity.WARNING, tag, "can't play ad: placement \"rewardedVideo\" not ready");
					return;
				}
		
				UnityAds.show(ThroneRush.GetActivity(), "rewardedVideo");
			}
		});
	}
	
	//
	// Ad implementation
	//
	
	@Override
	public void onUnityAdsReady(final String placementId)
	{
		Logger.Log(Severity.INFO, tag, "ready ad for placement\"" + placementId + "\"");
		// The native handlers run on the GL thread, not on the thread the SDK calls back on.
		ThroneRush.GetActivity().runOnGLThread(new Runnable() { public void run()  {
			j2nAdReady(placementId);
		}});
	}
	
	@Override
	public void onUnityAdsStart(final String placementId)
	{
		Logger.Log(Severity.INFO, tag, "started ad for placement\"" + placementId + "\"");
		ThroneRush.GetActivity().runOnGLThread(new Runnable() { public void run()  {
			j2nAdStart(placementId);
		}});
	}
	
	@Override
	public void onUnityAdsFinish(final String placementId, final UnityAds.FinishState result)
	{
		Logger.Log(Severity.INFO, tag, "finished ad for placement\"" + placementId + "\" with result " + result.toString());
		ThroneRush.GetActivity().runOnGLThread(new Runnable() { public void run()  {
			// Enums reach native code as their ordinal, so the native side depends on the order of
			// the SDK's constants.
			j2nAdFinish(result.ordinal(), placementId);
		}});
	}
	
	@Override
	public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message)
	{
		Logger.Log(Severity.ERROR, tag, "placement \"\" error: \"" + message + "\"");
		ThroneRush.GetActivity().runOnGLThread(new Runnable() { public void run()  {
			j2nAdError(error.ordinal(), message);
		}});
	}
	
	//
	// functions to be called from java side
	//
	
	private native void j2nAdReady(String placementId);
	private native void j2nAdStart(String placementId);
	private native void j2nAdFinish(int result, String placementId);
	private native void j2nAdError(int error, String message);
}
