// Stand-in for Google Sign-In's GoogleSignIn: sign-in completes with the account set on the stand-in, else is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static String[] account;

    private GoogleSignIn() {
    }

    /**
     * Test/run hook: the Google account that the sign-in screen answers with; a null id means no
     * account, so sign-ins are cancelled.
     */
    public static synchronized void setSignInAccount(String id, String displayName, String email, String photoUrl) {
        account = id == null ? null : new String[]{id, displayName, email, photoUrl};
    }

    static synchronized String[] signInAccount() {
        return account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The account carried by the sign-in screen's result, or a failed task (SIGN_IN_CANCELLED)
     * when the result holds none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInStandInActivity.EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String photo = data.getStringExtra(SignInStandInActivity.EXTRA_PHOTO);
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(SignInStandInActivity.EXTRA_ID),
                data.getStringExtra(SignInStandInActivity.EXTRA_NAME),
                data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL),
                photo == null ? null : Uri.parse(photo)));
    }
}
