/*
 * A singleton created on first use; every getInstance call replaces its stored context with the
 * application context. trackEvent builds an event map and hands it to EasyTracker for that
 * context.
 */
package unnamed;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

// Sends Google Analytics events through EasyTracker.
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private Context context;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        // Replaced on every call with the application context, so no activity is kept.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void trackEvent(String category, String action, String label, Long value) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }
}
