// Stand-in for the Facebook SDK's LoginManager: login completes with the account set on the stand-in, else cancels.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Facebook cannot be reached here. logInWithReadPermissions plays the Facebook login screen: on
 * the main looper, with an account set by setSignInAccount it makes that account's token current
 * and calls the registered callback's onSuccess, then loads the profile; with none set it calls
 * onCancel. The callback is the one registered by the time the result arrives.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String accountUserId;
    private static String accountToken;
    private static String accountName;
    private static String accountEmail;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Test/run hook: the Facebook account that later logins sign in as; a null userId means no
     * account, so logins are cancelled.
     */
    public static synchronized void setSignInAccount(String userId, String token, String name, String email) {
        accountUserId = userId;
        accountToken = token;
        accountName = name;
        accountEmail = email;
    }

    /** Whether an account is set (the stand-in share dialog posts only for a signed-in user). */
    public static synchronized boolean hasSignInAccount() {
        return accountUserId != null;
    }

    /** The Graph "me" object for this token, or null when it is not the stand-in account's. */
    public static synchronized JSONObject meFor(AccessToken token) {
        if (token == null || accountUserId == null || !accountUserId.equals(token.getUserId())) {
            return null;
        }
        try {
            return new JSONObject().put("id", accountUserId).put("name", accountName).put("email", accountEmail);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String userId;
        final String token;
        final String name;
        synchronized (LoginManager.class) {
            userId = accountUserId;
            token = accountToken;
            name = accountName;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                AccessToken accessToken = new AccessToken(token, userId);
                AccessToken.setCurrentAccessToken(accessToken);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(accessToken));
                }
                final Profile profile = new Profile(userId, name);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        Profile.setCurrentProfile(profile);
                    }
                });
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
