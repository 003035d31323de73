/*
 * Logs the outcome of Tapjoy.connect, at debug level on success and at error level on failure;
 * neither result triggers anything else.
 */
package com.selsatro.bft;

import com.tapjoy.TJConnectListener;

class TapjoyConnectListener implements TJConnectListener {

	@Override
	public void onConnectSuccess() {
		Logger.Log(Logger.Severity.DEBUG, TapjoyHelper.TAG, "connect succesful");
	}

	@Override
	public void onConnectFailure() {
		Logger.Log(Logger.Severity.ERROR, TapjoyHelper.TAG, "connect failed");
	}

}
