/*
 * Wraps AdColony for three zones indexed by the zoneType constants: skip, ruby and exit. zoneIds
 * must be assigned from outside before any callback or call that indexes it. playAd records the
 * zone type and building id, then shows a V4VC or video ad with this object as listener. The
 * callbacks track zone availability, mute and restore sound, and remember a successful result. The
 * native game later collects that result through GetRewards or GetFinishedInterstitial.
 */
package com.selsatro.bftlib;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.selsatro.bft.ThroneRush;

public class AdColonyHelper implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener {
	
	static final String TAG = "AdColonyHelper";
	
	public static String[] zoneIds;
	/**
	 * Same indices as zoneIds and zoneAvailable; these strings are used only in log messages.
	 */
	private static final String[] zoneName = {"V4VC skip"   , "V4VC ruby"    , "interstitial exit"};
	
	static final int zoneTypeSkip = 0,
			zoneTypeRuby = 1,
			zoneTypeExit = 2;
	
	/**
	 * Written by availability callbacks and by CheckZones; read by isZoneAvailable.
	 */
	private boolean[] zoneAvailable = {false, false, false};
	
	/**
	 * -1 means no ad is in progress, or its reward has already been delivered.
	 */
	private int playingZoneType = -1;
	private boolean waitingRubyReward = false;
	
	// IDs of buildings the ad is played for
	private int id = 0;
	/**
	 * Holds the building id of a reward not yet handed to native code.
	 */
	private int successfulId = 0;
	
	/**
	 * Set when a shown interstitial finishes, so GetFinishedInterstitial can report it once more
	 * and then clear it.
	 */
	private boolean interstitialFinished = false;
	
	public void init(String id)
	{
		// register listeners only when the custom ID differs from the current one
		if (AdColony.getCustomID() != id)
		{
			AdColony.setCustomID(id);
            AdColony.addAdAvailabilityListener(this);
           	AdColony.addV4VCListener(this);
		}
	}

	public AdColonyHelper()
	{}
	
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
	{
		String typeName = "";
		// A zone_id that is not in zoneIds changes no availability and logs an empty type name,
		// but native code is still notified.
		for(int i=0;i<zoneIds.length;i++)
		{
			if(TextUtils.equals(zoneIds[i], zone_id))
			{
				zoneAvailable[i] = available;
				typeName = zoneName[i];
				break;
			}
		}
		Log.d(TAG, "AdColony " + typeName + " zone " + zone_id + " availability: " + available);
		onAdColonyAvailabilityChanged();
	}
	
	public void onAdColonyAdStarted(AdColonyAd ad)
	{
		ThroneRush.muteSound();
	}
	
	public void onAdColonyAdAttemptFinished(AdColonyAd ad)
	{
		// Any ad not exactly of class AdColonyV4VCAd is treated as an interstitial.
		boolean isInterstitial = ad.getClass() != AdColonyV4VCAd.class;
		
		if (ad.shown())
		{
			ThroneRush.restoreSound();
			if (isInterstitial)
			{
				onAdColonyInterstitialFinished();
				interstitialFinished = true;
			}
			else
			{
				// Ruby rewards are recorded here from id, because onAdColonyV4VCReward
				// deliberately skips the ruby zone.
				if (playingZoneType == zoneTypeRuby)
				{
					waitingRubyReward = true;
					successfulId = id;
				}
			}
		}
		else
		{
			// ad wasn't shown, so re-check status of zones immediately
			Log.d(TAG, "AdColony ad not shown");
			
			CheckZones();
			
			if (isInterstitial)
				onAdColonyInterstitialFinished();
		}

	}
	
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
	{
		if (reward.success())
		{
			Log.d(TAG, "AdColony V4VC ad successful, will be rewarded with " + reward.amount() + " " + reward.name());
			// Non-ruby rewards are delivered at once when the game is ready; otherwise successfulId
			// stays set until GetRewards is called.
			if (playingZoneType != zoneTypeRuby)
			{
				successfulId = id;
				if(ThroneRush.IsGameReady())
					GetRewards();
			}
		}
		else
		{
			Log.d(TAG, "AdColony V4VC ad unsuccessful, no reward");
		}

		// id is cleared after every reward callback, whether it succeeded or not. A pending reward
		// survives only in successfulId.
		id = 0;
	}
	
	/**
	 * zoneType indexes zoneName and zoneIds, so it must be 0, 1 or 2. AdColony decides from the
	 * zone id whether the ad is V4VC.
	 */
	public void playAd(int id_, int zoneType)
	{
		playingZoneType = zoneType;
		id = id_;
		String typeName = zoneName[zoneType];
		String zoneId = zoneIds[zoneType];
		Log.d(TAG, "Playing AdColony ad for " + typeName + " zone "+zoneId);
		if(AdColony.isZoneV4VC(zoneId))
		{
			AdColonyV4VCAd ad = new AdColonyV4VCAd(zoneId);
			ad.withListener(this).show();
		}
		else
		{
			AdColonyVideoAd ad = new AdColonyVideoAd(zoneId);
			ad.withListener(this).show();
		}
	}

	public void pause()
	{
        AdColony.pause();
	}
	
	public void resume(Activity activity)
	{
        AdColony.resume(activity);
	}
	
	public boolean isZoneAvailable(int zoneType)
	{
		return zoneAvailable[zoneType];
	}
	
	/**
	 * Polls every zone synchronously. Any status other than "active" counts as unavailable.
	 */
	public void CheckZones()
	{
		for(int i=0;i<zoneIds.length;i++)
			zoneAvailable[i] = checkZone(zoneName[i], zoneIds[i]);
	}
	
	private boolean checkZone(String typeName, String zone_id)
	{
		String status = AdColony.statusForZone(zone_id);
		Log.d(TAG, "AdColony " + typeName + " zone " + zone_id + " status: " + status);
		
		return "active".equals(status);
	}
	
	public void GetRewards()
	{
		// A successfulId of 0 means no pending reward, so 0 cannot serve as a building ID.
		if(successfulId != 0)
		{
			// The ruby zone reports without an id; other zones pass the building id. Resetting
			// both fields afterwards delivers each reward once.
			if(playingZoneType != zoneTypeRuby)
			{
				onAdColonySuccess(successfulId);
			}
			else
			{
				onAdColonyRubyReward();
			}
			successfulId = 0;
			playingZoneType = -1;
		}
	}
	
	public void GetFinishedInterstitial()
	{
		if (interstitialFinished)
		{
			onAdColonyInterstitialFinished();
			interstitialFinished = false;
		}
	}
	
	private native void onAdColonyAvailabilityChanged();
	private native void onAdColonySuccess(int id);
	private native void onAdColonyRubyReward();
	
	/**
	 * GetRewards does not clear this flag; only resetWaitingRubyReward does.
	 */
	public boolean isWaitingRubyReward()
	{
		return waitingRubyReward;
	}
	
	public void resetWaitingRubyReward()
	{
		waitingRubyReward = false;
	}
	
	private native void onAdColonyInterstitialFinished();
	static native boolean isAdColonyEnabled();
}
