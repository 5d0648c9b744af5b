/*
 * Drives two video screens directly with hand-built intents instead of going through the grid, and
 * checks play order, interval ads, ad spacing and the menus. Grideview.videoIndex and
 * VideoViewActivity.lastAdPosition are static, so every instance shares them and they outlive any
 * one activity; each test sets the values it relies on before building a screen. Playback moves
 * forward only when the test calls the ShadowVideoView's stored prepared and completion listeners
 * or seeks the view. After each such step the main looper is idled so the activity's delayed
 * position checks and ad handling can run.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;
import com.brabelor.dm.DownloadManager;
import com.brabelor.rateus.RateDialog;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import unnamed.DataStore;
import unnamed.VideoItem;
import unnamed.VideoTime;

/** VideoViewActivity and VideoPlayerAct, each started with its own extras. */
@RunWith(RobolectricTestRunner.class)
public class OtherVideoScreensTest {

    /**
     * Reads how many interstitial-open events VideoViewActivity has logged so far. Each assertion
     * below therefore checks the running total for this test, not a per-step count.
     */
    private static int adsShown() {
        return AdsTest.logged("FirebaseAnalytics", "Video_view_interstitial_adopen");
    }

    /**
     * The first video is not downloaded and plays from its link as a URI. The second is downloaded
     * beforehand, so advancing to it must switch to the local file path. With intervals at 35 s
     * and 50 s, only the first seek opens an ad. Completing index 1 wraps the index back to 0.
     */
    @Test
    public void videoViewActivityPlaysAtVideoIndexNextOnCompletionIntervalAdsAndMenu() throws Exception {
        AppFixture.startGrideview();
        final String second = Grideview.marathiVideoList.get(1).getVLink();
        Grideview.downloadManager.startDownload(second);
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(second) == DownloadManager.Status.COMPLETE);
        // Both statics may still hold values left by earlier activities in the process, so they
        // are reset before the screen is built.
        Grideview.videoIndex = 0;
        VideoViewActivity.lastAdPosition = 0;
        ArrayList<VideoTime> times = new ArrayList<>();
        for (int seconds : new int[] {35, 50}) {
            VideoTime time = new VideoTime();
            time.setTime(seconds);
            times.add(time);
        }
        Intent intent = new Intent(AppFixture.app(), VideoViewActivity.class).putExtra("position", 0)
                .putParcelableArrayListExtra("VIDEO_INTERVAL", times).putExtra("VIDEOTYPE", "Marathi");
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoView view = VideoViewActivity.videoView;
        ShadowVideoView video = shadowOf(view);
        assertEquals(Grideview.marathiVideoList.get(0).getVLink(), video.getVideoURIString());

        // The shadow never calls the prepared listener by itself. The test calls it so the
        // activity starts playing and begins checking positions.
        video.getOnPreparedListener().onPrepared(null);
        view.seekTo(35000);
        // A seek only moves the shadow's position. Idling three seconds gives the activity's
        // posted checks time to see 35 s and open the first ad.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, adsShown());
        view.seekTo(50000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, adsShown()); // 15 s after the last one

        video.getOnCompletionListener().onCompletion(null);
        assertEquals(1, Grideview.videoIndex);
        assertEquals(Grideview.downloadManager.getFilePath(second), video.getVideoPath());
        // The second video starts from 0. Three seconds of idling there produce a second ad open,
        // so the total reaches 2.
        view.seekTo(0); // the next video starts at its beginning
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, adsShown());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(0, Grideview.videoIndex);

        // Feedback starts RateDialog with this package name, share starts a chooser, and home
        // finishes the screen.
        ShadowActivity shadow = shadowOf(screen);
        shadow.clickMenuItem(R.id.action_share_feedback);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(RateDialog.class.getName(), rate.getComponent().getClassName());
        assertEquals(screen.getPackageName(), rate.getStringExtra("packagename"));
        shadow.clickMenuItem(R.id.action_share_app);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        shadow.clickMenuItem(R.id.action_home);
        assertTrue(screen.isFinishing());
    }

    /**
     * VideoViewActivity.videoView is static, so building the second instance replaces the first
     * instance's view in it. Destroying the older, stopped instance afterwards must not stop or
     * release the view the newer one plays, which stays in START.
     */
    @Test
    public void aReopenedVideoViewActivityPlaysOnWhenTheOldOneIsDestroyed() throws Exception {
        AppFixture.startGrideview();
        Grideview.videoIndex = 0;
        Intent intent = new Intent(AppFixture.app(), VideoViewActivity.class).putExtra("VIDEOTYPE", "Marathi");
        ActivityController<VideoViewActivity> old = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().pause().stop();
        Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        shadowOf(VideoViewActivity.videoView).getOnPreparedListener().onPrepared(null);
        old.destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ShadowVideoView.START, shadowOf(VideoViewActivity.videoView).getCurrentVideoState());
    }

    /**
     * Starting at position 3, completion moves playback to item 0. A dialog is showing right after
     * the switch. Three seconds later the "Loading Ad." toast has appeared and the dialog is gone.
     */
    @Test
    public void videoPlayerActPlaysItsItemThenTheNextWrappingWithAnAd() throws Exception {
        AppFixture.fillDataStore();
        ArrayList<VideoItem> videos = new ArrayList<>(DataStore.getVideoConfig().getVideos());
        Intent intent = new Intent(AppFixture.app(), VideoPlayerAct.class)
                .putParcelableArrayListExtra("DOWNLOADED_VIDEO", videos).putExtra("VIDEO_POSITION", 3);
        VideoPlayerAct screen = Robolectric.buildActivity(VideoPlayerAct.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.VideoView));
        assertEquals(videos.get(3).getVLink(), video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(videos.get(0).getVLink(), video.getVideoURIString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Loading Ad.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The next item starts only after the ad flow has finished. That is why the state is read
     * after three seconds of idling rather than right after completion.
     */
    @Test
    public void videoPlayerActPlaysTheNextItemOnOnceTheAdCloses() throws Exception {
        AppFixture.fillDataStore();
        Intent intent = new Intent(AppFixture.app(), VideoPlayerAct.class).putParcelableArrayListExtra("DOWNLOADED_VIDEO",
                new ArrayList<>(DataStore.getVideoConfig().getVideos())).putExtra("VIDEO_POSITION", 0);
        VideoPlayerAct screen = Robolectric.buildActivity(VideoPlayerAct.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.VideoView));
        video.getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
