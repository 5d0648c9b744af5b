/*
 * onHandleIntent runs on a worker thread, one intent at a time, so the database write and
 * notification building never block the main thread. Each message is stored first and then given
 * the next id, which serves as both the notification id and the PendingIntent request code. The
 * icon, title and launch class come from default preferences.
 */
package pushnotification.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import unnamed.NotificationDbHelper;

// Stores a received push message and shows it as a notification that opens the launch class.
public class GCMIntentService extends IntentService {
    public static final String PREF_ICON = "push_icon";
    public static final String PREF_APP_NAME = "push_app_name";
    public static final String PREF_LAUNCH_CLASS = "push_launch_class";
    public static final String EXTRA_MESSAGE = "message";
    public static final String CHANNEL_ID = "push";

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
        if (message == null) {
            // Intents without a message string are dropped before anything is stored.
            return;
        }
        NotificationDbHelper dbHelper = new NotificationDbHelper(this);
        // With 4 stored messages the new one gets id 5, and distinct ids keep earlier
        // notifications from being replaced.
        int notificationId = dbHelper.getNotificationCount() + 1;
        dbHelper.insertNotification(message, notificationId);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent launch = new Intent();
        launch.setClassName(this, prefs.getString(PREF_LAUNCH_CLASS, ""));
        launch.putExtra("NotificationMessage", message);
        // A distinct request code per id means FLAG_UPDATE_CURRENT cannot overwrite an older
        // notification's message extra; FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists changes nothing, so repeating it for every
            // message does no harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(prefs.getInt(PREF_ICON, getApplicationInfo().icon))
                .setContentTitle(prefs.getString(PREF_APP_NAME, ""))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
