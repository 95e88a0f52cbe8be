// Stand-in for Google Sign-In's GoogleSignInClient: the intent that opens the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Opens the stand-in sign-in screen (SignInStandInActivity), to be started for a result. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInStandInActivity.class);
        intent.putExtra(SignInStandInActivity.EXTRA_WANTS_EMAIL, options.requestEmail);
        intent.putExtra(SignInStandInActivity.EXTRA_WANTS_PROFILE, options.requestProfile);
        return intent;
    }
}
