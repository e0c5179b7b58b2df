// Stand-in for the Facebook SDK 4's AppEventsLogger: app events are not logged.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /**
     * Logs nothing, unlike the SDK, which records the deactivation for app events.
     */
    public static void deactivateApp(Context context) {
    }
}
