// Stand-in for the GCM client helper GCMRegistrar (not available here): no GCM service; the id is whatever is stored in the app's "gcm" preferences under "regId".
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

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
        Log.d(TAG, "register: no GCM service here, nothing asked");
    }

    public static void onDestroy(Context context) {
    }
}
