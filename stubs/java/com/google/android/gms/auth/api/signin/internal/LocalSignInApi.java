/*
 * Stand-in for Google Play services' sign-in API: the account signed in on this app is kept in the
 * app's preferences, as the service keeps it. Silent sign-in gives it at once, or, when nobody is
 * signed in, answers SIGN_IN_REQUIRED later; the sign-in intent opens SignInHubActivity; sign-out
 * and revoke forget the account.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocalSignInApi implements GoogleSignInApi {
    static final String PREFS = "com.google.android.gms.signin";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    @Override
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences p = prefs(client.getContext());
        String id = p.getString("id", null);
        // Reads only the stored preferences; with no stored id it makes SIGN_IN_REQUIRED at once,
        // where Play services would first try a silent sign-in.
        if (id == null) {
            return new OptionalPendingResult<GoogleSignInResult>(
                    new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_REQUIRED)), false);
        }
        return new OptionalPendingResult<GoogleSignInResult>(
                new GoogleSignInResult(new GoogleSignInAccount(id, p.getString("idToken", null)), Status.RESULT_SUCCESS), true);
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        prefs(client.getContext()).edit().clear().apply();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        // Same as signOut here: only the stored account is forgotten, whereas Play services'
        // revokeAccess also withdraws the app's granted access.
        prefs(client.getContext()).edit().clear().apply();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        int code = data.getIntExtra("statusCode", GoogleSignInStatusCodes.SIGN_IN_FAILED);
        GoogleSignInAccount account = data.hasExtra("id")
                ? new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken")) : null;
        return new GoogleSignInResult(account, new Status(code));
    }
}
