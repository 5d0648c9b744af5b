/*
 * Mutable static fields shared across the process with no locking; they go back to these initial
 * values when the process restarts.
 */
package unnamed;

public class AnalyticsConfig {

    // Index of the current song in the list being played
    public static int currentIndex = 0;
    // Google Analytics property id (the same as R.string.google_analytics_id)
    public static String trackingId = "UA-00000000-1";
    public static boolean videoScreenActive = false;
}
