// Stand-in for the Facebook SDK 4's AccessToken: the signed-in token, set by LoginManager's answer
// and cleared by logOut.
package com.facebook;

public final class AccessToken {
    private static AccessToken atual;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return atual;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept only in memory, unlike the SDK, which also persists the current token.
        atual = accessToken;
    }
}
