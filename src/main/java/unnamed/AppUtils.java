/*
 * Every method works on the context given at construction, except the toast overloads that take
 * their own, and the preference helpers use the default SharedPreferences and write with commit.
 * The progress dialog is the only state: showProgress stores it and hideProgress dismisses that
 * stored dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

/**
 * Helpers on one context: default-preference values, toasts, network and storage checks, a
 * "Please wait..." dialog and the analytics instance.
 */
public class AppUtils {

    // Free space the download folder must have before a download starts (10 MB).
    static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    Context context;
    ProgressDialog progressDialog;

    public AppUtils(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getStringPreference(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putStringPreference(String key, String value) {
        // commit writes to disk on the calling thread, and its boolean result is not checked.
        prefs().edit().putString(key, value).commit();
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type.
     */
    public int getIntPreference(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putIntPreference(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBooleanPreference(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public long getLongPreference(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void putLongPreference(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public void showToast(String message) {
        // This must run on a thread with a Looper, normally the main thread; showDefaultToast
        // serves other threads.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message, Context toastContext) {
        Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();
    }

    // Callable from a background thread: the toast is posted to the main thread.
    public void showDefaultToast(final Context toastContext) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(toastContext, "No internet connection available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, for example in airplane mode, which
        // counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Downloads go to the app's external files folder (internal files when there is none).
    public boolean hasEnoughStorage() {
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback to internal files.
        File folder = context.getExternalFilesDir(null);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        // Passes with 10,485,760 usable bytes or more.
        return folder.getUsableSpace() >= MIN_FREE_BYTES;
    }

    public void showProgress() {
        // This needs a context that can show windows, normally an activity; each call creates a
        // new dialog and replaces the stored one.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
        progressDialog.setCancelable(true);
        // Back or a touch outside can close the dialog, after which hideProgress finds it not
        // showing and does nothing.
        progressDialog.setCanceledOnTouchOutside(true);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public FirebaseAnalytics getAnalytics() {
        return FirebaseAnalytics.getInstance(context);
    }
}
