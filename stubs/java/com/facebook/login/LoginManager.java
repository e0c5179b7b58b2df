// Stand-in for the Facebook SDK 4's LoginManager. Sign-in is a service, not rebuilt: it starts an
// activity for result (action com.facebook.LOGIN, the permissions as an extra); a RESULT_OK answer
// with the String extra "access_token" becomes the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 0xface;
    private static final LoginManager instancia = new LoginManager();

    public static LoginManager getInstance() {
        return instancia;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent it = new Intent("com.facebook.LOGIN");
        it.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(it, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registrar(REQUEST_CODE, callback, data -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (token == null) {
                throw new FacebookException("sem access_token");
            }
            AccessToken.setCurrentAccessToken(new AccessToken(token));
            // Carries no token, unlike the SDK's LoginResult, so it is read from
            // AccessToken.getCurrentAccessToken().
            return new LoginResult();
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
