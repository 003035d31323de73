/* Stand-in for the Fyber SDK's integration test suite screen: there is no SDK integration to analyse here. */
package com.fyber.utils.testsuite;

import android.app.Activity;

public class IntegrationAnalyzer {
    public static void showTestSuite(Activity activity) {
    }
}
