// Stand-in for the Facebook SDK 4's LoginResult: what a sign-in hands to onSuccess; the app reads
// the token from AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}
