// Stand-in for Google Sign-In's GoogleSignInOptions (not available here): the requested scopes are accepted and ignored.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        /**
         * Keeps nothing from the builder, unlike Google Sign-In, whose built options carry the
         * requests.
         */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
