// Stand-in for Google Sign-In's own sign-in screen: answers at once with the account set on GoogleSignIn, or cancels.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Google cannot be reached here. With an account set by GoogleSignIn.setSignInAccount the result
 * is RESULT_OK and carries that account (email and name/photo only when the options asked for
 * them); with none it is RESULT_CANCELED with no data. The app's activity gets it in
 * onActivityResult and reads it with GoogleSignIn.getSignedInAccountFromIntent.
 */
public class SignInStandInActivity extends Activity {

    static final String EXTRA_WANTS_EMAIL = "standin.google.wants_email";
    static final String EXTRA_WANTS_PROFILE = "standin.google.wants_profile";
    static final String EXTRA_ID = "standin.google.id";
    static final String EXTRA_NAME = "standin.google.name";
    static final String EXTRA_EMAIL = "standin.google.email";
    static final String EXTRA_PHOTO = "standin.google.photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] account = GoogleSignIn.signInAccount();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, account[0]);
            if (getIntent().getBooleanExtra(EXTRA_WANTS_PROFILE, false)) {
                data.putExtra(EXTRA_NAME, account[1]);
                data.putExtra(EXTRA_PHOTO, account[3]);
            }
            if (getIntent().getBooleanExtra(EXTRA_WANTS_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, account[2]);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
