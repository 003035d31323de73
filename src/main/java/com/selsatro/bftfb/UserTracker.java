/*
 * Reports the user's profile id to native code when the current SDK profile appears, disappears or
 * changes to a different id.
 */
package com.selsatro.bftfb;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.selsatro.bft.Logger;

class UserTracker extends ProfileTracker {
	
	@Override
	protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
		Logger.Log(Logger.Severity.DEBUG, FacebookHelper.TAG, "User changed");
		// An unchanged id is skipped. A cleared profile is reported as an empty id string, as the
		// next line shows.
		if (newProfile == null || oldProfile == null || !oldProfile.getId().equals(newProfile.getId())) {
			String id = newProfile == null ? "" : newProfile.getId();
			Logger.Log(Logger.Severity.DEBUG, FacebookHelper.TAG, "self info: id " + id);
			FacebookHelper.j2nSafeSetSelfInfo(id);
		}
	}
};
