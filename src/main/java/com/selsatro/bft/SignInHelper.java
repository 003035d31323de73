/*
 * Manages sign-in through a Google Play services API client held by a single lazily created
 * instance. n2jCreate builds the client and connects it in optional sign-in mode. The n2j entry
 * points then hop onto the UI thread. n2jStartSignIn tries a silent sign-in first and falls back
 * to the sign-in activity, whose result comes back through OnActivityResult. Outcomes are sent to
 * the native j2n methods on the GL thread. Any failure sets the static disabled flag, which blocks
 * automatic sign-in and the OnStart/OnStop connect and disconnect until a sign-out or a manual
 * sign-in clears it.
 */
package com.selsatro.bft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

final class SignInHelper implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    static private final String tag = "SignInHelper";

    /**
     * Set only by OnSignInFailed and cleared by n2jSignout and n2jStartManualSignIn. While it is
     * true, n2jStartSignIn reports failure at once without trying.
     */
    static private boolean m_disabled = false;
    static private SignInHelper m_instance = null;

    /**
     * Creation happens once. If no activity exists at that moment, m_apiClient stays null and is
     * never rebuilt, so later sign-in attempts report failure and sign-out does nothing.
     */
    public static SignInHelper n2jCreate() {
        if (m_instance == null) {
            m_instance = new SignInHelper();
            m_instance.OnCreated();
        }
        return m_instance;
    }
    public static void OnStart() {
        Logger.Log(Logger.Severity.INFO, tag, "on start");
        if (!m_disabled && m_instance != null && m_instance.m_apiClient != null) {
            Logger.Log(Logger.Severity.INFO, tag, "connect");
            m_instance.m_apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        } else {
            Logger.Log(Logger.Severity.INFO, tag, "sign in disabled");
        }
    }
    public static void OnStop() {
        Logger.Log(Logger.Severity.INFO, tag, "on stop");
        if (!m_disabled && m_instance != null && m_instance.m_apiClient != null) {
            Logger.Log(Logger.Severity.INFO, tag, "disconnect");
            m_instance.m_apiClient.disconnect();
        } else {
            Logger.Log(Logger.Severity.INFO, tag, "sign in disabled");
        }
    }

    public static SignInHelper getInstance() {
        return m_instance;
    }

    /**
     * OnActivityResult only handles results that carry this request code, which is the one used by
     * ManualSignIn.
     */
    private final int RC_SIGN_IN = 9001;

    private GoogleApiClient m_apiClient = null;

    private SignInHelper() {
        Logger.Log(Logger.Severity.INFO, tag, "helper created");
    }

    private void OnCreated() {
        Activity host = ThroneRush.GetActivity();
        if (host == null) {
            return;
        }
        String defaultWebClientId = host.getString(com.selsatro.bft.R.string.default_web_client_id);
        // Requesting an ID token is what lets OnResult read a token from the account. Without it,
        // the token passed to native would be empty.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder().requestIdToken(defaultWebClientId).build();
        m_apiClient = new GoogleApiClient.Builder(host)
                .addApi(Games.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .addOnConnectionFailedListener(this)
                .build();

        // Optional mode connects without forcing the sign-in UI; interactive sign-in is left to
        // ManualSignIn.
        m_apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    public void n2jStartSignIn() {
        Logger.Log(Logger.Severity.INFO, tag, "run signing in on ui thread");
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_disabled) {
                    OnSignInFailed();
                } else {
                    StartSignIn();
                }
            }
        });
    }

    public void n2jSignout() {
        Logger.Log(Logger.Severity.INFO, tag, "run sign out on ui thread");

        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "sign out");
                // Clearing the flag lets the next n2jStartSignIn try again instead of failing at
                // once.
                m_disabled = false;
                if (m_apiClient == null) {
                    return;
                }
                // The steps are chained: access is revoked only after sign-out completes, and
                // j2nOnSignout fires only after the revoke completes.
                Auth.GoogleSignInApi.signOut(m_apiClient)
                        .setResultCallback(new ResultCallback<Status>() {
                                               @Override
                                               public void onResult(Status status) {
                                                   Logger.Log(Logger.Severity.INFO, tag, "signed out, revoke access");

                                                   Auth.GoogleSignInApi.revokeAccess(m_apiClient).setResultCallback(new ResultCallback<Status>() {
                                                       @Override
                                                       public void onResult(Status status) {
                                                           Logger.Log(Logger.Severity.INFO, tag, "access revoked");
                                                           j2nOnSignout();
                                                       }
                                                   });
                                               }
                                           }
                        );
            }
        });
    }

    public void n2jStartManualSignIn() {
        Logger.Log(Logger.Severity.INFO, tag, "run manual sign in on ui thread");

        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_disabled = false;
                if (m_apiClient != null) {
                    if (m_apiClient.isConnected()) {
                        // This sign-out is not awaited before ManualSignIn starts, and
                        // ManualSignIn signs out again if the client is still connected.
                        Auth.GoogleSignInApi.signOut(m_apiClient);
                    }
                }
                ManualSignIn();
            }
        });
    }

    private void StartSignIn() {
        Logger.Log(Logger.Severity.INFO, tag, "signing in");

        if (m_apiClient == null) {
            OnSignInFailed();
            return;
        }
        // A cached sign-in can make the result ready at once. Otherwise it arrives later through
        // the callback, and both paths end in OnSilentResult.
        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(m_apiClient);
        if (pendingResult.isDone()) {
            OnSilentResult(pendingResult.get());
        } else {
            Logger.Log(Logger.Severity.INFO, tag, "wait for silent login result");

            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    OnSilentResult(googleSignInResult);
                }
             });
        }
    }

    private void ManualSignIn() {
        if (m_apiClient == null) {
            OnSignInFailed();
            return;
        }
        if (m_apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(m_apiClient);
        }
        Logger.Log(Logger.Severity.INFO, tag, "trying sign in manually");

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(m_apiClient);
        // The result comes back through the host activity into OnActivityResult, matched by
        // RC_SIGN_IN.
        ThroneRush.GetActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void OnSilentResult(GoogleSignInResult result) {

        Logger.Log(Logger.Severity.INFO, tag, "got silent login result");

        // A null result or SIGN_IN_REQUIRED falls back to the interactive sign-in. Any other
        // unsuccessful status ends here without a native callback and without setting the disabled
        // flag.
        if (result != null) {
            if (OnResult(result)) {
                return;
            }
            if (result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_REQUIRED) {
                Logger.Log(Logger.Severity.INFO, tag, "they say sign in required");
                ManualSignIn();
            }
        } else {
            ManualSignIn();
        }
    }

    void OnActivityResult(int requestCode, Intent data) {
        Logger.Log(Logger.Severity.INFO, tag, "got activity result: " + (data == null ? "" : data.toString()));
        // Results with null data or another request code are ignored. A sign-in result that
        // OnResult rejects disables sign-in.
        if (data != null && requestCode == RC_SIGN_IN) {
            if (!OnResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data))) {
                OnSignInFailed();
            }
        }
    }

    /**
     * Returns true only for a successful result with an account, and in that case posts
     * j2nOnSignInSucceed. A missing token is sent as an empty string.
     */
    private boolean OnResult(GoogleSignInResult result) {
        if (result == null) {
            return false;
        }

        Logger.Log(Logger.Severity.INFO, tag, "sign in result: " + result.getStatus().toString());

        if (!result.isSuccess()) {
            Logger.Log(Logger.Severity.INFO, tag, "sign in unsuccessful");
            return false;
        }

        GoogleSignInAccount account = result.getSignInAccount();
        if (account == null) {
            Logger.Log(Logger.Severity.INFO, tag, "no account, no sign in");
            return false;
        }
        String id = account.getId();
        String idToken = account.getIdToken();
        if (idToken == null) {
            idToken = "";
        }
        final String finalToken = idToken;
        Logger.Log(Logger.Severity.INFO, tag, "successfully signed in");

        ThroneRush.GetActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                j2nOnSignInSucceed(id, finalToken);
            }
        });
        return true;
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.Log(Logger.Severity.INFO, tag, "connection result " + connectionResult.toString());
        // A failed connection disables sign-in and notifies native, even if no sign-in was
        // requested.
        if (!connectionResult.isSuccess()) {
            OnSignInFailed();
        }
    }

    private void OnSignInFailed() {
        // The flag is set before the callback is posted, so calls made meanwhile already see
        // sign-in disabled.
        m_disabled = true;
        ThroneRush.GetActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                j2nOnSignInFailed();
            }
        });
    }

    private native void j2nOnSignInSucceed(String userID, String token);
    private native void j2nOnSignInFailed();
    private native void j2nOnSignout();
}
