// Stand-in for the Facebook SDK 4's FacebookSdk: sign-in is a service here, nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Does nothing, unlike the SDK's version, which loads the app ID and settings.
     */
    public static void sdkInitialize(Context context) {
    }
}
