/*
 * Shared set-up for the Robolectric tests. server starts the StandInServer and resets the static
 * fields that otherwise carry state from one test to the next. fillDataStore loads the bundled
 * JSON assets into DataStore, and startGrideview runs both before building and setting up
 * Grideview. idleUntil waits on background threads by polling a condition while draining the main
 * looper.
 */
package com.renneza.fiftymarathistories;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.brabelor.dm.DownloadManager;
import com.google.gson.Gson;
import com.renneza.fiftymarathistories.entity.AudioCls;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.StandInServer;
import unnamed.AppConstants;
import unnamed.ArticleLoader;
import unnamed.AudioResponse;
import unnamed.AudioTrack;
import unnamed.DataStore;

/** Shared test set-up: the stand-in server, a fresh process state, and the app as SplashAct leaves it. */
public final class AppFixture {

    private AppFixture() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server with its own files, and forgets what earlier tests left in static fields. */
    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        // Nulling the private static instance field drops any DownloadManager left by an earlier
        // test, so its downloads and statuses do not leak into this one.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Grideview.favoriteAudioList.clear();
        Grideview.favoriteVideoList.clear();
        Grideview.adsAllowed = true;
        Grideview.videoTabSelected = false;
        Grideview.videoIndex = -1;
        Grideview.mediaPlayer = null;
        // Ads start off, and tests that need them turn the flags on after this runs.
        AppConstants.adsEnabled = false;
        AppConstants.audioAdActive = false;
        AppConstants.entryVideoAdActive = false;
        AppConstants.exitVideoAdActive = false;
        return server;
    }

    /** Fills DataStore from the bundled assets, the way SplashAct leaves the app before it opens Grideview. */
    public static void fillDataStore() throws Exception {
        Context context = app();
        DataStore.getVideoConfig().setVideos(new ArticleLoader(context, "")
                .loadFromAssets(context.getString(R.string.Json_name_in_assets)).getVideos());
        AudioResponse response = new Gson().fromJson(new InputStreamReader(context.getAssets()
                .open(context.getString(R.string.Json_name_in_assets_audio)), "UTF-8"), AudioResponse.class);
        ArrayList<AudioCls> songs = new ArrayList<>();
        for (AudioTrack track : response.getAudio()) {
            AudioCls song = new AudioCls();
            song.setiId(track.getId());
            song.setStrTitle(track.getTitle());
            song.setStrTlink(track.getTLink());
            song.setStrLanguage(track.getLanguage());
            song.setStrSLinkMid(track.getSlinkMid());
            // Both links take the track's SlinkMid value, so a song downloads from that link.
            song.setStrSLink(track.getSlinkMid());
            songs.add(song);
        }
        DataStore.getAudioPlaylist().setAudioList(songs);
    }

    public static ActivityController<Grideview> startGrideview() throws Exception {
        server();
        fillDataStore();
        ActivityController<Grideview> controller = Robolectric.buildActivity(Grideview.class).setup();
        // Runs the tasks posted during setup so the lists are filled before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper until the condition holds (background work posts to it), for up to ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Uses wall-clock time because the awaited work runs on real threads. Each pass sleeps 20
        // ms and then runs what those threads posted, giving about 10000 / 20 = 500 checks before
        // the AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
