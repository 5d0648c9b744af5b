/*
 * Runs the app's startup sequence and ends by opening Grideview or finishing. onCreate prepares
 * the Google sign-in client, the push-registration settings and the saved registration flags, then
 * goes to requestVersionCheckIfDue, either directly or after a runtime permission request. That
 * method re-registers the push token at most once a day and calls fetchAudioList. fetchAudioList
 * asks for a streaming quality until one is saved, then starts VersionCheckTask and an audio-list
 * load side by side. VersionCheckTask feeds applyConfig and handleConfigUpdate, which either block
 * with an update dialog or start DataFetchTask; that task leads to checkPrivacyPolicy,
 * delayedNavigation, optional sign-in and startMainActivity. The steps share configResponse,
 * jsonLoader, progressDialog and many static AppConstants fields, so each step depends on the
 * fields the step before it wrote.
 */
package com.renneza.fiftymarathistories;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renneza.fiftymarathistories.entity.AudioCls;
import com.renneza.fiftymarathistories.entity.VersionCls;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.brabelor.dm.DownloadActivity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import pushnotification.android.GCMIntentService;
import pushnotification.android.GCMReceiver;
import pushnotification.android.UserRegistration;

import unnamed.AppConstants;
import unnamed.AnalyticsConfig;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.AdConfig;
import unnamed.AdItem;
import unnamed.AdUnitConfig;
import unnamed.AppConfig;
import unnamed.AudioTrack;
import unnamed.DataStore;
import unnamed.DownloadHelper;
import unnamed.VideoListLoader;
import unnamed.ArticleLoader;
import unnamed.PrivacyListener;
import unnamed.PrivacyDialog;
import unnamed.AnalyticsTracker;
import unnamed.AppLog;
import unnamed.RegistrationFormConfig;
import unnamed.PushRegistrar;

public class SplashAct extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, PrivacyListener {
    /**
     * Request code for the sign-in intent. onActivityResult sends results carrying this code to
     * handleSignInResult and every other result straight to continueToMain.
     */
    private static final int SIGN_IN_REQUEST_CODE = 0;
    private static final String TAG = "SplashAct";
    static Thread splashThread;
    /**
     * Static, and set in onCreate before printKeyHash and setupPushRegistration run. Both of those
     * methods read it, directly or through savePushPrefs, so they give wrong values if called
     * before onCreate has assigned it.
     */
    public static String packageName;
    /**
     * Together with registered, loaded from default preferences in onCreate. When both are false
     * and UserRegistration.registrationInfo is not empty, onCreate starts checkUserRegistration.
     */
    public static boolean registeredLocally = false;
    public static boolean registered = false;
    public static String videoActivitySuffix = ".Grideview";
    Context context;
    boolean enabled = true;
    /**
     * Set to true only by DataFetchTask when it runs with forceRefresh; the false path never
     * resets it.
     */
    public Boolean forceFetch = false;
    GoogleApiClient googleApiClient;
    PushRegistrar pushRegistrar;
    UserRegistration userRegistration;
    GCMReceiver gcmReceiver;
    InterstitialAd interstitialAd;
    DialogHelper dialogHelper;
    String signInName;
    String signInEmail;
    private ProgressDialog progressDialog;
    int splashDelay = 3000;
    int launchMode = 1;
    public String productCode = "";
    GoogleSignInOptions signInOptions;
    private AppUtils appPrefs;
    /**
     * prefs is the AppUtils instance the rest of the class uses for toasts, network checks and
     * preference reads and writes.
     */
    private AppUtils prefs;
    private DownloadHelper storageHelper;
    /**
     * Created in VersionCheckTask.onPreExecute. DataFetchTask and loadLocalJson dereference it,
     * which works because DataFetchTask is only started from VersionCheckTask.onPostExecute
     * through handleConfigUpdate.
     */
    private ArticleLoader jsonLoader;
    private String notificationMessage = "";
    /**
     * The audio-list success callback appends to this list and never clears it, so each successful
     * load adds its tracks after any tracks already present.
     */
    ArrayList<AudioCls> audioList = new ArrayList<>();
    private String jsonUrl = "";
    private String versionUrl = "";
    private String audioUrl = "";
    /**
     * Written by DataFetchTask, either directly or through loadLocalJson. A null value after the
     * task means loading failed, and onPostExecute then shows a toast and finishes the activity.
     */
    private AppConfig configResponse;
    private String assetJsonName = "";
    String extraInfo = "";
    String userLanguage = "";

    /**
     * getStreamingType maps the saved quality onto these levels. fetchAudioList only tells LOW
     * apart from everything else, so MEDIUM and HIGH both pick the mid-quality link.
     */
    public enum ParserType {
        LOW,
        MEDIUM,
        HIGH
    }

    /**
     * Loads the content config off the main thread behind a progress dialog. On success it hands
     * the videos to DataStore and moves on to the privacy step; on failure it shows a toast and
     * finishes the activity.
     */
    public class DataFetchTask extends AsyncTask<String, Void, Void> {
        boolean forceRefresh = true;

