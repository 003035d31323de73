/*
 * Mediation adapter that starts the Chartboost SDK for the SponsorPay mediation layer and passes
 * its callbacks on to interstitial and rewarded-video sub-adapters. startAdapter reads the app ID
 * and signature from the mediation configuration and returns false if either is missing. Otherwise
 * it posts the SDK setup to the main thread and returns true at once. The sub-adapters are built
 * only at the end of that posted task, so their getters return null and log an error until it has
 * run. The inner delegate logs every SDK event and forwards caches, impressions, clicks, closes
 * and load errors to the sub-adapters.
 */
package com.sponsorpay.mediation.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.mediation.SPMediationAdapter;
import com.sponsorpay.mediation.SPMediationConfigurator;
import com.sponsorpay.mediation.chartboost.interstitial.ChartboostInterstitialMediationAdapter;
import com.sponsorpay.mediation.chartboost.mbe.ChartboostVideoMediationAdapter;
import com.sponsorpay.utils.SponsorPayLogger;
import com.sponsorpay.utils.StringUtils;

import java.util.Set;

public class ChartboostMediationAdapter extends SPMediationAdapter {

	private static final String TAG = "ChartboostAdapter";

	/**
	 * Section name used by getStringParameter and getBooleanParameter to look up configuration
	 * values.
	 */
	private static final String ADAPTER_NAME = "Chartboost";
	private static final String ADAPTER_VERSION = "5.5.0_r1";

	public static final String LOCATION_REWARDED_VIDEO_DEFAULT = "fyber_rewarded_video";
	public static final String LOCATION_INTERSTITIAL_DEFAULT = "fyber_interstitial";

	/**
	 * Keys read from this adapter's section of the mediation configuration.
	 */
	public static final String APP_ID_KEY = "AppId";
	public static final String APP_SIGNATURE_KEY = "AppSignature";
	public static final String LOG_LEVEL_KEY = "LogLevel";
	public static final String AUTOCACHE_ENABLED_KEY = "AutocacheEnabled";
	public static final String RV_CACHE_KEY = "CacheRewardedVideo";
	public static final String INT_CACHE_KEY = "CacheInterstitials";

	private ChartboostInterstitialMediationAdapter mInterstitialMediationAdapter;
	private ChartboostVideoMediationAdapter mVideoMediationAdapter;

	/**
	 * Read from configuration in startAdapter with false as the default; together they decide
	 * whether the SDK auto-caches.
	 */
	private boolean mCacheRewardedVideo;
	private boolean mCacheInterstitials;

