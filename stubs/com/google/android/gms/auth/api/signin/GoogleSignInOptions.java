// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    /**
     * Google's DEFAULT_SIGN_IN also requests the basic profile, but this stub's asks only for the
     * id, so name and photo stay null unless requestProfile is called.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, false);

    final boolean requestId;
    final boolean requestEmail;
    final boolean requestProfile;

    private GoogleSignInOptions(boolean requestId, boolean requestEmail, boolean requestProfile) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
    }

    public static final class Builder {
        private boolean requestId;
        private boolean requestEmail;
        private boolean requestProfile;

        public Builder(GoogleSignInOptions options) {
            requestId = options.requestId;
            requestEmail = options.requestEmail;
            requestProfile = options.requestProfile;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestProfile() {
            requestProfile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, requestEmail, requestProfile);
        }
    }
}
