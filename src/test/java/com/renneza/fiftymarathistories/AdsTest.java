/*
 * Drives Grideview under Robolectric with ads enabled and checks the banner, the interstitial
 * timer, the brand audio ad before a song, and the entry and exit video ad dialogs. Shown ads are
 * observed as analytics log lines counted by logged, and shown dialogs as the fragment under
 * Grideview.dialogTag. Time advances through idleSeconds on the main looper, so the interval
 * checks follow AppConstants.interstitialTime set in startWithAds. Ad flags live in static fields
 * that AppFixture.server resets, so each test must switch them on after the activity starts.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.brabelor.dm.DownloadManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.renneza.fiftymarathistories.campaign.BrandAudioAdDialog;
import com.renneza.fiftymarathistories.campaign.BrandVideoAdDialog;
import com.renneza.fiftymarathistories.campaign.BrandVideoEntryAdDialog;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubserver.StandInServer;
import unnamed.AppConstants;

/** Banner, timed interstitial, brand audio ad before a song, entry and exit video ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Number of analytics log lines under the tag that contain the text. */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A message counts once however many times the text occurs in it.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** Starts Grideview with interstitials on, as SplashAct.applyConfig leaves them (its flags are read when used). */
    static ActivityController<Grideview> startWithAds() throws Exception {
        // This can be set before start because AppFixture.server does not reset it.
        AppConstants.interstitialTime = 90;
        ActivityController<Grideview> controller = AppFixture.startGrideview();
        // This must come after startGrideview, because AppFixture.server inside it sets adsEnabled
        // back to false.
        AppConstants.adsEnabled = true;
        return controller;
    }

    static void idleSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static DialogFragment shownDialog(Grideview activity) {
        // Null when no fragment with that tag is attached.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Grideview.dialogTag);
    }

    @Test
    public void bannerShowsInAdView2OnLoadAndHidesOnFailure() throws Exception {
        Grideview activity = startWithAds().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.adView2);
        assertEquals(1, logged("FirebaseAnalytics", "banner_adloaded"));
        assertEquals(View.VISIBLE, container.getVisibility());
        // the stand-in AdView never fails: hand its listener the failure
        Field listener = AdView.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        ((AdListener) listener.get(container.getChildAt(0))).onAdFailedToLoad(3);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void interstitialShowsEachIntervalReArmsOnCloseAndNotWhilePaused() throws Exception {
        ActivityController<Grideview> controller = startWithAds();
        // With a 90-second interval, no open is logged by second 91 but one is logged by second
        // 92. A further 92 seconds adds a second open, which shows the timer re-arms after each
        // ad.
        idleSeconds(91);
        assertEquals(0, logged("FirebaseAnalytics", "SongScreen_interstitial_adopen"));
        idleSeconds(1);
        assertEquals(1, logged("FirebaseAnalytics", "SongScreen_interstitial_adopen"));
        assertTrue(Grideview.adsAllowed);
        idleSeconds(92);
        assertEquals(2, logged("FirebaseAnalytics", "SongScreen_interstitial_adopen"));
        // After pause, another 92 seconds adds no open, so the timer does not fire while the
        // activity is paused.
        controller.pause();
        idleSeconds(92);
        assertEquals(2, logged("FirebaseAnalytics", "SongScreen_interstitial_adopen"));
    }

    @Test
    public void noInterstitialOnTheVideoTabTheNextComesOnTheAudioTab() throws Exception {
        Grideview activity = startWithAds().get();
        // The video tab suppresses the interstitial for a whole interval; back on the audio tab,
        // the next interval shows one.
        activity.findViewById(R.id.xtxtvwVideo).performClick();
        idleSeconds(92);
        assertEquals(0, logged("FirebaseAnalytics", "SongScreen_interstitial_adopen"));
        activity.findViewById(R.id.xtxtvwAudio).performClick();
        idleSeconds(92);
        assertEquals(1, logged("FirebaseAnalytics", "SongScreen_interstitial_adopen"));
    }

    /** Grideview with the brand audio ad active and the first Marathi song downloaded. */
    static Grideview withBrandAudioAd() throws Exception {
        // Every data source reports a 60-second duration and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Grideview activity = startWithAds().get();
        // Set after startWithAds because AppFixture.server clears audioAdActive.
        AppConstants.audioAdActive = true;
        AppConstants.audioAdUrl = StandInServer.BASE_URL + "/media/m4.mp3";
        final String song = Grideview.marathiAudioList.get(0).getStrSLink();
        // The song is fully downloaded first, so a grid click plays it rather than starting a
        // download.
        Grideview.downloadManager.startDownload(song);
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(song) == DownloadManager.Status.COMPLETE);
        return activity;
    }

    @Test
    public void brandAudioAdComesBeforeTheSong() throws Exception {
        Grideview activity = withBrandAudioAd();
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Running the posted work shows the audio ad dialog, and the song player does not exist
        // yet.
        ShadowLooper.idleMainLooper();
        DialogFragment ad = shownDialog(activity);
        assertTrue(ad instanceof BrandAudioAdDialog);
        assertNull(Grideview.mediaPlayer);
        // Closing the ad is what starts the song: its player plays and PlayerAct becomes the next
        // started activity.
        ad.getDialog().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Grideview.mediaPlayer.isPlaying());
        assertEquals(PlayerAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedBrandAudioAdReleasesItsPlayer() throws Exception {
        Grideview activity = withBrandAudioAd();
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The ad's player is captured while the ad shows, so its state can be checked after close;
        // END is the state MediaPlayer reaches after release.
        MediaPlayer adPlayer = BrandAudioAdDialog.audioPlayer;
        shownDialog(activity).getDialog().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(adPlayer).getState());
    }

    @Test
    public void anUnreadableDownloadedBrandAudioAdStepsAsideForTheSong() throws Exception {
        Grideview activity = withBrandAudioAd();
        // Downloading the ad file puts it on disk, and the IOException registered for that file
        // path makes the ad's player fail on it. The song must then play with no dialog.
        Grideview.downloadManager.startDownload(AppConstants.audioAdUrl);
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(AppConstants.audioAdUrl) == DownloadManager.Status.COMPLETE);
        ShadowMediaPlayer.addException(DataSource.toDataSource(Grideview.downloadManager.getFilePath(AppConstants.audioAdUrl)), new IOException());
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertNull(shownDialog(activity));
        assertTrue(Grideview.mediaPlayer.isPlaying());
    }

    @Test
    public void offlineTheBrandAudioAdStepsAsideForTheSong() throws Exception {
        Grideview activity = withBrandAudioAd();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline, so the ad is skipped and the
        // song plays.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertNull(shownDialog(activity));
        assertTrue(Grideview.mediaPlayer.isPlaying());
    }

    @Test
    public void entryVideoAdShowsOnceAndExitVideoAdPrecedesTheExitDialog() throws Exception {
        // AppFixture.server does not reset this, so it is cleared here to let the entry ad show in
        // this test.
        AppConstants.videoEntryShown = false;
        ActivityController<Grideview> controller = startWithAds();
        Grideview activity = controller.get();
        // Set after start because AppFixture.server clears entryVideoAdActive; one second of
        // idling then brings up the entry ad.
        AppConstants.entryVideoAdActive = true;
        AppConstants.entryVideoAdUrl = StandInServer.BASE_URL + "/media/v1.mp4";
        idleSeconds(1);
        DialogFragment entry = shownDialog(activity);
        assertTrue(entry instanceof BrandVideoEntryAdDialog);
        entry.getDialog().findViewById(R.id.iv_close).performClick();
        // Stopping and restarting the activity shows no second entry ad.
        controller.stop().start();
        idleSeconds(1);
        assertNull(shownDialog(activity));

        AppConstants.exitVideoAdActive = true;
        AppConstants.exitVideoAdUrl = StandInServer.BASE_URL + "/media/v2.mp4";
        // Clearing the shadow's record lets a null latest alert prove the exit question has not
        // appeared while the exit ad shows.
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment exit = shownDialog(activity);
        assertEquals(BrandVideoAdDialog.class, exit.getClass());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Closing the exit video ad is what brings up the exit question.
        exit.getDialog().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Are you sure you want to exit?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