	/**
	 * Bound to the main looper, so the setup posted in startAdapter runs on the UI thread
	 * whichever thread calls startAdapter.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public boolean startAdapter(final Activity activity) {

		SponsorPayLogger.i(TAG, "Starting Chartboost adapter.");

		boolean shouldStart = false;
		final String appId = getStringParameter(APP_ID_KEY);
		final String appSignature = getStringParameter(APP_SIGNATURE_KEY);

		// Each missing value logs a warning and leaves shouldStart false, so the method returns
		// false and no setup is posted.
		if (StringUtils.nullOrEmpty(appId)) {
			SponsorPayLogger.w(TAG, "Chartboost App ID is missing. Adapter won't start.");
		} else if (StringUtils.nullOrEmpty(appSignature)) {
			SponsorPayLogger.w(TAG, "Chartboost App Signature is missing. Adapter won't start.");
		} else {
			// Read before posting, so the flags are already set when startAdapter returns, while
			// the sub-adapters are not yet built.
			mCacheRewardedVideo = getBooleanParameter(RV_CACHE_KEY, false);
			mCacheInterstitials = getBooleanParameter(INT_CACHE_KEY, false);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Starts the SDK and then calls onCreate, onStart and onResume directly, in
					// that order, for the activity passed to startAdapter.
					Chartboost.startWithAppId(activity, appId, appSignature);
					Chartboost.setImpressionsUseActivities(true);
					Chartboost.onCreate(activity);

					// Lifecycle events
					Chartboost.onStart(activity);
					Chartboost.onResume(activity);

					Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkFyber,
							SponsorPay.RELEASE_VERSION_STRING);
					Chartboost.setMediation(Chartboost.CBFramework.CBFrameworkFyber
							.toString(), SponsorPay.RELEASE_VERSION_STRING);
					// From this point SDK events reach FyberChartboostDelegate, which uses the
					// sub-adapter fields created at the end of this same task.
					Chartboost.setDelegate(new FyberChartboostDelegate());

					CBLogging.Level lvl;
					try {
						// valueOf throws NullPointerException when the key is absent and
						// IllegalArgumentException for a name that matches no constant; both fall
						// back to ALL. Example: a value of "all" in lower case fails the
						// exact-name match and also yields ALL.
						lvl = CBLogging.Level.valueOf(getStringParameter(LOG_LEVEL_KEY));
					} catch (IllegalArgumentException e) {
						SponsorPayLogger.i("ChartboostAdapter", "No or not proper value has been passed to 'LogLevel' setting key, setting ALL by default.");
						lvl = CBLogging.Level.ALL;
					} catch (NullPointerException e) {
						SponsorPayLogger.i("ChartboostAdapter", "No or not proper value has been passed to 'LogLevel' setting key, setting ALL by default.");
						lvl = CBLogging.Level.ALL;
					}

					Chartboost.setLoggingLevel(lvl);

					// Auto-caching is one SDK-wide switch; for example, CacheInterstitials true
					// with CacheRewardedVideo false still turns it on.
					Chartboost.setAutoCacheAds(mCacheInterstitials || mCacheRewardedVideo);

					try {
						// Any RuntimeException while reading the current user ID is logged and the
						// SDK keeps its default user ID, so setup still continues.
						Chartboost.setCustomId(SponsorPay.getCurrentCredentials().getUserId());
					} catch (RuntimeException e) {
						SponsorPayLogger.w(TAG, e.getMessage());
						SponsorPayLogger.w(TAG, "Default Chartboost UserID will be used");
						e.printStackTrace();
					}

					// Built last, so until this task has run the getters below return null.
					mInterstitialMediationAdapter = new ChartboostInterstitialMediationAdapter(
							ChartboostMediationAdapter.this);
					mVideoMediationAdapter = new ChartboostVideoMediationAdapter(
							ChartboostMediationAdapter.this);
				}
			});
			// True here means setup was scheduled, not that the SDK has finished starting.
			shouldStart = true;
		}

		return shouldStart;
	}

	@Override
	public String getName() {
		return ADAPTER_NAME;
	}

	@Override
	public String getVersion() {
		return ADAPTER_VERSION;
	}

	@Override
	public ChartboostVideoMediationAdapter getVideoMediationAdapter() {
		// Logs the problem but still returns null, so callers must cope with a null adapter before
		// the posted setup has run.
		if (mVideoMediationAdapter == null) {
			SponsorPayLogger.e(TAG, "RV adapter is null");
		}
		return mVideoMediationAdapter;
	}

	@Override
	public ChartboostInterstitialMediationAdapter getInterstitialMediationAdapter() {
		if (mInterstitialMediationAdapter == null) {
			SponsorPayLogger.e(TAG, "Interstitial adapter is null");
		}
		return mInterstitialMediationAdapter;
	}

	@Override
	protected Set<?> getListeners() {
		// not used by Chartboost adapter
		return null;
	}

	/**
	 * Both return the flags read in startAdapter, which stay false until startAdapter has read
	 * them.
	 */
	public boolean shouldCacheInterstitials() {
		return mCacheInterstitials;
	}

	public boolean shouldCacheRewardedVideo() {
		return mCacheRewardedVideo;
	}

	/**
	 * Looks up a value in this adapter's section of the mediation configuration, typed as String.
	 */
	private String getStringParameter(String key) {
		return SPMediationConfigurator.getConfiguration(ADAPTER_NAME, key,
				String.class);
	}

	/**
	 * Same lookup typed as Boolean, with the given default for keys that are not set.
	 */
	private boolean getBooleanParameter(String key, boolean defaultValue) {
		return SPMediationConfigurator.getConfiguration(ADAPTER_NAME, key,
				defaultValue, Boolean.class);
	}

	/**
	 * An inner class so it can reach the enclosing adapter's sub-adapter fields; every callback
	 * also calls the SDK's own default implementation.
	 */
	public class FyberChartboostDelegate extends ChartboostDelegate {
		private final String TAG = "FyberChartboostDelegate";

		public FyberChartboostDelegate() {
			super();
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			// Logs the SDK's default decision and returns it unchanged.
			boolean should = super.shouldRequestInterstitial(location);
			logMessage("Should we request for an interstitial? " + should);
			return should;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			boolean should = super.shouldRequestInterstitial(location);
			logMessage("Should we display an interstitial? " + should);
			return should;
		}

		@Override
		public void didCacheInterstitial(String location) {
			super.didCacheInterstitial(location);
			logMessage("Interstitial has been cached.");
			// Relies on the interstitial sub-adapter having been set, which happens in the same
			// posted task that installed this delegate.
			mInterstitialMediationAdapter.fyberSetAdAvailable();
		}

