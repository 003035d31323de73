/*
 * Keeps one shared map of string parameters that the SponsorPay SDK reads through getParameters.
 * Callers add entries with put and empty the map with clear.
 */
package com.selsatro.bft;

import com.sponsorpay.utils.SPParametersProvider;

import java.util.HashMap;
import java.util.Map;

class CustomDataProvider implements SPParametersProvider {
	static public CustomDataProvider instance = new CustomDataProvider();

	private Map<String, String> m_data = new HashMap<String, String>();

	private CustomDataProvider() {

	}

	@Override
	public Map<String, String> getParameters() {
		// Returns the live map rather than a snapshot, so later puts and clears show through to
		// whoever holds it.
		return m_data;
	}

	public void put(String key, String value) {
		m_data.put(key, value);
	}

	public void clear() {
		m_data.clear();
	}
};
