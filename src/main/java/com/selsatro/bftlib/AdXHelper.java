/*
 * Static wrapper around AdXConnect. Init must run first, because GetRef and Report use the context
 * it stores, which is null until then. Init logs at ERROR severity, while the other calls log at
 * INFO.
 */
package com.selsatro.bftlib;

import android.content.Context;

import com.AdX.tag.AdXConnect;
import com.selsatro.bft.Logger;

public class AdXHelper {
	
	private static Context m_context = null;
	
	public static void Init(Context context, boolean isOldUser)
	{
		Logger.Log(Logger.Severity.ERROR, "ADX", "AdXHelper.Init(isOldUser = "+isOldUser+")");
		
		m_context = context;
		
		AdXConnect.getAdXConnectInstance(m_context, isOldUser, 0);
	}
	
	public static String GetRef()
	{
		String res = AdXConnect.getAdXReferral(m_context, 1);
		Logger.Log(Logger.Severity.INFO, "ADX", "Ref: " + res);
		return res;
	}
	
	public static void Report(String msg)
	{
		Logger.Log(Logger.Severity.INFO, "ADX", "Reporting event: " + msg);
		
		AdXConnect.getAdXConnectEventInstance(m_context, msg, "", "");
	}

}
