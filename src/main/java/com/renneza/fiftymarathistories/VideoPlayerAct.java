/*
 * Plays a list of videos handed over in the launching intent, starting at a given index and moving
 * to the next item, wrapping to the first, each time one finishes. initPlayer reads the list and
 * index, wires the player callbacks and starts the first item. startVideo loads whichever item
 * currentUrl and currentTitle name. playNext advances the shared index, starts the new item,
 * pauses it shortly after and requests an interstitial ad; the ad's close or load failure restarts
 * playback. resumePosition carries the playback offset between that pause, onPause and onResume.
 */
package com.renneza.fiftymarathistories;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.VideoItem;

public class VideoPlayerAct extends AppCompatActivity {

    private VideoView videoView;
    /**
     * Static, so its value outlives this activity: when an intent has no VIDEO_POSITION extra, the
     * index left by an earlier instance is used.
     */
    public static int currentIndex;

    String currentUrl = "";
    String currentTitle = "";
    /**
     * Playback offset in milliseconds; 0 tells onResume to start without seeking.
     */
    int resumePosition = 0;
    AppUtils prefs;
    Context context;
    PlayerController controller;
    ArrayList<VideoItem> videoList;

    int videoId;
    ProgressDialog progressDialog;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        initPlayer();
    }

    private void initPlayer() {
        context = this;
        prefs = new AppUtils(context);

        // The list has to be supplied, because the lines below index into it with no null check.
        if (getIntent().hasExtra("DOWNLOADED_VIDEO")) {
            videoList = getIntent().getParcelableArrayListExtra("DOWNLOADED_VIDEO");
        }

        if (getIntent().hasExtra("VIDEO_POSITION")) {
            currentIndex = getIntent().getIntExtra("VIDEO_POSITION", 0);
        }

        currentUrl = videoList.get(currentIndex).getVLink();
        currentTitle = videoList.get(currentIndex).getTitle();
        // Bundle.getInt returns 0 when the key is absent.
        videoId = getIntent().getExtras().getInt("id");

        // Find the VideoView in the layout
        videoView = (VideoView) findViewById(R.id.VideoView);

        controller = new PlayerController(context);

        controller.show(0);

        videoView.setMediaController(controller);

        // Listener for onPrepared() event (runs after the media is prepared)
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // Hides the progress managed by AppUtils, which is separate from this class's own
                // progressDialog.
                prefs.hideProgress();

                // Start playing!
                videoView.start();
                videoView.requestFocus();

            }
        });

        // When the video file ends, it will play the next item in the list
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });

        // Listener for onError() event
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                prefs.hideProgress();
                // Returning false does not consume the error, so VideoView's default error
                // handling still runs.
                return false;
            }
        });

        startVideo();

    }

    /**
     * Advances with wrap-around: with 3 items, index 1 becomes 2 and index 2 becomes 0.
     */
    public void playNext() {
        // Cleared so the previous item's offset is not applied to the new one before the delayed
        // capture below replaces it.
        resumePosition = 0;
        if (currentIndex == videoList.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex = currentIndex + 1;
        }
        currentUrl = videoList.get(currentIndex).getVLink();
        currentTitle = videoList.get(currentIndex).getTitle();
        startVideo();

        // About 100 ms after the new item is set, the code records its position and pauses it, so
        // playback waits behind the ad. The ad's close or failure to load restarts it, and onResume
        // after the ad's own screen seeks back there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumePosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }, 100);

        // Show ad
        showAd(currentIndex);
    }

    /**
     * setVideoURI only starts preparing; playback begins later in onPrepared. Any exception here
     * stops the player instead of leaving it half-loaded.
     */
    private void startVideo() {

        try {
            videoView.setVideoURI(Uri.parse(currentUrl));
            AnalyticsTracker.getInstance(VideoPlayerAct.this).trackEvent("Video Playing",
                    "Video Playing - " + currentUrl, "Video Playing - " + currentUrl, null);
        } catch (Exception e) {
            prefs.hideProgress();
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }
    }

    @Override
    protected void onPause() {
        prefs.hideProgress();
        if (videoView != null) {
            // Saved before pausing so onResume can seek back to the same point.
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (videoView != null) {
            videoView.requestFocus();
            // Skipping the seek for 0 lets a freshly reset item play from its start.
            if (resumePosition != 0)
                videoView.seekTo(resumePosition);
            videoView.start();
        }
        AnalyticsTracker.getInstance(VideoPlayerAct.this).trackEvent("Video Play",
                "Video Play : " + currentTitle, "Video Play : " + currentTitle, null);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
                resumePosition = 0;
                prefs.hideProgress();
            }
            // progressDialog is assigned only in showProgress, and hideProgress has no null check,
            // so this guard is required.
            if (progressDialog != null)
                hideProgress();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Wraps the context in a theme so the playback controls take that style.
     */
    final class PlayerController extends MediaController {

        private PlayerController(Context context) {
            super(new ContextThemeWrapper(context, R.style.Theme_MusicPlayer));
        }
    }


    // Pauses playback once it reaches 30 seconds, otherwise checks again a second later
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only code handled; scheduleCheck posts it once a second, and the
            // loop ends once the position reaches 30000 ms or videoView is null.
            if (msg.what == 0) {
                if (videoView != null) {
                    int currentPos = videoView.getCurrentPosition();
                    if (currentPos >= 30000) {
                        videoView.pause();
                    } else
                        scheduleCheck();
                }
            }
        }
    };

    /**
     * Queues message 0 one second ahead, feeding the check in progressHandler.
     */
    void scheduleCheck() {
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Shows the spinner, then builds and loads an interstitial on the UI thread. On load, the
     * spinner is hidden and the ad is shown 2000 ms later; a load failure or closing the ad
     * restarts the paused video.
     */
    private void showAd(int currentIndex) {
        showProgress();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final InterstitialAd interstitial = new InterstitialAd(VideoPlayerAct.this);
                // Uses the ad unit id saved in preferences, falling back to the string resource
                // when none is saved.
                interstitial.setAdUnitId(prefs.getStringPreference(AppConstants.interstitialIdKey, getString(R.string.admob_interstitial_id)));
                AdRequest adRequest = new AdRequest.Builder().build();

                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        hideProgress();
                        Toast.makeText(getApplicationContext(), "Loading Ad.", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitial.show();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        hideProgress();
                        if (videoView != null)
                            videoView.start();
                    }

                    @Override
                    public void onAdClosed() {
                        hideProgress();
                        if (videoView != null)
                            videoView.start();
                    }
                });

            }
        });

    }

    private void showProgress() {
        // ProgressDialog.show already displays an indeterminate dialog; the later calls only
        // adjust cancel rules.
        progressDialog = ProgressDialog.show(VideoPlayerAct.this, "", "Please wait...", true);
        progressDialog.setCancelable(true);
        // Back can dismiss it, but a touch outside cannot.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress() {
        // The caller must have run showProgress first, since progressDialog is not null-checked.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
