/*
 * Tests SplashAct's start-up paths against a local server whose version JSON and pages a test can
 * change. The paths covered are permissions, streaming quality, list loading, push token sync,
 * version updates, the privacy policy, campaign sign-in, user registration and push messages. Each
 * test begins with StartApp.fresh and moves on with StartApp.nextScreen, which returns the first
 * activity SplashAct starts. What start-up leaves behind is read from default shared preferences,
 * DataStore and the requests the server recorded.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.renneza.fiftymarathistories.entity.AudioCls;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pushnotification.android.GCMIntentService;
import stubserver.StandInServer;
import unnamed.AppConstants;
import unnamed.DataStore;
import unnamed.NotificationDbHelper;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppFixture.app());
    }

    /** Serves the stand-in's version JSON with one part replaced. */
    private static void version(StandInServer server, String part, String replacement) throws Exception {
        // Reads the version JSON relative to the working directory. Asserting that the part is
        // present makes a replacement that matches nothing fail here, instead of quietly serving
        // the JSON unchanged.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/files/version.json")), "UTF-8");
        assertTrue(json.contains(part));
        server.put("/version.json", json.replace(part, replacement));
    }

    /** Idles until the latest alert dialog has this positive button, and clicks it. */
    private static void clickDialogButton(final String text) throws Exception {
        // Waits for the latest dialog's positive button, whose text is a CharSequence and so is
        // compared with contentEquals. Idling the main looper after the click runs whatever the
        // click posted.
        AppFixture.idleUntil(() -> {
            Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
            return button != null && text.contentEquals(button.getText());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGrideview(Intent intent) {
        assertEquals(Grideview.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstStartAsksPermissionsAndQualityLoadsListsAndOpensGrideview() throws Exception {
        StartApp.fresh();
        SplashAct splash = StartApp.firstStart(0);
        Intent next = StartApp.nextScreen(splash);
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Quality item 0 is stored as "2G/EDGE" and gives every song link the "?q=low" suffix. Of
        // the four songs loaded, two show in the Marathi audio grid.
        assertEquals("2G/EDGE", prefs().getString("com.brabelor.musiclib.STREAMING_QUALITY", ""));
        // The interstitial ad id must already be in preferences by the time the next screen opens.
        assertEquals("ca-app-pub-3940256099942544/1033173712", prefs().getString(AppConstants.interstitialIdKey, ""));
        assertEquals(4, DataStore.getVideoConfig().getVideos().size());
        assertEquals(4, DataStore.getAudioPlaylist().getSongs().size());
        for (AudioCls song : DataStore.getAudioPlaylist().getSongs()) {
            assertTrue(song.getStrSLink().endsWith("?q=low"));
        }
        assertGrideview(next);
        Grideview main = Robolectric.buildActivity(Grideview.class, next).setup().get();
        assertEquals(2, main.marathiAudioGrid.getAdapter().getCount());
    }

    /**
     * The sync runs in the background after SplashAct moves on, so the test waits for the stored
     * sync time. A second launch right afterwards, on the same day, must not send another sync, so
     * the count stays at 1.
     */
    @Test
    public void firstStartSendsTheStoredPushTokenOnceADay() throws Exception {
        StandInServer server = StartApp.fresh();
        StartApp.nextScreen(StartApp.firstStart(1));
        AppFixture.idleUntil(() -> prefs().getLong(AppConstants.lastTokenSyncKey, 0) > 0);
        String token = GCMRegistrar.getRegistrationId(AppFixture.app());
        assertEquals(36, token.length());
        assertEquals(1, server.tokenSyncs().size());
        assertTrue(server.tokenSyncs().get(0).contains("&tokenCode=" + token + "&"));
        StartApp.nextScreen(StartApp.launch());
        assertEquals(1, server.tokenSyncs().size());
    }

    /**
     * The account is added before permissions are granted, so start-up can find it. URLDecoder
     * turns a raw plus into a space. The decoded request still holding the plus therefore shows it
     * was sent percent-encoded; sent raw, it would decode to a space and the check would fail.
     */
    @Test
    public void aPlusAddressedAccountReachesThePushServerAsItIs() throws Exception {
        StandInServer server = StartApp.fresh();
        SplashAct splash = StartApp.launch();
        shadowOf(AccountManager.get(splash)).addAccount(new Account("asha+stories@example.com", "com.google"));
        shadowOf(splash.getApplication()).grantPermissions(StartApp.PERMISSIONS);
        splash.onRequestPermissionsResult(101, StartApp.PERMISSIONS, new int[]{0, 0});
        AppFixture.idleUntil(() -> !server.tokenSyncs().isEmpty());
        assertTrue(URLDecoder.decode(server.tokenSyncs().get(0), "UTF-8").contains("&email=asha+stories@example.com&"));
    }

    @Test
    public void deniedPermissionsToastAndFinish() throws Exception {
        StartApp.fresh();
        SplashAct splash = StartApp.launch();
        // A grant result of -1 denies the second permission. One denial is enough for the toast
        // and the finish, before any quality dialog appears.
        splash.onRequestPermissionsResult(101, StartApp.PERMISSIONS, new int[]{0, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permissions Denied"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerRequiredVersionShowsUpdateDialogThatOpensTheStore() throws Exception {
        // With iThreshold raised from 0 to 2 in the served JSON, start-up shows an update dialog.
        // Its Update Now button opens this package's store page and finishes SplashAct.
        version(StartApp.fresh(), "\"iThreshold\": 0", "\"iThreshold\": 2");
        SplashAct splash = StartApp.firstStart(1);
        clickDialogButton("Update Now");
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.renneza.fiftymarathistories"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptedPrivacyPolicyLeadsOnAndIsNotAskedAgain() throws Exception {
        // A non-empty PrivacyUrl pointing at a page on the local server makes start-up show the
        // policy dialog. Accepting it stores PRIVACY_POLICY as true.
        StandInServer server = StartApp.fresh();
        server.put("/privacy.html", "<html>Privacy</html>");
        version(server, "\"PrivacyUrl\": \"\"", "\"PrivacyUrl\": \"http://localhost:8765/privacy.html\"");
        SplashAct splash = StartApp.firstStart(1);
        clickDialogButton("Accept");
        assertTrue(prefs().getBoolean("PRIVACY_POLICY", false));
        assertGrideview(StartApp.nextScreen(splash));
        // Unanswered, the dialog would hold the next start back.
        assertGrideview(StartApp.nextScreen(StartApp.launch()));
    }

    @Test
    public void activeCampaignAsksSignInAndNotSignedInLeadsOn() throws Exception {
        // An active campaign makes SplashAct start Google sign-in for a result with request code
        // 0. An OK result whose intent holds no account still leads on to Grideview.
        version(StartApp.fresh(), "\"Campaign\": {\"IsActive\": false}", "\"Campaign\": {\"IsActive\": true}");
        SplashAct splash = StartApp.firstStart(1);
        Intent signIn = StartApp.nextScreen(splash);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        assertEquals(0, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        shadowOf(splash).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertGrideview(StartApp.nextScreen(splash));
    }

    /**
     * The first launch shows the registration form. Registering there only stores the details, and
     * the server receives nothing yet. The second launch sends them, which shows once
     * UserRegistration_Local is set; the request carries name, location and email joined by pipes.
     */
    @Test
    public void registeredDetailsAreSentNextStartAndPushMessageIsNotified() throws Exception {
        StandInServer server = StartApp.fresh();
        StartApp.launch();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.xpushedtName)).setText("Asha");
        ((EditText) form.findViewById(R.id.xpushedtlocation)).setText("Pune");
        ((EditText) form.findViewById(R.id.xpushedtEmaiId)).setText("asha@example.com");
        form.findViewById(R.id.xpushbtnRegister).performClick();
        assertTrue(server.registrations().isEmpty());

        StartApp.launch();
        AppFixture.idleUntil(() -> prefs().getBoolean("UserRegistration_Local", false));
        assertEquals(1, server.registrations().size());
        assertTrue(URLDecoder.decode(server.registrations().get(0), "UTF-8").contains("UserDetails=Asha|Pune|asha@example.com"));

        Application app = RuntimeEnvironment.getApplication();
        // The C2DM receive broadcast makes the app start a service. Robolectric records started
        // services without running them, so the test runs that recorded intent through
        // GCMIntentService by hand.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "A new story"));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Handling the message stores one row in the notification database. It also posts a
        // notification whose content intent reopens SplashAct with the message text.
        assertEquals(1, new NotificationDbHelper(app).getNotificationCount());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashAct.class.getName(), open.getComponent().getClassName());
        assertEquals("A new story", open.getStringExtra("NotificationMessage"));
    }
}
