/*
 * Follows a video from Grideview's video tab into VideoPlayerActivity and checks its download,
 * streaming and interval-ad behaviour. A grid click either queues a download or, once the file is
 * present, starts the player. The player's intent carries the local path, position, title, ad
 * intervals and type as extras. The tests build the player from that recorded intent, call its
 * prepared listener and seek to an interval second. Several tests count "Video Interval" "Matched"
 * events to show that only the player in front reacts to an interval, even when older players are
 * stopped or destroyed.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.VideoView;
import com.brabelor.dm.DownloadManager;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import unnamed.VideoTime;

/** A video from the video tab opens VideoPlayerActivity, which plays it with interval ads. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void downloadedVideoOpensPlayerWithIntervalAdOtherwiseDownloadsOrStreams() throws Exception {
        Grideview grideview = AppFixture.startGrideview().get();
        // xtxtvwVideo switches Grideview to the video tab, whose grid is lstvwSongs.
        grideview.findViewById(R.id.xtxtvwVideo).performClick();
        GridView grid = (GridView) grideview.findViewById(R.id.lstvwSongs);
        final String link = Grideview.marathiVideoList.get(0).getVLink();
        ConnectivityManager cm = (ConnectivityManager) grideview.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the first click starts nothing and only queues the download.
        shadowOf(cm).setActiveNetworkInfo(null);
        grid.performItemClick(null, 0, 0);
        assertNull(shadowOf(grideview).getNextStartedActivity());
        // that click queued the download through the app's manager
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(link) == DownloadManager.Status.COMPLETE);

        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(grideview).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Grideview.downloadManager.getFilePath(link), intent.getStringExtra("localPath"));
        assertEquals(0, intent.getIntExtra("position", -1));
        assertEquals("The Clever Crow", intent.getStringExtra("videoTitle"));
        // The first video's first interval is at 5 s, so seeking to 5000 ms lands on it.
        assertEquals(5, intent.<VideoTime>getParcelableArrayListExtra("VIDEO_INTERVAL").get(0).getTime());
        assertEquals("Marathi", intent.getStringExtra("VIDEOTYPE"));

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.VideoView);
        ShadowVideoView video = shadowOf(view);
        assertEquals(intent.getStringExtra("localPath"), video.getVideoPath());
        // Calling the prepared listener by hand starts the player's interval checks. One second
        // after the seek to 5000 ms, the "Loading Ad." toast has appeared.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        view.seekTo(5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Loading Ad.", ShadowToast.getTextOfLatestToast());
        view.seekTo(6000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // shown: paused under the ad, resumed once it closed
        assertEquals(ShadowVideoView.PAUSE, video.getPrevVideoState());
        assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // not downloaded: the player streams the link from the server
        Grideview.videoIndex = 1;
        String second = Grideview.marathiVideoList.get(1).getVLink();
        // The same intent is reused with localPath holding the second video's link instead of a
        // file path, and videoIndex set to match. The player must then play it as a stream URI.
        intent.putExtra("localPath", second).putExtra("position", 1);
        player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(second, shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoURIString());
    }

    /** Opens the first Marathi video from the video tab and lets the player prepare it. */
    private static ActivityController<VideoPlayerActivity> play(Grideview grideview) {
        ((GridView) grideview.findViewById(R.id.lstvwSongs)).performItemClick(null, 0, 0);
        // The click starts an activity only when the first video is already downloaded; otherwise
        // there is no intent to build from. Idling one second at position 0 lets the player's
        // first checks run without reaching the 5 s interval.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(grideview).getNextStartedActivity()).setup();
        shadowOf((VideoView) player.get().findViewById(R.id.VideoView)).getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return player;
    }

    /**
     * The first player is finished and fully destroyed before the second starts. Exactly one match
     * after the second seeks to 5 s shows that the destroyed player no longer checks intervals.
     */
    @Test
    public void aClosedPlayerShowsNoIntervalAdsInTheNext() throws Exception {
        Grideview grideview = AppFixture.startGrideview().get();
        grideview.findViewById(R.id.xtxtvwVideo).performClick();
        final String link = Grideview.marathiVideoList.get(0).getVLink();
        Grideview.downloadManager.startDownload(link);
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(link) == DownloadManager.Status.COMPLETE);
        ActivityController<VideoPlayerActivity> first = play(grideview);
        first.get().onBackPressed();
        first.pause().stop().destroy();
        ((VideoView) play(grideview).get().findViewById(R.id.VideoView)).seekTo(5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, AdsTest.logged("Video Interval", "Matched"));
    }

    /** Grideview on the video tab with the first Marathi video downloaded. */
    private static Grideview withFirstVideoDownloaded() throws Exception {
        // Same setup as the first test's download step, but started directly instead of through a
        // grid click with no network.
        Grideview grideview = AppFixture.startGrideview().get();
        grideview.findViewById(R.id.xtxtvwVideo).performClick();
        final String link = Grideview.marathiVideoList.get(0).getVLink();
        Grideview.downloadManager.startDownload(link);
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(link) == DownloadManager.Status.COMPLETE);
        return grideview;
    }

    /**
     * The shadow's position stays at 5000 ms through three seconds of idling, so the player sees
     * the interval second on every check. A count of one shows it still asks for only a single ad.
     */
    @Test
    public void aVideoHeldOnAnIntervalSecondAsksForOneAd() throws Exception {
        ((VideoView) play(withFirstVideoDownloaded()).get().findViewById(R.id.VideoView)).seekTo(5000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, AdsTest.logged("Video Interval", "Matched"));
    }

    /**
     * The first player is paused and stopped but not destroyed. One match when the second seeks to
     * 5 s shows that the player left behind asks for nothing.
     */
    @Test
    public void aPlayerBehindASecondOneAsksForNoAds() throws Exception {
        Grideview grideview = withFirstVideoDownloaded();
        play(grideview).pause().stop();
        ((VideoView) play(grideview).get().findViewById(R.id.VideoView)).seekTo(5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, AdsTest.logged("Video Interval", "Matched"));
    }
}
