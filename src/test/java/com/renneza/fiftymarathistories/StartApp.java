/*
 * Helpers shared with StartUpTest that take the app from a clean start to its main screen the way
 * a user would, plus one test that prints each grid's titles. fresh prepares the server and app
 * state, and launch or firstStart opens SplashAct. nextScreen then runs the start-up's background
 * and delayed work until SplashAct starts the next activity. That activity's intent is used to
 * build Grideview.
 */
package com.renneza.fiftymarathistories;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.Adapter;
import android.widget.GridView;
import com.renneza.fiftymarathistories.entity.AudioCls;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StandInServer;
import unnamed.DataStore;
import unnamed.VideoItem;

/**
 * Starts the app in its host as a user would and prints what Grideview's grids show (not part of the
 * normal test run): mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Both permissions must be granted for start-up to continue. The grant-result arrays the tests
     * pass follow this same order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** The stand-in server and a signed app in a process that has loaded no lists yet. */
    static StandInServer fresh() throws Exception {
        StandInServer server = AppFixture.server();
        Context app = AppFixture.app();
        // Gives the installed package one signature, so code that reads the app's signing
        // signatures finds an entry.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        // Clearing both lists makes start-up load them again from the server instead of reusing
        // what an earlier test left in DataStore.
        DataStore.getAudioPlaylist().setAudioList(null);
        DataStore.getVideoConfig().setVideos(null);
        return server;
    }

    /** Launches SplashAct from the manifest's launcher intent. */
    static SplashAct launch() {
        Context app = AppFixture.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashAct.class, launcher).setup().get();
    }

    /** A first start: the user grants the asked permissions and picks a quality. */
    static SplashAct firstStart(int quality) {
        SplashAct splash = launch();
        // Takes the permission request's intent off the queue, so the next started activity read
        // later is SplashAct's own.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS);
        // 101 is the request code SplashAct asks with, as StartUpTest asserts. A 0 in each result
        // slot means the permission was granted.
        splash.onRequestPermissionsResult(101, PERMISSIONS, new int[]{0, 0});
        // The item index picks the streaming quality. Index 0 is stored as "2G/EDGE".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(quality);
        return splash;
    }

    /** Lets the start-up's background work and delays run until SplashAct starts another screen. */
    static Intent nextScreen(final SplashAct splash) throws Exception {
        AppFixture.idleUntil(() -> {
            // Each pass moves the main looper forward half a second, so posted delays elapse while
            // background work runs. peek leaves the intent queued, so the get after the loop can
            // return it.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        fresh();
        Grideview main = Robolectric.buildActivity(Grideview.class, nextScreen(firstStart(1))).setup().get();
        print("Marathi audio", main.marathiAudioGrid);
        print("English audio", main.englishAudioGrid);
        print("Favourite audio", main.favoriteAudioGrid);
        print("Marathi video", main.marathiVideoGrid);
        print("English video", main.englishVideoGrid);
        print("Favourite video", main.favoriteVideoGrid);
    }

    private static void print(String name, GridView grid) {
        Adapter adapter = grid.getAdapter();
        System.out.println(name + " (" + adapter.getCount() + "):");
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Each item must be a song or a video. Any other item type would fail the cast.
            System.out.println("  " + (item instanceof AudioCls ? ((AudioCls) item).getStrTitle() : ((VideoItem) item).getTitle()));
        }
    }
}
