/*
 * Bridges native game code to the Fyber SDK for rewarded videos and the offer wall. Native code
 * calls the n2j methods, which hop to the UI thread, and results go back through j2n native
 * methods posted to the GL thread. Fyber starts only once a user id exists: setUserId stores the
 * id and start builds the shared Fyber.Settings, which the video and offer wall calls check before
 * acting. A rewarded video goes from setRewardedVideoParameters (creates the requester) to
 * prepareAd (requests it), then AdRequestCallback stores the returned Intent, playAd launches it,
 * and handleActivityResult maps the outcome to a native callback.
 */
package com.selsatro.bft;

import android.content.Intent;
import android.os.Bundle;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.cache.CacheManager;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.testsuite.IntegrationAnalyzer;
import com.selsatro.bft.utils.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FyberHelper
{
	/**
	 * Outcome passed to native code after the video activity returns; handleActivityResult starts
	 * at aborted and changes it only for a recognised status.
	 */
	private enum AdResult { completed, aborted, rejected };

	private static final String TAG = FyberHelper.class.getSimpleName();
	/**
	 * The two request codes let handleActivityResult tell the rewarded video activity from the
	 * offer wall activity.
	 */
	private static final int RewardedVideoReqCode = 721077;
	private static final int OfferwallReqCode = 782069;

	/**
	 * Single instance set by create; m_activity is static so the static n2jShowIntegrationAnalyzer
	 * can reach it too.
	 */
	static private FyberHelper m_instance = null;
	static private Cocos2dxActivity m_activity = null;
	/**
	 * Non-null only after start has built it, so it doubles as the "Fyber started" flag checked by
	 * setUserId, prepareAd and both offer wall methods.
	 */
	Fyber.Settings m_settings = null;
	/**
	 * Last id given to setUserId; start does nothing while it is null, and it is sent as pub2 on
	 * the video and offer wall requests.
	 */
	private String m_userId = null;

	/**
	 * Returns null until create has run, so callers such as FyberOwl must run after create.
	 */
	public static FyberHelper getInstance()
	{
		return m_instance;
	}

	/**
	 * Later calls are ignored, so the first activity passed stays in use.
	 */
	public static void create( Cocos2dxActivity activity, String intent )
	{
		if( m_instance == null )
			m_instance = new FyberHelper(activity, intent);
	}

	/**
	 * Video Intent handed over by AdRequestCallback.onAdAvailable; playAd uses it once and clears
	 * it, so each video shown needs a new prepareAd.
	 */
	private Intent m_intent = null;

	private RewardedVideoRequester m_videoRequester = null;
	private OfferWallRequester m_offerwallRequester = null;

	private FyberHelper( Cocos2dxActivity activity, String intent )
	{
		m_activity = activity;
		// Passed to native code in slash form, for example com/selsatro/bft/FyberHelper.
		final String className = getClass().getName().replace('.', '/');

		Logger.Log( Logger.Severity.INFO, TAG, "constructing " + className );
		Logger.Log( Logger.Severity.INFO, TAG, "we use Fyber SDK " + Fyber.RELEASE_VERSION_STRING );

		// The native notification is posted to the GL thread, where the game's native code runs,
		// instead of being made on the constructor's thread.
		m_activity.runOnGLThread( new Runnable() {
			public void run() {
				j2nHelperCreated( className );
			}	
		});
	}

	/**
	 * Static, and unlike the other n2j methods it runs on the calling thread without posting to
	 * the UI thread; before create it returns quietly.
	 */
	public static void n2jShowIntegrationAnalyzer()
	{
		if( m_activity == null )
			return;

		Logger.Log( Logger.Severity.INFO, TAG, "show integration analyzer" );
		IntegrationAnalyzer.showTestSuite( m_activity );
	}

	public void n2jStartPrecaching()
	{
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				CacheManager.startPrecaching(m_activity);
			}
		});
	}

	private void startPrecaching() 
	{
		Logger.Log( Logger.Severity.INFO, TAG, "start precaching" );
		CacheManager.startPrecaching( m_activity );
	}

	/**
	 * Posts to the UI thread so setUserId, start and the SDK calls run there whatever thread
	 * native code called from.
	 */
	public void n2jSetUserId( final String userId )
	{
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				setUserId(userId);
			}
		});
	}

	public void setUserId( String userId )
	{
		Logger.Log( Logger.Severity.INFO, TAG, "set user id " + userId );

		// Compares with the id Fyber already holds, so repeating the same id skips start; userId
		// must be non-null here or equals throws.
		if( m_settings != null && userId.equals( m_settings.getUserId() ) )
		{
			Logger.Log( Logger.Severity.INFO, TAG, "same id, omit" );
			return;
		}

		m_userId = userId;
		start();

		Logger.Log( Logger.Severity.INFO, TAG, "id set" );
	}

	/**
	 * The first successful call with a user id initialises Fyber; later calls only push a changed
	 * id through updateUserId, and an unchanged id does nothing. An exception thrown before
	 * m_settings is assigned leaves it null, so the next call, for example from onResume, tries
	 * the whole start again.
	 */
	private void start()
	{
		if( m_userId == null )
			return;

		try
		{
			boolean gdprConsent = ThroneRush.getGDPRConsent();
			Logger.Log( Logger.Severity.INFO, TAG, "start with appId " + getAppId() + ", userId " + m_userId + ", " + (gdprConsent ? "" : "no ")  + "GDPR consent" );
			if( m_settings == null )
			{
				// Consent is set before Fyber.with...start so the SDK starts with it; it is set
				// only on this first start, not on later id updates.
				FyberLogger.enableLogging(false);
				User.setGdprConsent( gdprConsent, m_activity );

				m_settings = Fyber.with(getAppId(), m_activity)
						.withUserId(m_userId)
						.withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
						.withManualPrecaching()
						.start();

				// no user notification on completion
				m_settings.notifyUserOnCompletion( false );
			}
			else if( !m_userId.equals( m_settings.getUserId() ) )
			{
				Logger.Log( Logger.Severity.INFO, TAG, "update userId to " + m_userId );
				m_settings.updateUserId( m_userId );
			}
		}
		catch( Exception e )
		{
			Logger.Log( Logger.Severity.ERROR, TAG, "start error: " + e.getLocalizedMessage() );
		}
	}

	public void n2jSetRewardedVideoParameters( final Bundle params )
	{
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				setRewardedVideoParameters(params);
			}
		});
	}

	/**
	 * Creates the video requester on first use, then replaces its parameters: each Bundle value is
	 * sent as its toString, an unreadable value as an empty string, and pub2 is added last with
	 * m_userId. Example: a Bundle holding level=5 gives the parameters level "5" and pub2 set to
	 * the current user id.
	 */
	private void setRewardedVideoParameters( Bundle params )
	{
		Logger.Log( Logger.Severity.INFO, TAG, "set rewarded video parameters" );
		if( m_videoRequester == null )
		{
			Logger.Log( Logger.Severity.INFO, TAG, "create video requester" );
			m_videoRequester = RewardedVideoRequester.create(new AdRequestCallback());
		}

		m_videoRequester.clearParameters();
		for( String key : params.keySet() )
		{
			String value = "";
			try {
				// A null value makes toString throw NullPointerException, which is caught below,
				// so that key is sent as "".
				value = params.get(key).toString();
			}
			catch( Exception e )
			{
				Logger.Log( Logger.Severity.ERROR, TAG, "cannot retrieve parameter for \"" + key + "\": " + e.getLocalizedMessage() );
			}
			Logger.Log( Logger.Severity.INFO, TAG, key + " \"" + value + "\"" );
			m_videoRequester.addParameter(key, value);
		}
		m_videoRequester.addParameter("pub2", m_userId);
	}

	public void n2jPrepareAd()
	{
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				prepareAd();
			}
		} );
	}

	/**
	 * Requests only when Fyber has started and setRewardedVideoParameters has created the
	 * requester; otherwise nothing happens and native code receives no availability callback.
	 */
	private void prepareAd()
	{
		Logger.Log( Logger.Severity.INFO, TAG, "prepare ad" );
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(m_settings != null && m_videoRequester != null) {

					m_videoRequester.request(m_activity);
				}     		    		
			}
		});
	}

	public void n2jPlayAd()
	{
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				playAd();
			}
		} );
	}

	private void playAd()
	{
		Logger.Log( Logger.Severity.INFO, TAG, "play ad" );
		if( m_activity == null )
		{
			Logger.Log( Logger.Severity.ERROR, TAG, "cannot play ad, no activity" );
			return;
		}
		if( m_intent == null )
		{
			Logger.Log( Logger.Severity.ERROR, TAG, "cannot play ad, no intent" );
			return;
		}

		// Clearing the intent means a second playAd without a new onAdAvailable logs "no intent"
		// and returns.
		m_activity.startActivityForResult(m_intent, RewardedVideoReqCode);
		m_intent = null;	
	}

	/**
	 * Retries start on every resume, giving a failed start another chance; with no user id yet it
	 * does nothing.
	 */
	public void onResume()
	{
		Logger.Log( Logger.Severity.INFO, TAG, "on resume" );
		start();
	}

	/**
	 * Handles an activity result and returns true only for the two request codes owned here, false
	 * for any other. Example: ENGAGEMENT_STATUS CLOSE_FINISHED calls j2nAdCompleted, CLOSE_ABORTED
	 * calls j2nAdRejected, and any other status or null data calls j2nAdAborted.
	 */
	boolean handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		AdResult result = AdResult.aborted;
		if (requestCode == RewardedVideoReqCode) 
		{
			if( data != null )
			{
				String engagementStatus = data.getStringExtra("ENGAGEMENT_STATUS");
				Logger.Log( Logger.Severity.INFO, TAG, "ad finished with result: " + engagementStatus );
				// A missing ENGAGEMENT_STATUS extra counts as aborted.
				if( "CLOSE_FINISHED".equals(engagementStatus) )
					result = AdResult.completed;
				else if( "CLOSE_ABORTED".equals(engagementStatus) )
					result = AdResult.rejected;
			}
			else
				Logger.Log( Logger.Severity.WARNING, TAG, "ad finished with no result" );

			// Copied into a final local so the anonymous Runnable can read it.
			final AdResult fresult = result;

			m_activity.runOnGLThread( new Runnable() {
				public void run() {
					switch( fresult ) {
					case completed:
						j2nAdCompleted();
						break;
					case rejected:
						j2nAdRejected();
						break;
						// aborted
					default:
						j2nAdAborted();
						break;
					}
				}
			});

			return true;
		}
		else if (requestCode == OfferwallReqCode) 
		{
			// Offer wall closed: native code is told on the GL thread and the sound muted in
			// OfferwallCallback.onAdAvailable is restored.
			m_activity.runOnGLThread( new Runnable() {
				public void run() {
					Offerwall.j2nOnDisappear();
				}
			});
			
			// unmute sound
			ThroneRush.restoreSound();
			return true;
		}
		
		return false;
	}

	/**
	 * Implemented in native code; the calls this class makes are posted to the GL thread.
	 */
	native private boolean j2nIsEnabled();
	native private void j2nAvailabilityChanged( boolean isAvailable );
	native private void j2nAdCompleted();
	native private void j2nAdAborted();
	native private void j2nAdRejected();
	native private void j2nHelperCreated( String className );

	/**
	 * Receives the rewarded video request outcome: an available ad stores its Intent for playAd
	 * and reports true, while no ad or a request error reports false to native code.
	 */
	class AdRequestCallback implements RequestCallback
	{
		public AdRequestCallback()
		{
			Logger.Log( Logger.Severity.INFO, TAG, "construct ad request callback" );
		}

		@Override
		public void onAdAvailable(Intent intent) 
		{
			m_intent = intent;
			Logger.Log( Logger.Severity.INFO, TAG, "ad available" );
			m_activity.runOnGLThread( new Runnable() {
				public void run() {
					j2nAvailabilityChanged( true );
				}
			});
		}

		@Override
		public void onAdNotAvailable(AdFormat adFormat)
		{
			Logger.Log( Logger.Severity.INFO, TAG, "ad not available" );
			m_activity.runOnGLThread( new Runnable() {
				public void run() {
					j2nAvailabilityChanged( false );
				}
			});
		}
		@Override
		public void onRequestError(RequestError requestError)
		{
			Logger.Log( Logger.Severity.ERROR, TAG, "request failed: " + requestError.getDescription() );
			m_activity.runOnGLThread( new Runnable() {
				public void run() {
					j2nAvailabilityChanged( false );
				}
			});
		}
	};

	/**
	 * Fixed identifiers; getAppId feeds Fyber.with in start.
	 */
	public String getAppId()
	{
		return "YOUR_FYBER_APP_ID";
	}

	public String getApiKey()
	{
		return "YOUR_FYBER_API_KEY";
	}

	public void n2jShowOffers()
	{
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				showOffers();
			}
		} );
	}

	/**
	 * Does nothing until Fyber has started. Each call resets the requester's parameters and sends
	 * a fresh request; the wall itself is launched by OfferwallCallback when the SDK reports it
	 * available.
	 */
	public void showOffers()
	{
		if( m_settings == null )
			return;

		if (m_offerwallRequester == null)
		{
			Logger.Log( Logger.Severity.INFO, TAG, "create offerwall requester" );
			m_offerwallRequester = OfferWallRequester.create(new OfferwallCallback());
		}

		Logger.Log( Logger.Severity.INFO, TAG, "show offers" );
		m_offerwallRequester.clearParameters();
		m_offerwallRequester.addParameter("pub0", "unused");
		m_offerwallRequester.addParameter("pub1", "offerwall");
		m_offerwallRequester.addParameter("pub2", m_userId);
		m_offerwallRequester.closeOnRedirect(true).request(m_activity);				
	}

	public void n2jShowOffersForBranch(final String branch)
	{
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				showOffersForBranch(branch);
			}
		} );
	}

	/**
	 * Same flow as showOffers, but the request also carries the branch as pub8 and a fixed pub9
	 * value.
	 */
	public void showOffersForBranch( String branch )
	{
		if( m_settings == null )
			return;

		if (m_offerwallRequester == null)
		{
			Logger.Log( Logger.Severity.INFO, TAG, "create offerwall requester" );
			m_offerwallRequester = OfferWallRequester.create(new OfferwallCallback());
		}

		Logger.Log( Logger.Severity.INFO, TAG, "show offers for branch " + branch );
		m_offerwallRequester.clearParameters();
		m_offerwallRequester.addParameter("pub0", "unused");
		m_offerwallRequester.addParameter("pub1", "offerwall");
		m_offerwallRequester.addParameter("pub2", m_userId);
		m_offerwallRequester.addParameter("pub8", branch);
		m_offerwallRequester.addParameter("pub9", "nortavo-mobile");

		m_offerwallRequester.closeOnRedirect(true).request(m_activity);
	}

	/**
	 * Unlike AdRequestCallback it launches the returned Intent at once: native code hears of the
	 * appearance, sound is muted, and handleActivityResult reverses both when the OfferwallReqCode
	 * result arrives. Unavailability and errors are only logged, so native code gets no callback
	 * for them.
	 */
	class OfferwallCallback implements RequestCallback 
	{
		public OfferwallCallback()
		{
			Logger.Log( Logger.Severity.INFO, TAG, "construct offerwall request callback" );
		}

		@Override
		public void onAdAvailable(Intent intent) 
		{
			Logger.Log( Logger.Severity.INFO, TAG, "offerwall available, now show it" );
			m_activity.runOnGLThread( new Runnable() {
				public void run() {
					Offerwall.j2nOnAppear();
				}
			});
			ThroneRush.muteSound();
			
			m_activity.startActivityForResult(intent, OfferwallReqCode);
		}

		@Override
		public void onAdNotAvailable(AdFormat adFormat) {
			Logger.Log( Logger.Severity.INFO, TAG, "offerwall not available" );
		}

		@Override
		public void onRequestError(RequestError requestError) {
			Logger.Log( Logger.Severity.ERROR, TAG, "offerwall request failed: " + requestError.getDescription() );
		}
	};

	/**
	 * Hashes the UTF-8 bytes with Utils.sha1; any Throwable, including the one from a null param,
	 * gives null.
	 */
	public String sha1( String param )
	{
		try
		{
			return Utils.sha1( param.getBytes( "UTF-8" ) );
		} catch (Throwable t) {}
		return null;
	}	
}
