// Stand-in for the Facebook SDK 4's FacebookCallback: the three outcomes of a sign-in or dialog.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
