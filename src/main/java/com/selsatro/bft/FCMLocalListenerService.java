package com.selsatro.bft;

/**
 * Push token collection for the store helper. The token is collected as GCMRegistrationIntentService
 * does it, and native code reads it from there (n2jGetRegistrationId).
 */
public class FCMLocalListenerService
{
	/**
	 * ThroneRush.GetContext() is null before the game activity's onCreate and after its onDestroy.
	 */
	public static void collectToken()
	{
		GCMRegistrationIntentService.start( ThroneRush.GetContext() );
	}
}
