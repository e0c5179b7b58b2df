// Stand-in for support-v4's NotificationCompat (the served r7 has no build()): its Builder is the
// platform Notification.Builder, which has the setters Notificacao calls and build().
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
    public static class Builder extends Notification.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