		@Override
		public void didFailToLoadInterstitial(String location,
				CBError.CBImpressionError error) {
			logMessage("Interstitial load failed.");
			super.didFailToLoadInterstitial(location, error);

			// No ad found and no internet count as expected outcomes and are only logged as
			// warnings. Any other error is logged at error level and passed on as a validation
			// error event. Example: INTERNET_UNAVAILABLE produces two warnings and no event.
			if (error.equals(CBError.CBImpressionError.NO_AD_FOUND)
					|| error.equals(CBError.CBImpressionError.INTERNET_UNAVAILABLE)) {
				SponsorPayLogger.w(TAG, "Location: " + location);
				SponsorPayLogger.w(TAG, "Error: " + error);
			} else {
				SponsorPayLogger.e(TAG, "Location: " + location);
				SponsorPayLogger.e(TAG, "Error: " + error);
				mInterstitialMediationAdapter.fyberFireValidationErrorEvent(error.toString());
			}
		}

		@Override
		public void didDismissInterstitial(String location) {
			logMessage("Interstitial has been dismissed.");
			super.didDismissInterstitial(location);
		}

		@Override
		public void didCloseInterstitial(String location) {
			logMessage("Interstitial has been closed.");
			super.didCloseInterstitial(location);
			// Close, not dismiss, is what tells the sub-adapter that the interstitial has ended.
			mInterstitialMediationAdapter.fyberFireCloseEvent();
		}

		@Override
		public void didClickInterstitial(String location) {
			logMessage("Interstitial has been clicked.");
			super.didClickInterstitial(location);
			mInterstitialMediationAdapter.fyberFireClickEvent();
		}

		@Override
		public void didDisplayInterstitial(String location) {
			logMessage("Interstitial has been displayed.");
			super.didDisplayInterstitial(location);
			mInterstitialMediationAdapter.fyberFireImpressionEvent();
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			logMessage("Click failed to be recorded.");
			SponsorPayLogger.e(TAG, "URI: " + uri);
			SponsorPayLogger.e(TAG, "Error: " + error);
			super.didFailToRecordClick(uri, error);
		}

		@Override
		public void didPauseClickForConfirmation() {
			logMessage("didPauseClickForConfirmation() has been invoked");
			super.didPauseClickForConfirmation();
		}

		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			boolean should = super.shouldRequestInterstitial(location);
			logMessage("Should we display RV? " + should);
			return should;
		}

		@Override
		public void didCacheRewardedVideo(String location) {
			logMessage("RV has been cached");
			super.didCacheRewardedVideo(location);
		}

		@Override
		public void didFailToLoadRewardedVideo(String location,
				CBError.CBImpressionError error) {
			logMessage("RV failed to be loaded.");
			SponsorPayLogger.e(TAG, "Location: " + location);
			SponsorPayLogger.e(TAG, "Error: " + error);
			super.didFailToLoadRewardedVideo(location, error);
		}

		@Override
		public void didDismissRewardedVideo(String location) {
			// Only close notifies the video sub-adapter; dismiss is logged and left to the SDK.
			logMessage("RV has been dismissed - let's DO NOT notify as closed");
			super.didDismissRewardedVideo(location);
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			logMessage("RV has been closed");
			// Notifies the sub-adapter before calling the SDK default, the reverse of the
			// interstitial close order.
			mVideoMediationAdapter.fyberNotifyCloseEngagement();
			super.didCloseRewardedVideo(location);
		}

		@Override
		public void didClickRewardedVideo(String location) {
			logMessage("RV has been clicked");
			super.didClickRewardedVideo(location);
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			logMessage("RV has been completed");
			super.didCompleteRewardedVideo(location, reward);
			// The video is marked as played only on completion, so a video closed early gets the
			// close notice without this mark.
			mVideoMediationAdapter.fyberSetVideoPlayed();
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			logMessage("RV has just been shown");
			super.didDisplayRewardedVideo(location);
			// Started is reported on display; willDisplayVideo only logs.
			mVideoMediationAdapter.fyberNotifyVideoStarted();
		}

		@Override
		public void willDisplayVideo(String location) {
			logMessage("RV is about to be displayed");
			super.willDisplayVideo(location);
		}

		/**
		 * Every delegate message is logged at warning level, whatever the event.
		 */
		private void logMessage(String status) {
			SponsorPayLogger.w(TAG, status);
		}
	}
}
