package in.veltedex.myschool.notifications;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    // Removes every notification of this app from the notification area
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
