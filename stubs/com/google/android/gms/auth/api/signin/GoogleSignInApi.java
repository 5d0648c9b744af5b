// Stand-in for Google Sign-In's GoogleSignInApi (not available here): answers "not signed in" unless setSignedInAccount gave an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "stubs.google.SIGN_IN";
    private static GoogleSignInAccount signedInAccount;

    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Ignores data, unlike Google Sign-In, which reads the result from the returned intent.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(signedInAccount);
    }
}