        public DataFetchTask(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be dismissed with the back key but not by touching outside it.
            // Dismissing it only hides it: the task keeps running and onPostExecute still
            // navigates.
            SplashAct.this.progressDialog = ProgressDialog.show(SplashAct.this.context, "", "Please wait...", true);
            SplashAct.this.progressDialog.setCancelable(true);
            SplashAct.this.progressDialog.setCanceledOnTouchOutside(false);
            SplashAct.this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The network path. An exception here is only logged and leaves configResponse as it
            // was, which is null on a first run, so onPostExecute takes the failure branch.
            if (this.forceRefresh) {
                SplashAct.this.forceFetch = this.forceRefresh;
                try {
                    SplashAct.this.configResponse = SplashAct.this.jsonLoader.parseArticles(SplashAct.this.jsonUrl, SplashAct.this.assetJsonName, this.forceRefresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The local path runs loadLocalJson on the background thread, so any file copying
                // in that method happens off the main thread.
                SplashAct.this.loadLocalJson();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, and the dialog may already have been
            // dismissed by the back key, so it is dismissed only while still showing.
            if (SplashAct.this.progressDialog.isShowing()) {
                SplashAct.this.progressDialog.dismiss();
            }
            // A non-null config is the only path that continues the startup chain; the other path
            // shows a toast and ends the activity.
            if (SplashAct.this.configResponse != null) {
                DataStore.getVideoConfig().setVideos(SplashAct.this.configResponse.getVideos());
                SplashAct.this.checkPrivacyPolicy();
                return;
            }
            SplashAct.this.prefs.showToast("Unable to fetch data. Please try again later.");
            SplashAct.this.finish();
        }
    }

    /**
     * Fetches the version descriptor when the device is online and compares its version number
     * with the float saved under "VERSION". The saved value only moves forward when the newer
     * version is seen and refreshCache succeeds. onPostExecute then applies the ad settings and
     * decides between the update dialog and the content load.
     */
    public class VersionCheckTask extends AsyncTask<String, Void, Void> {
        /**
         * Starts as a fresh AppConfig, so when the device is offline or fetchVersion throws,
         * onPostExecute passes this empty object on rather than null.
         */
        AppConfig config = new AppConfig();
        boolean versionUpdated = false;
        VersionCls versionInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SplashAct.this.progressDialog = ProgressDialog.show(SplashAct.this.context, "", "Please wait...", true);
            SplashAct.this.progressDialog.setCancelable(true);
            SplashAct.this.progressDialog.setCanceledOnTouchOutside(false);
            SplashAct.this.progressDialog.show();
            // The loader is created here, on the main thread, before doInBackground uses it;
            // DataFetchTask later reuses the same instance.
            SplashAct.this.jsonLoader = new ArticleLoader(SplashAct.this.context, "Version");
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (SplashAct.this.prefs.isNetworkAvailable()) {
                    this.config = SplashAct.this.jsonLoader.fetchVersion(SplashAct.this.versionUrl, "Version");
                    this.versionInfo = new VersionCls();
                    this.versionInfo.setAndroidVersionCls(this.config.getAndroidVersion());
                    // Worked case: with nothing saved the default is 13.0. A server version of
                    // 14.0 passes the check, and if refreshCache returns true, "VERSION" becomes
                    // 14.0 and versionUpdated is set. A server version of 13.0 changes nothing.
                    float savedVersion = PreferenceManager.getDefaultSharedPreferences(SplashAct.this.context).getFloat("VERSION", 13.0f);
                    // Only the first entry of getVersion() is read. An empty list throws, the
                    // exception is logged, and config keeps the fetched object with versionUpdated
                    // still false.
                    float version = this.config.getVersion().get(0).getVersion();
                    // Because of the short-circuit, refreshCache is only called when the server
                    // version is newer. When it returns false, the saved version stays the same,
                    // so the same comparison repeats on the next launch.
                    if (version > savedVersion && SplashAct.this.jsonLoader.refreshCache()) {
                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SplashAct.this.context).edit();
                        edit.putFloat("VERSION", version);
                        // commit writes synchronously, which is acceptable here because this runs
                        // on the background thread.
                        edit.commit();
                        this.versionUpdated = true;
                    }
                } else {
                    SplashAct.this.prefs.showDefaultToast(SplashAct.this.context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any exception from the two calls below is only logged, and the startup chain then
            // goes no further from this task.
            try {
                if (SplashAct.this.progressDialog.isShowing()) {
                    SplashAct.this.progressDialog.dismiss();
                }
                // applyConfig must run first because later steps read the values it sets:
                // checkPrivacyPolicy reads PrivacyDialog.privacyUrl and startSignInOrContinue
                // reads AppConstants.campaignActive.
                SplashAct.this.applyConfig(this.config);
                SplashAct.this.handleConfigUpdate(this.config, this.versionUpdated);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.context = this;
        this.storageHelper = new DownloadHelper(this.context);
        this.versionUrl = getString(R.string.strVerXMLURL);
        this.jsonUrl = getString(R.string.str_json_url);
        // Name of the bundled JSON asset, used by loadLocalJson both as a file name under the
        // storage directory and as the asset to copy.
        this.assetJsonName = getApplicationContext().getString(R.string.Json_name_in_assets);
        this.appPrefs = new AppUtils(this.context);
        // Must be assigned before printKeyHash and setupPushRegistration, which both read this
        // static field.
        packageName = getApplicationContext().getPackageName();
        // Asks for the profile and email plus two extra scopes; the Plus scope lets
        // handleSignInResult load the person's profile after sign-in.
        this.signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("profile")).requestScopes(new Scope("https://www.googleapis.com/auth/plus.login")).requestProfile().requestEmail().build();
        // enableAutoManage ties connect and disconnect to this activity's lifecycle, which is why
        // the connection callbacks below can stay empty.
        this.googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, this.signInOptions).addApi(Plus.API).addOnConnectionFailedListener(this).addConnectionCallbacks(this).build();
        this.prefs = new AppUtils(this);
        this.productCode = getResources().getString(R.string.product_code);
        Bundle extras = getIntent().getExtras();
        // Resets the session fields and loads the message strings before any other code reads
        // AppConstants.
        loadConstants(this.context);
        setupPushRegistration(this.context);
        if (extras != null) {
            this.notificationMessage = extras.getString("NotificationMessage");
        }
        // Continues when the extra is missing (null), when it is non-empty, or when this activity
        // is the task root. The only case that finishes at once is an empty message on a launch
        // that is not the task root.
        if (this.notificationMessage == null || !this.notificationMessage.equals("") || isTaskRoot()) {
            printKeyHash();
            this.dialogHelper = new DialogHelper(this);
            // Any failure while building the push helpers is only logged, and startup continues
            // with whatever fields were assigned before the failure.
            try {
                this.gcmReceiver = new GCMReceiver();
                this.userRegistration = new UserRegistration();
                this.pushRegistrar = new PushRegistrar(this.context);
                this.userRegistration.init(this.context);
                this.pushRegistrar.setProductCode(this.productCode);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
                try {
                    registeredLocally = defaultSharedPreferences.getBoolean("UserRegistration_Local", false);
                    registered = defaultSharedPreferences.getBoolean("UserRegistration", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Registers in the background only when registration info exists and neither the local
            // flag nor the server flag is set in preferences.
            if (!UserRegistration.registrationInfo.equals("") && !registeredLocally && !registered) {
                checkUserRegistration();
            }
            // From API 23 both permissions must be granted at runtime, because registerDevice
            // later reads the device ID. The request code 101 is matched in
            // onRequestPermissionsResult, which continues or finishes the activity.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    requestVersionCheckIfDue();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 101);
                }
            }
            else{
                // Below API 23 the permissions were granted at install time, so the chain starts
                // immediately.
                requestVersionCheckIfDue();
            }

            // Records the hour, language and device analytics. It runs on both permission paths,
            // even while a permission dialog is still open.
            trackTimeAndLanguage();
            return;
        }
        finish();
    }

    /**
     * Sends analytics for the current hour slot and the device language, caches both as
     * comma-prefixed strings in AppConstants, then chains to trackDeviceDetails.
     */
    private void trackTimeAndLanguage() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Works out the next hour on a 24-hour clock: hour 14 gives 15, hour 0 gives 1, and hour
        // 23 wraps to 0.
        int nextHour = hour < 23 && hour > 0 ? hour + 1 : hour == 0 ? 1 : 0;
        this.userLanguage = Locale.getDefault().getDisplayLanguage();
        // The leading comma lets these AppConstants strings be joined after other info strings
        // without a separator.
        AppConstants.hourOfDayInfo = ",Hours of the day - " + hour + ":00 & " + nextHour + ":00";
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        String category = "Hour of the Day";
        StringBuilder actionBuilder = new StringBuilder();
        actionBuilder.append("Hour of the Day");
        actionBuilder.append(" : ");
        actionBuilder.append(hour);
        actionBuilder.append(":00 & ");
        actionBuilder.append(nextHour);
        actionBuilder.append(":00");
        String action = actionBuilder.toString();
        StringBuilder labelBuilder = new StringBuilder();
        labelBuilder.append("Hour of the Day");
        labelBuilder.append(" : ");
        labelBuilder.append(hour);
        labelBuilder.append(":00 & ");
        labelBuilder.append(nextHour);
        labelBuilder.append(":00");
        tracker.trackEvent(category, action, labelBuilder.toString(), null);
        AppConstants.languageInfo = ",Language " + this.userLanguage;
        AnalyticsTracker.getInstance(this).trackEvent("User Language", "User Language :" + this.userLanguage, "User Language :" + this.userLanguage, null);
        trackDeviceDetails();
    }

    /**
     * Sends one analytics event with the model, manufacturer and OS release, and caches the same
     * details as a comma-prefixed AppConstants string.
     */
    private void trackDeviceDetails() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String osVersion = Build.VERSION.RELEASE;
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        String category = "Device Details";
        StringBuilder actionBuilder = new StringBuilder();
        actionBuilder.append("Device Details");
        actionBuilder.append(" : Model - ");
        actionBuilder.append(model);
        actionBuilder.append(" Manufacturer - ");
        actionBuilder.append(manufacturer);
        actionBuilder.append(" OS ");
        actionBuilder.append(osVersion);
        String action = actionBuilder.toString();
        StringBuilder labelBuilder = new StringBuilder();
        labelBuilder.append("Device Details");
        labelBuilder.append(" : Model - ");
        labelBuilder.append(model);
        labelBuilder.append(" Manufacturer - ");
        labelBuilder.append(manufacturer);
        labelBuilder.append(" OS ");
        labelBuilder.append(osVersion);
        tracker.trackEvent(category, action, labelBuilder.toString(), null);
        AppConstants.deviceDetailsInfo = ",Device Details - Model " + model + " Manufacturer " + manufacturer + " OS" + osVersion;
    }

    /**
     * Both wrappers call methods that only exist from API 23, and the lint suppression hides that,
     * so callers must check the SDK level first.
     */
    @SuppressLint({"NewApi"})
    public void requestPermissionsCompat(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @SuppressLint({"NewApi"})
    public int checkPermission(String permission) {
        return checkSelfPermission(permission);
    }

    /**
     * Case-insensitive linear search of the saved quality through
     * DownloadActivity.streamingQualities; the first match wins. It returns -1 when no entry
     * matches, and fetchAudioList treats -1 as "ask the user".
     */
    private int getSavedQualityIndex() {
        String savedQuality = PreferenceManager.getDefaultSharedPreferences(this.context).getString("com.brabelor.musiclib.STREAMING_QUALITY", "");
        String[] qualities = DownloadActivity.streamingQualities;
        int index = 0;
        for (String quality : qualities) {
            if (quality.equalsIgnoreCase(savedQuality)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * A dialog that cannot be cancelled, with the saved index preselected; with -1 no item starts
     * checked. Choosing an item goes through onQualitySelected, which saves it and calls
     * fetchAudioList again, and this time that call passes the quality check.
     */
    protected void showQualityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Select Default Audio Quality");
        builder.setSingleChoiceItems(DownloadActivity.streamingQualities, getSavedQualityIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SplashAct.this.onQualitySelected(which);
                dialogInterface.dismiss();
                dialogInterface.cancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * commit writes synchronously, so the getSavedQualityIndex call inside fetchAudioList already
     * sees the new value and does not show the dialog again.
     */
    private void saveStreamingQuality(String quality) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putString("com.brabelor.musiclib.STREAMING_QUALITY", quality);
            edit.commit();
            Toast toast = Toast.makeText(this, "Default audio quality set successfully", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Re-enters the startup chain only after a successful save; if the save throws, the
            // exception is logged and the chain stops at this point.
            fetchAudioList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only indices 0 to 2 are handled. Any other index saves nothing and does not call
     * fetchAudioList.
     */
    protected void onQualitySelected(int which) {
        switch (which) {
            case 0:
                saveStreamingQuality(DownloadActivity.streamingQualities[0]);
                return;
            case 1:
                saveStreamingQuality(DownloadActivity.streamingQualities[1]);
                return;
            case 2:
                saveStreamingQuality(DownloadActivity.streamingQualities[2]);
                return;
            default:
                return;
        }
    }

    /**
     * Gates the rest of startup on a saved streaming quality. Once one exists, it starts
     * VersionCheckTask, which drives navigation, and separately loads the audio list; navigation
     * does not wait for that list to arrive.
     */
    public void fetchAudioList() {
        if (getSavedQualityIndex() == -1) {
            showQualityDialog();
        } else {
            new VersionCheckTask().execute();
            this.audioUrl = getString(R.string.str_json_url_audio);
            VideoListLoader videoListLoader = new VideoListLoader(this);
            videoListLoader.setListener(new VideoListLoader.VideoListCallback() {
                @Override
                public void onSuccess(ArrayList<AudioTrack> tracks) {
                    for (int i = 0; i < tracks.size(); i++) {
                        AudioCls audioCls = new AudioCls();
                        audioCls.setiId(tracks.get(i).getId());
                        audioCls.setStrTitle(tracks.get(i).getTitle());
                        audioCls.setStrAlbum(tracks.get(i).getAlbum());
                        audioCls.setStrArtist(tracks.get(i).getArtist());
                        audioCls.setStrComposer(tracks.get(i).getComposer());
                        audioCls.setStrSLinkLow(tracks.get(i).getSlinkLow());
                        audioCls.setStrSLinkMid(tracks.get(i).getSlinkMid());
                        audioCls.setStrTlink(tracks.get(i).getTLink());
                        audioCls.setStrLanguage(tracks.get(i).getLanguage());
                        // Low quality takes the low-bitrate link. Any other result, including null
                        // from getStreamingType, takes the mid link.
                        if (SplashAct.this.getStreamingType() == ParserType.LOW) {
                            audioCls.setStrSLink(tracks.get(i).getSlinkLow());
                        } else {
                            audioCls.setStrSLink(tracks.get(i).getSlinkMid());
                        }
                        SplashAct.this.audioList.add(audioCls);
                    }
                    // Runs only after a successful audio load; it switches Grideview ads off and
                    // publishes the full accumulated list to DataStore.
                    Grideview.adsAllowed = false;
                    DataStore.getAudioPlaylist().setAudioList(SplashAct.this.audioList);
                }

                @Override
                public void onError(String message) {
                    // Prefixing with "" makes a null message display as the text "null" instead of
                    // failing.
                    Toast.makeText(SplashAct.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            });
            videoListLoader.execute(this.audioUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(intent));
            return;
        }
        continueToMain();
    }

    /**
     * Navigates to the main screen on every outcome. The profile lookup is asynchronous, so its
     * analytics and AppConstants updates may land after startMainActivity has already finished
     * this activity.
     */
    private void handleSignInResult(GoogleSignInResult googleSignInResult) {
        StringBuilder sb = new StringBuilder();
        sb.append("handleSignInResult:");
        sb.append(googleSignInResult.isSuccess());
        Log.d(TAG, sb.toString());
        if (googleSignInResult.isSuccess()) {
            GoogleSignInAccount signInAccount = googleSignInResult.getSignInAccount();
            if (signInAccount != null) {
                AppConstants.userDisplayName = signInAccount.getDisplayName();
                Plus.PeopleApi.load(this.googleApiClient, signInAccount.getId()).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                    @Override
                    public void onResult(@NonNull People.LoadPeopleResult result) {
                        handleLoadedPeople(result);
                    }

                    public void handleLoadedPeople(@NonNull People.LoadPeopleResult loadPeopleResult) {
                        try {
                            // Takes the first person in the buffer. An empty buffer or any other
                            // failure is caught and only logged, so no city, gender or age is
                            // recorded.
                            Person person = loadPeopleResult.getPersonBuffer().get(0);
                            if (person != null) {
                                String currentLocation = person.getCurrentLocation();
                                AnalyticsTracker tracker = AnalyticsTracker.getInstance(SplashAct.this);
                                String category = "User City";
                                StringBuilder actionBuilder = new StringBuilder();
                                actionBuilder.append("User City");
                                actionBuilder.append(" - ");
                                actionBuilder.append(currentLocation);
                                String action = actionBuilder.toString();
                                StringBuilder labelBuilder = new StringBuilder();
                                labelBuilder.append("User City");
                                labelBuilder.append(" - ");
                                labelBuilder.append(currentLocation);
                                tracker.trackEvent(category, action, labelBuilder.toString(), null);
                                AppConstants.userCityInfo = "City -" + currentLocation;
                                // Maps this switch's codes to labels: 0 is recorded as male, 1 as
                                // female, and any other value as other.
                                int gender = person.getGender();
                                person.getAgeRange();
                                switch (gender) {
                                    case 0:
                                        AnalyticsTracker maleTracker = AnalyticsTracker.getInstance(SplashAct.this);
                                        String maleCategory = "User Gender";
                                        StringBuilder maleActionBuilder = new StringBuilder();
                                        maleActionBuilder.append("User Gender");
                                        maleActionBuilder.append(" - ");
                                        maleActionBuilder.append("Male");
                                        String maleAction = maleActionBuilder.toString();
                                        StringBuilder maleLabelBuilder = new StringBuilder();
                                        maleLabelBuilder.append("User Gender");
                                        maleLabelBuilder.append(" - ");
                                        maleLabelBuilder.append("Male");
                                        maleTracker.trackEvent(maleCategory, maleAction, maleLabelBuilder.toString(), null);
                                        AppConstants.genderInfo = ",Gender - Male";
                                        break;
                                    case 1:
                                        AnalyticsTracker femaleTracker = AnalyticsTracker.getInstance(SplashAct.this);
                                        String femaleCategory = "User Gender";
                                        StringBuilder femaleActionBuilder = new StringBuilder();
                                        femaleActionBuilder.append("User Gender");
                                        femaleActionBuilder.append(" - ");
                                        femaleActionBuilder.append("Female");
                                        String femaleAction = femaleActionBuilder.toString();
                                        StringBuilder femaleLabelBuilder = new StringBuilder();
                                        femaleLabelBuilder.append("User Gender");
                                        femaleLabelBuilder.append(" - ");
                                        femaleLabelBuilder.append("Female");
                                        femaleTracker.trackEvent(femaleCategory, femaleAction, femaleLabelBuilder.toString(), null);
                                        AppConstants.genderInfo = ",Gender - FeMale";
                                        break;
                                    default:
                                        AnalyticsTracker otherTracker = AnalyticsTracker.getInstance(SplashAct.this);
                                        String otherCategory = "User Gender";
                                        StringBuilder otherActionBuilder = new StringBuilder();
                                        otherActionBuilder.append("User Gender");
                                        otherActionBuilder.append(" - ");
                                        otherActionBuilder.append("Other");
                                        String otherAction = otherActionBuilder.toString();
                                        StringBuilder otherLabelBuilder = new StringBuilder();
                                        otherLabelBuilder.append("User Gender");
                                        otherLabelBuilder.append(" - ");
                                        otherLabelBuilder.append("Other");
                                        otherTracker.trackEvent(otherCategory, otherAction, otherLabelBuilder.toString(), null);
                                        AppConstants.genderInfo = ",Gender - Other";
                                        break;
                                }
                                // calculateAge receives the raw birthday string; a null value
                                // throws inside it and is logged there.
                                String birthday = person.getBirthday();
                                SplashAct.this.calculateAge(birthday);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                this.prefs.showToast("Unable to login. Please try again later.");
            }
            // Set even when the account is null, so a successful sign-in result never leads to a
            // second sign-in prompt.
            this.prefs.putBooleanPreference("SIGN_IN_DONE", true);
            continueToMain();
        } else {
            continueToMain();
        }
    }

    /**
     * Splits the birthday on "-" into year, month and day. Fewer than three parts, or parts that
     * are not numbers, throw an exception that is only logged. The age is computed as a year
     * difference and reduced by one when this year's birthday has not yet come.
     */
    public void calculateAge(String birthday) {
        try {
            String[] parts = birthday.split("-");
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            int currentYear = gregorianCalendar.get(Calendar.YEAR);
            // Both this month and the month set on the calendar below are zero-based, so the
            // comparison lines up. Example: the current month index is 5 and the parsed month 8 is
            // stored as 7; since 5 < 7 the birthday is still ahead and the age drops by one.
            int currentMonth = gregorianCalendar.get(Calendar.MONTH);
            int currentDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, the birthday month is not
            gregorianCalendar.set(year, month - 1, day);
            int age = currentYear - gregorianCalendar.get(Calendar.YEAR);
            if (currentMonth < gregorianCalendar.get(Calendar.MONTH) || (currentMonth == gregorianCalendar.get(Calendar.MONTH) && currentDay < gregorianCalendar.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // A birthday in the future gives a negative difference, which is clamped to -1.
            if (age < 0) {
                age = -1;
            }
            this.prefs.showToast("Age " + age);
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
            String category = "User Age";
            StringBuilder actionBuilder = new StringBuilder();
            actionBuilder.append("User Age");
            actionBuilder.append(" : ");
            actionBuilder.append(age);
            String action = actionBuilder.toString();
            StringBuilder labelBuilder = new StringBuilder();
            labelBuilder.append("User Age");
            labelBuilder.append(" : ");
            labelBuilder.append(age);
            tracker.trackEvent(category, action, labelBuilder.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects only when already connected; a disconnected client is left as it is.
     */
    private void reconnectApiClient() {
        if (this.googleApiClient.isConnected()) {
            this.googleApiClient.disconnect();
            this.googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Indexes the quality array with the saved index, so it must only be called once
     * getSavedQualityIndex is not -1; with -1 the array access throws. It returns null for a
     * quality that matches none of the three names.
     */
    private ParserType getStreamingType() {
        String quality = DownloadActivity.streamingQualities[getSavedQualityIndex()];
        if (quality.equalsIgnoreCase("2G/EDGE")) {
            return ParserType.LOW;
        }
        if (quality.equalsIgnoreCase("3G/Wi-Fi")) {
            return ParserType.MEDIUM;
        }
        if (quality.equalsIgnoreCase("HIGH")) {
            return ParserType.HIGH;
        }
        return null;
    }

    @Override
    public void onPrivacyAccepted() {
        this.prefs.putBooleanPreference("PRIVACY_POLICY", true);
        delayedNavigation();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        String category = "Privacy Policy";
        StringBuilder actionBuilder = new StringBuilder();
        actionBuilder.append("Privacy Policy");
        actionBuilder.append(" Permissions");
        String action = actionBuilder.toString();
        StringBuilder labelBuilder = new StringBuilder();
        labelBuilder.append("Privacy Policy");
        labelBuilder.append(" Accept");
        tracker.trackEvent(category, action, labelBuilder.toString(), null);
    }

    /**
     * Runs only when DialogHelper reports a network. Registration runs on a plain background
     * thread, and the local flag is set only when the server reply parses as true with
     * Boolean.parseBoolean, so any other reply leaves registration to be retried on the next
     * launch.
     */
    public void checkUserRegistration() {
        if (this.dialogHelper.checkNetwork()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (UserRegistration.registrationInfo != null && Boolean.parseBoolean(SplashAct.this.pushRegistrar.registerUser(UserRegistration.registrationInfo))) {
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SplashAct.this).edit();
                            edit.putBoolean("UserRegistration_Local", true);
                            edit.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Takes a SHA digest of each signing certificate, Base64-encodes it, and writes it to standard
     * output and to the debug log. A missing package or digest algorithm is only logged.
     */
    private void printKeyHash() {
        try {
            for (Signature signature : getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
                System.out.println("keyhash = " + keyHash);
                StringBuilder sb = new StringBuilder();
                sb.append("keyhash = ");
                sb.append(keyHash);
                Log.d(TAG, sb.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppConstants.launchFlag = false;
        EasyTracker.getInstance(this).activityStart(this);
        GoogleAnalytics.getInstance(this).getTracker(AnalyticsConfig.trackingId);
        sendAnalyticsEvent("Splash Screen", "Splah Screen Start", "Screen Opened - App Start", null);
    }

    private void sendAnalyticsEvent(String category, String action, String label, Long value) {
        // Wraps the four values into one EasyTracker event map; a null value sends the event
        // without a numeric value.
        EasyTracker.getInstance(this).send(MapBuilder.createEvent(category, action, label, value).build());
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Lets GCMRegistrar release what it registered for this context; any exception is only
            // logged.
            GCMRegistrar.onDestroy(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends the push token and device details to the push server
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    public void registerDevice(final Long timestamp) {
        // The timestamp is saved only after the server answers and the token is not empty, so a
        // failed or token-less attempt is retried on a later launch by requestVersionCheckIfDue.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Exceptions from these checks are not caught here; they reach requestVersionCheckIfDue,
        // which logs them and still calls fetchAudioList.
        GCMRegistrar.checkDevice(this.context);
        GCMRegistrar.checkManifest(this.context);
        String registrationId = GCMRegistrar.getRegistrationId(this.context);
        Log.d("strtoken", registrationId);
        String senderId = "YOUR_GCM_SENDER_ID";
        // An empty ID starts registration. The ID read back just after may still be empty, and
        // then the request goes out with an empty token and handleResponse does not save the
        // timestamp.
        if (registrationId.equals("")) {
            try {
                GCMRegistrar.register(this.context, senderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            registrationId = GCMRegistrar.getRegistrationId(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reading the device ID needs READ_PHONE_STATE, which onCreate requests on API 23 and
        // above before this method can run.
        String deviceId = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        // Worked case: a formatted time ending in ":30.123+0530" loses its last 8 characters,
        // leaving ":30.", and "000Z" is appended, giving ":30.000Z". The milliseconds are zeroed
        // and the zone is written as Z.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date date = new Date();
        String format = simpleDateFormat.format(date);
        StringBuilder sb = new StringBuilder();
        sb.append(format.substring(0, format.length() - 8));
        sb.append("000Z");
        String lastUsed = sb.toString();
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        String versionCode = String.valueOf(packageInfo.versionCode);
        String email;
        try {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(this.context).getAccounts();
            email = null;
            // Keeps the last account name that looks like an email address, or null when none
            // does.
            for (Account account : accounts) {
                if (pattern.matcher(account.name).matches()) {
                    email = account.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            email = null;
        }
        // Free-text values go through Uri.encode; the space replacement below also covers any
        // unencoded part, such as the server URL resource.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getString(R.string.push_server_url) + "/api/Device/SetTokenUserData?Platform=");
        urlBuilder.append("Android");
        urlBuilder.append("&ProductCode=");
        urlBuilder.append(getString(R.string.product_code));
        urlBuilder.append("&tokenCode=");
        urlBuilder.append(Uri.encode(registrationId));
        urlBuilder.append("&bIsDevelopment=");
        urlBuilder.append("false");
        urlBuilder.append("&DeviseDetails=");
        String osRelease = Build.VERSION.RELEASE;
        urlBuilder.append(Uri.encode(osRelease));
        urlBuilder.append("&DeviceId=");
        urlBuilder.append(Uri.encode(deviceId));
        urlBuilder.append("&OSVersion=");
        urlBuilder.append(Uri.encode(osRelease));
        urlBuilder.append("&UserName=");
        urlBuilder.append("null");
        urlBuilder.append("&email=");
        urlBuilder.append(Uri.encode(email));
        urlBuilder.append("&city=");
        urlBuilder.append("null");
        urlBuilder.append("&LastUsedwithin=");
        urlBuilder.append(Uri.encode(lastUsed));
        urlBuilder.append("&Model=");
        urlBuilder.append(Uri.encode(Build.MODEL));
        urlBuilder.append("&AppVersionCode=");
        urlBuilder.append(Uri.encode(versionName));
        urlBuilder.append("&Manufacturer=");
        urlBuilder.append(Uri.encode(Build.MANUFACTURER));
        urlBuilder.append("&Brand=");
        urlBuilder.append(Uri.encode(Build.MANUFACTURER));
        urlBuilder.append("&AppVersion=");
        urlBuilder.append(versionCode);
        urlBuilder.append("&ScreenWidth=");
        urlBuilder.append(screenWidth);
        urlBuilder.append("&ScreenHeight=");
        urlBuilder.append(screenHeight);
        urlBuilder.append("&Tags=TopMarathiStories_All");
        String url = urlBuilder.toString();
        if (url != null && url.length() > 0) {
            url = url.replace(" ", "%20");
        }
        final String token = registrationId;
        // Volley delivers both callbacks on the main thread; only a success response can record
        // the sync time.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            private void handleResponse(String response) {
                System.out.print("Success");
                if (!token.equals("")) {
                    prefs.putLongPreference(AppConstants.lastTokenSyncKey, timestamp);
                }
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.print("Failed");
            }
        });
        requestQueue.add(request);
    }

    /**
     * Clears the session fields and loads message strings and the app name into AppConstants. The
     * interstitial interval defaults to 90 until applyConfig overrides it.
     */
    public void loadConstants(Context context) {
        AppConstants.sessionCategory = "";
        AppConstants.sessionTitle = "";
        AppConstants.sessionImage = "";
        AppConstants.sessionExtra = "";
        AppConstants.sessionUrl = "";
        AppConstants.networkErrorMessage = context.getString(R.string.network_error_message);
        AppConstants.serverErrorMessage = context.getString(R.string.server_error_message);
        AppConstants.dataNotAvailableMessage = context.getString(R.string.data_not_available);
        AppConstants.appName = context.getString(R.string.app_name);
        AppConstants.googleAnalyticsId = context.getString(R.string.google_analytics_id);
        AppConstants.interstitialTime = 90;
    }

    /**
     * Copies campaign and ad settings from the version config into static AppConstants fields and
     * preferences. A missing campaign or ad slot is recorded as inactive. A null config changes
     * nothing and only logs the stored ad IDs.
     */
    public void applyConfig(AppConfig appConfig) {
        if (appConfig != null) {
            AdConfig campaign = appConfig.getCampaign();
            if (campaign != null) {
                AdItem videoAd;
                if (campaign.getActive()) {
                    AppConstants.campaignActive = true;
                } else {
                    AppConstants.campaignActive = false;
                }
                if (campaign.getAudioAd() != null) {
                    AdItem audioAd = campaign.getAudioAd();
                    if (audioAd.getActive()) {
                        AppConstants.audioAdActive = true;
                        AppConstants.audioAdUrl = audioAd.getUrl();
                        AppConstants.audioAdClickUrl = audioAd.getClickUrl();
                        AppConstants.audioAdThumbUrl = audioAd.getThumbUrl();
                    } else {
                        AppConstants.audioAdActive = false;
                    }
                } else {
                    AppConstants.audioAdActive = false;
                }
                if (campaign.getVideoAdEntry() != null) {
                    videoAd = campaign.getVideoAdEntry();
                    if (videoAd.getActive()) {
                        AppConstants.entryVideoAdActive = true;
                        AppConstants.entryVideoAdUrl = videoAd.getUrl();
                        AppConstants.entryVideoAdClickUrl = videoAd.getClickUrl();
                    } else {
                        AppConstants.entryVideoAdActive = false;
                    }
                } else {
                    AppConstants.entryVideoAdActive = false;
                }
                if (campaign.getVideoAdExit() != null) {
                    videoAd = campaign.getVideoAdExit();
                    if (videoAd.getActive()) {
                        AppConstants.exitVideoAdActive = true;
                        AppConstants.exitVideoAdUrl = videoAd.getUrl();
                        AppConstants.exitVideoAdClickUrl = videoAd.getClickUrl();
                    } else {
                        AppConstants.exitVideoAdActive = false;
                    }
                } else {
                    AppConstants.exitVideoAdActive = false;
                }
            } else {
                AppConstants.campaignActive = false;
            }
            // The banner ID and flag change only when the slot is active. Otherwise the previously
            // stored ID stays and bannerEnabled keeps its current value.
            AdUnitConfig adMobBanner = appConfig.getAdMobBanner();
            if (adMobBanner != null) {
                if (adMobBanner.getIsActive().equalsIgnoreCase("true")) {
                    try {
                        this.prefs.putStringPreference(AppConstants.bannerIdKey, adMobBanner.getId().trim());
                        AppConstants.bannerEnabled = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            AdUnitConfig adMobInterstitials = appConfig.getAdMobInterstitials();
            if (adMobInterstitials != null) {
                try {
                    // The interstitial ID is stored even when the slot is inactive; the enable
                    // flags and interval are set only when it is active.
                    this.prefs.putStringPreference(AppConstants.interstitialIdKey, adMobInterstitials.getId());
                    if (adMobInterstitials.getIsActive().equalsIgnoreCase("true")) {
                        AppConstants.interstitialEnabled = true;
                        AppConstants.adsEnabled = true;
                        AppConstants.interstitialTime = adMobInterstitials.getTime();
                        this.prefs.putStringPreference(AppConstants.interstitialIdKey, adMobInterstitials.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null URL keeps whatever PrivacyDialog.privacyUrl already holds.
            if (appConfig.getPrivacyUrl() != null) {
                PrivacyDialog.privacyUrl = appConfig.getPrivacyUrl();
            }
        }
        AppLog.debug("AdMob Banner Id ", this.prefs.getStringPreference(AppConstants.bannerIdKey, ""));
        AppLog.debug("AdMob Inter Id ", this.prefs.getStringPreference(AppConstants.interstitialIdKey, ""));
    }

    /**
     * Skips the sign-in prompt when it was completed before or when no campaign is active.
     * Otherwise the sign-in screen opens and its result comes back through onActivityResult.
     */
    private void startSignInOrContinue() {
        if (this.prefs.getBooleanPreference("SIGN_IN_DONE", false) || !AppConstants.campaignActive) {
            continueToMain();
        } else {
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(this.googleApiClient), SIGN_IN_REQUEST_CODE);
        }
    }

    private void continueToMain() {
        startMainActivity();
    }

    private void startMainActivity() {
        startActivity(new Intent(this, Grideview.class));
        // Finishing here removes the splash from the back stack, so back from Grideview does not
        // return to it.
        finish();
    }

    /**
     * Blocks startup when the config sets a non-zero current version and a threshold above the
     * installed version code. Example: with threshold 12 and version code 10, the update dialog
     * appears and no data is loaded; a threshold of 0 turns the check off.
     */
    void handleConfigUpdate(AppConfig appConfig, boolean versionUpdated) {
        boolean proceed = true;
        if (appConfig != null && appConfig.getAndroidVersion() != null && appConfig.getAndroidVersion().getiCurrent() != 0 && appConfig.getAndroidVersion().getiThreshold() != 0 && appConfig.getAndroidVersion().getiThreshold() > getVersionCode(this)) {
            proceed = false;
            showUpdateDialog(appConfig.getAndroidVersion().getStrCurrentName());
        }
        if (proceed) {
            startDataFetch(versionUpdated);
        }
    }

    /**
     * Returns 0 when the package cannot be found, so any positive threshold in handleConfigUpdate
     * would then force the update dialog.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Always passes false, so DataFetchTask takes the local JSON path through loadLocalJson.
     */
    private void startDataFetch(boolean versionUpdated) {
        new DataFetchTask(false).execute();
    }

    /**
     * Opens the app's store page in the com.android.vending app when that app resolves the market
     * intent; otherwise it falls back to the web page in any app that handles the link.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        PackageManager packageManager = context.getPackageManager();
        boolean opened = false;
        Iterator it = packageManager.queryIntentActivities(intent, 0).iterator();
        while (true) {
            if (it.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    // NEW_TASK lets this work from any Context, including one that is not an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    opened = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!opened) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * The dialog cannot be cancelled, and its key listener consumes every key. The only ways out
     * are "Update Now", which opens the store and finishes, and the back key, which finishes.
     */
    public void showUpdateDialog(String versionName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_update_title));
        builder.setMessage(getString(R.string.app_update_message, versionName));
        builder.setCancelable(false);
        builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                openPlayStore(SplashAct.this);
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
        builder.show();
    }

    /**
     * Shows the privacy dialog only when the device is online, the policy has not been accepted,
     * and a policy URL is known. Every other case goes straight to delayedNavigation. Acceptance
     * comes back through onPrivacyAccepted.
     */
    private void checkPrivacyPolicy() {
        if (this.prefs.isNetworkAvailable()) {
            if (this.prefs.getBooleanPreference("PRIVACY_POLICY", false)) {
                delayedNavigation();
            } else if (!PrivacyDialog.privacyUrl.equalsIgnoreCase("")) {
                new PrivacyDialog(this, this, this).show(PrivacyDialog.privacyUrl);
            } else {
                delayedNavigation();
            }
        } else {
            delayedNavigation();
        }
    }

    private void delayedNavigation() {
        // The Handler is created on the main thread, so after a 2000 ms pause
        // startSignInOrContinue runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startSignInOrContinue();
            }
        }, 2000);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestVersionCheckIfDue();
                return;
            }
            this.prefs.showToast("Permissions Denied. Please try again later.");
            finish();
        }
    }

    /**
     * Re-registers the push token when more than DateUtils.DAY_IN_MILLIS (86,400,000 ms) have
     * passed since the last sync and the device is online. With no saved sync time the default 0
     * makes the gap huge, so the first launch always registers. fetchAudioList runs afterwards
     * whether or not registration threw.
     */
    private void requestVersionCheckIfDue() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // Re-register the push token at most once a day
            if (currentTimeMillis - this.prefs.getLongPreference(AppConstants.lastTokenSyncKey, 0) > DateUtils.DAY_IN_MILLIS && this.prefs.isNetworkAvailable()) {
                registerDevice(currentTimeMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchAudioList();
    }

    /**
     * Tries, in order: the JSON file already in the storage directory; when external storage is
     * mounted, copying the asset out and loading it, or else reading the asset directly; otherwise
     * copying to internal storage and loading offline. When the internal copy fails, or any step
     * throws, configResponse is left unchanged.
     */
    private void loadLocalJson() {
        try {
            String jsonName = getString(R.string.Json_name_in_assets);
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(this.storageHelper.getDirectory());
            pathBuilder.append(jsonName);
            if (new File(pathBuilder.toString()).exists()) {
                this.configResponse = this.jsonLoader.loadFromFile(this.jsonUrl, this.assetJsonName);
                return;
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (this.jsonLoader.copyAssetToFiles(this.context.getApplicationContext().getString(R.string.Json_name_in_assets))) {
                    this.configResponse = this.jsonLoader.loadFromFile(this.jsonUrl, this.assetJsonName);
                } else {
                    this.configResponse = this.jsonLoader.loadFromAssets(this.context.getApplicationContext().getString(R.string.Json_name_in_assets));
                }
            } else if (this.jsonLoader.copyAssetToInternal(this.context.getApplicationContext().getString(R.string.Json_name_in_assets))) {
                this.configResponse = this.jsonLoader.loadOfflineArticles(this.jsonUrl, this.assetJsonName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives UserRegistration the layout, view IDs, app name and launch class it needs to build the
     * registration form, after saving the notification preferences.
     */
    public void setupPushRegistration(Context context) {
        RegistrationFormConfig registrationFormConfig = new RegistrationFormConfig();
        registrationFormConfig.layoutId = R.layout.pushnotification_loginform;
        registrationFormConfig.detailsTextId = R.id.xtxtvwFacebookDetails;
        registrationFormConfig.nameFieldId = R.id.xpushedtName;
        registrationFormConfig.locationFieldId = R.id.xpushedtlocation;
        registrationFormConfig.emailFieldId = R.id.xpushedtEmaiId;
        registrationFormConfig.registerButtonId = R.id.xpushbtnRegister;
        registrationFormConfig.checkBoxId = R.id.xpushCheckBox;
        registrationFormConfig.skipButtonId = R.id.xpushbtnSkip;
        registrationFormConfig.appName = context.getString(R.string.app_name);
        registrationFormConfig.launchActivity = SplashAct.class;
        registrationFormConfig.packageName = context.getApplicationContext().getPackageName();
        savePushPrefs(context);
        UserRegistration.formConfig = registrationFormConfig;
    }

    private void savePushPrefs(Context context) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // GCMIntentService reads these keys for the notification icon, the app name and the
            // class to launch. The class name is built from the static packageName, so onCreate
            // must have set it first.
            edit.putInt(GCMIntentService.PREF_ICON, R.drawable.ic_launcher);
            edit.putString(GCMIntentService.PREF_APP_NAME, context.getString(R.string.app_name));
            StringBuilder sb = new StringBuilder();
            sb.append(packageName);
            sb.append(".SplashAct");
            edit.putString(GCMIntentService.PREF_LAUNCH_CLASS, sb.toString());
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers use the default shared preferences, and the write uses commit, so the value is
     * on disk when it returns.
     */
    public long getLongPref(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(key, defaultValue);
    }

    public void putLongPref(String key, long value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putLong(key, value);
        edit.commit();
    }
}
