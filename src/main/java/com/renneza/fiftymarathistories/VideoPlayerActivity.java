/*
 * Plays one video from a playlist that is chosen by the type extra. It plays the downloaded copy
 * when one exists and streams the link otherwise. Once a second, it checks whether playback has
 * reached one of the ad seconds listed for the current item. onCreate picks the playlist and
 * currentVideo, then calls setupPlayer only when a localPath extra is present. setupPlayer
 * registers the player callbacks and calls loadVideo; onPrepared then starts the interval loop,
 * which can call showInterstitialAd. Several fields are static and shared across instances:
 * videoView, currentVideo, progressDialog, autoPlay, savedPosition and lastAdSecond.
 */
package com.renneza.fiftymarathistories;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadManager;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.VideoItem;
import unnamed.VideoTime;

public class VideoPlayerActivity extends AppCompatActivity {
    AppUtils helper;
    Handler handler = new Handler();
    public static final String INTERVAL_EXTRA = "VIDEO_INTERVAL";
    public static final String VIDEO_TYPE_EXTRA = "VIDEOTYPE";
    /**
     * Set by onConfigurationChanged; loadVideo reads it to decide whether playback starts on its
     * own.
     */
    public boolean configChanged = false;
    String videoType, videoTitle;
    boolean backPressed = false;
    ArrayList<VideoTime> intervals;
    /**
     * Static fields such as this one are shared by every instance and keep their values after the
     * activity finishes. This one, the second of the last interval ad, starts at -1, no ad yet, in onCreate.
     */
    static int lastAdSecond;
    private MediaController mediaController;
    AppUtils appHelper;
    ArrayList<VideoItem> playlist;
    private int position;
    String localPath;
    /**
     * Static, so it is shared with any other instance; loadVideo sets it and onPrepared reads it.
     */
    public static boolean autoPlay;
    public static String videoUrl = "";
    /**
     * Static, so onPause and onResume null-check it before use.
     */
    private static VideoView videoView;
    private static int savedPosition;
    ArrayList<VideoItem> videoList;
    /**
     * Static and shared by all instances; onDestroy removes this instance's checker from it.
     */
    private static final Handler intervalHandler = new Handler();
    String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        helper = new AppUtils(this);

