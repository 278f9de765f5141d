// Stand-in for the Facebook SDK (a sign-in service that is not here): only what the app calls.
// There is no Facebook account on this device, so a log-in answers the registered callback as
// not signed in, unless a test has given the stand-in an account with setSignedInAccount.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private static AccessToken signedInAccount;
    private FacebookCallback<LoginResult> callback;
    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static synchronized void setSignedInAccount(AccessToken account) {
        signedInAccount = account;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        currentAccessToken = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        if (signedInAccount == null) {
            callback.onError(new FacebookException("No Facebook account is signed in on this device."));
        } else {
            currentAccessToken = signedInAccount;
            callback.onSuccess(new LoginResult(currentAccessToken));
        }
    }
}
