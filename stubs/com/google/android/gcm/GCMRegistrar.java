// Stand-in for the GCM client helper GCMRegistrar (not available here): no GCM service; register stores a new
// registration id (a random UUID) for the app in its "gcm" preferences under "regId", as the service would hand one
// back, and getRegistrationId returns the stored id.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;
import java.util.UUID;

public final class GCMRegistrar {
    public static final String PREFS_NAME = "gcm";
    public static final String KEY_REG_ID = "regId";
    private static final String TAG = "GCMRegistrar";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        // The id is stored at once here, whereas the real register only asks the GCM service,
        // which answers later.
        String id = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, id).commit();
        Log.d(TAG, "register: stored registration id " + id);
    }

    public static void onDestroy(Context context) {
    }
}