        // The intent must carry extras and a non-null videoUrl lookup, or this line fails.
        videoUrl = getIntent().getExtras().getString("videoUrl");
        intervals = getIntent().getParcelableArrayListExtra(INTERVAL_EXTRA);
        videoType = getIntent().getStringExtra(VIDEO_TYPE_EXTRA);
        // videoType must be non-null. Any value other than "Marathi" or "Favorite" (in any letter
        // case) selects the English list.
        if (videoType.equalsIgnoreCase("Marathi")) {
            playlist = Grideview.marathiVideoList;
        } else if (videoType.equalsIgnoreCase(Grideview.favoriteLanguage)) {
            playlist = Grideview.favoriteVideoList;
        } else {
            playlist = Grideview.englishVideoList;
        }
        position = getIntent().getIntExtra("position", 0);
        localPath = getIntent().getStringExtra("localPath");
        videoTitle = getIntent().getStringExtra("videoTitle");
        getIntent().hasExtra("AL_VIDEOS");
        // The ad intervals checked by intervalChecker come from this item, picked by the position
        // extra. loadVideo, by contrast, picks the file to play using Grideview.videoIndex.
        currentVideo = playlist.get(position);
        // Reset on each creation so that an ad second recorded by an earlier instance cannot block
        // a match here.
        lastAdSecond = -1;
        appHelper = new AppUtils(this);
        // Without a localPath extra, no player is set up and nothing plays.
        if (localPath != null) {
            setupPlayer();
        }
    }

    /**
     * Builds an analytics event from the four values and sends it through EasyTracker.
     */
    public void trackEvent(String category, String action, String label, Long value) {
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }

    private void showProgress() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    private void hideProgress() {
        // Null-checked because progressDialog stays null until showProgress runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showTitleToast(String videoTitle) {
        appHelper.showToast(videoTitle);
    }

    private void setupPlayer() {
        videoView = (VideoView) findViewById(R.id.VideoView);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                hideProgress();
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                    }
                });
                // Removing any pending run before posting keeps a single checker chain, even when
                // onPrepared runs again after the ad closes.
                intervalHandler.removeCallbacks(intervalChecker);
                intervalHandler.postDelayed(intervalChecker, 1000);
                if (autoPlay) {
                    videoView.start();
                    videoView.requestFocus();
                    autoPlay = true;

                    // Posted rather than called directly, so the toast appears after this callback
                    // returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTitleToast(videoTitle);
                        }
                    });
                } else {
                    videoView.pause();
                    autoPlay = false;
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // There is no next item here: completion clears the shared state and closes the
                // screen.
                autoPlay = false;
                savedPosition = 0;
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                appHelper.hideProgress();
                Log.d("VideoViewAct", "what= " + what + "; extra=" + extra);
                autoPlay = false;
                // Only an IO error is consumed with a toast; any other code returns false and
                // falls to VideoView's default handling.
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_IO:
                        appHelper.showToast("Internet connection is not available", VideoPlayerActivity.this);
                        return true;
                }
                return false;
            }
        });
        loadVideo();
    }

    /**
     * Builds and loads an interstitial. Two seconds after it loads, the ad is shown, the video is
     * paused and its offset is stored in seekPosition. Closing the ad restores the video to that
     * offset.
     */
    private void showInterstitialAd() {

        final InterstitialAd interstitialAd = new InterstitialAd(this);// Defining Ads.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Uses the ad unit id saved in preferences, falling back to the string resource when none
        // is saved.
        interstitialAd.setAdUnitId(helper.getStringPreference(AppConstants.interstitialIdKey, getString(R.string.admob_interstitial_id)));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // VideoView.resume reopens the video, so onPrepared runs again and restarts
                // intervalChecker; the reopened video goes back to where the ad paused it.
                videoView.resume();
                videoView.seekTo(seekPosition);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                        videoView.pause();
                        seekPosition = videoView.getCurrentPosition();
                    }
                }, 2000);

                Toast.makeText(VideoPlayerActivity.this, "Loading Ad.", Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is attached before loading so that the load callbacks reach it.
        interstitialAd.loadAd(adRequest);
    }

    // Checks every second whether playback has reached one of the video's ad intervals
    Runnable intervalChecker = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                // Positions are compared in whole seconds, so 65400 ms becomes 65. An interval
                // fires only if a tick lands within that exact second, and only once while
                // playback stays on it.
                int currentPosition = videoView.getCurrentPosition() / 1000;
                Log.d("Video Interval", "Video Interval " + currentPosition);
                if (currentVideo != null) {
                    if (currentVideo.getVideoIntervals() != null) {
                        int size = currentVideo.getVideoIntervals().size();
                        for (int i = 0; i < size; i++) {
                            // For example, with intervals 30 and 90, a tick at 30400 ms gives 30.
                            // That matches, and lastAdSecond is -1, so an ad is requested and
                            // lastAdSecond becomes 30. The next tick, at 31 s, matches nothing.
                            if (currentVideo.getVideoIntervals().get(i).getTime() == currentPosition && lastAdSecond != currentPosition) {
                                Log.d("Video Interval", "Video Interval Matched " + currentPosition);
                                showInterstitialAd();
                                // Read again from the player, not from currentPosition.
                                lastAdSecond = videoView.getCurrentPosition() / 1000;
                                if (intervalHandler != null && intervalChecker != null)
                                    intervalHandler.removeCallbacks(intervalChecker);

                            }
                        }
                        // This runs after the loop on every tick, so the checker is scheduled
                        // again one second later even on a tick that requested an ad.
                        if (intervalHandler != null && intervalChecker != null) {
                            intervalHandler.removeCallbacks(intervalChecker);
                            intervalHandler.postDelayed(intervalChecker, 1000);
                        }
                    } else {
                        // With no current item or no intervals, the flag is set to true and no new
                        // check is scheduled.
                        Grideview.adsAllowed = true;
                    }
                } else {
                    Grideview.adsAllowed = true;
                }
            }
        }
    };
    static ProgressDialog progressDialog;
    static VideoItem currentVideo;
    int index;

    private void loadVideo() {

        try {
            if (!configChanged) {
                autoPlay = true;
            } else {
                autoPlay = false;
            }
        } catch (Exception e) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }
        videoUrl = playlist.get(Grideview.videoIndex).getVLink();
        // Looked up before the status check; the complete branch then reads it again.
        filePath = Grideview.downloadManager.getFilePath(videoUrl);
        // The local file is used only when the download is COMPLETE and the file exists. If the
        // status is COMPLETE but the file is gone, the link is streamed.
        if (Grideview.downloadManager.getStatus(videoUrl) == DownloadManager.Status.COMPLETE) {
            filePath = Grideview.downloadManager.getFilePath(videoUrl);
            File file = new File(filePath);
            if (file.exists())
                videoView.setVideoPath(filePath);
            else
                videoView.setVideoURI(Uri.parse(videoUrl));
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
            AppLog.log("VideoListActivity", "no download file = " + videoUrl);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        // Only loadVideo reads this flag; when it is set, loadVideo turns autoPlay off.
        configChanged = true;
    }

    @Override
    public void onBackPressed() {
        // Clears the shared statics so the next instance starts from zero without playing on its
        // own.
        savedPosition = 0;
        autoPlay = false;
        backPressed = true;
        super.onBackPressed();
        finish();
    }

    /**
     * Offset in milliseconds captured when the ad is shown; onAdClosed and onResume seek back to
     * it.
     */
    int seekPosition = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses the separate player held in Grideview so that its audio does not play over the
        // video.
        if (Grideview.mediaPlayer != null && Grideview.mediaPlayer.isPlaying()) {
            Grideview.mediaPlayer.pause();
        }
        if (videoView != null) {
            // If the video is still playing, for example when returning from the ad screen, it is
            // moved to seekPosition; otherwise playback is restarted from where it stopped.
            if (videoView.isPlaying()) {
                videoView.seekTo(seekPosition);
            } else {
                videoView.start();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The handler is static and outlives this activity, so removing the checker stops ticks
        // after destruction.
        intervalHandler.removeCallbacks(intervalChecker);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d("VideoViewAct", "onPause called " + autoPlay);
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
