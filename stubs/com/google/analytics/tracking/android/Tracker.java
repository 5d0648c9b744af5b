// Stand-in for Google Analytics v3 Tracker (not available here): logs each hit and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;
import java.util.Map;

public class Tracker {
    static final String TAG = "GAv3";

    public void send(Map<String, String> hit) {
        // This only logs, whereas the real Tracker sends the hit.
        Log.i(TAG, "hit " + hit);
    }
}
