/*
 * Plays the videos of one list one after another in a VideoView and shows interstitial ads at set
 * times and between videos. The intent's type extra picks the Marathi or English list from
 * Grideview, and Grideview.videoIndex picks the entry that plays. initPlayer reads the extras and
 * sets up the prepared, completion and error listeners. It then calls loadCurrentVideo, which sets
 * a downloaded file or the stream URL as the source. Once the video is prepared it starts, and a
 * one-second check runs against the ad intervals; when a video ends, playNextVideo moves the index
 * on and shows an ad. State is shared through statics here and in Grideview (videoView,
 * lastAdPosition, adsAllowed, videoIndex, downloadManager).
 */
package com.renneza.fiftymarathistories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadManager;
import com.brabelor.rateus.RateDialog;

import java.io.File;
import java.util.ArrayList;

import unnamed.AnalyticsConfig;
import unnamed.AnalyticsTracker;
import unnamed.AppConstants;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.VideoItem;
import unnamed.VideoTime;

public class VideoViewActivity extends Activity {

	/**
	 * Intent extra key for the parcelable list of VideoTime entries that initPlayer reads into
	 * intervals.
	 */
	public final static String VIDEO_INTERVAL = "VIDEO_INTERVAL";
	/**
	 * Intent extra key for the list type: a value equal to "Marathi", ignoring case, selects the
	 * Marathi list, and any other value selects the English list.
	 */
	public final static String VIDEO_TYPE = "VIDEOTYPE";
	MediaController mediaController;
	/**
	 * Static, so other code reaches the current player through the class; onDestroy clears it only
	 * when it belongs to the instance being destroyed.
	 */
	public static VideoView videoView;
	public static String videoUrl = "";
	String localPath = "";
	boolean isAudio = false;
	int resumeOffset = 0;
	/**
	 * Playback position in milliseconds, stored by onPause and the next-video step; onResume seeks
	 * to it only when it is not 0.
	 */
	int savedPosition = 0;
	ImageView audioArtView;
	ArrayList<VideoItem> videoList;
	int videoId;
	Boolean isRaw;
	ArrayList<VideoTime> intervals;
	int lastInterval;
	String videoType;
	int startPosition;
	// Checks every second whether playback reached one of the ad intervals
	Runnable intervalChecker = new Runnable() {

		@Override
		public void run() {
			// Whole seconds, truncated: 40999 ms gives 40, so an interval matches only if a check
			// lands within that second.
			int pos = videoView.getCurrentPosition() / 1000;
			Log.d("Video Interval", "Video Interval " + pos);
			if (intervals != null) {
				int len = intervals.size();
				for (int i = 0; i < len; i++) {
					if (intervals.get(i).getTime() == pos) {
						Log.d("Video Interval",
								"Video Interval Matched " + pos);
						// Allows at most one ad per 30 seconds of playback. For example, a match
						// at 40 s after an ad at 5 s gives 35 > 30, so an ad is shown.
						// lastAdPosition is static, but a new instance of the activity and each next
						// video clear it.
						if ((pos - lastAdPosition) > 30) {
							showInterstitialAd();
							lastAdPosition = videoView.getCurrentPosition() / 1000;
						}
						if (intervalHandler != null && intervalChecker != null) {
							intervalHandler.removeCallbacks(intervalChecker);
						}
					}
				}
				// Removing before posting leaves exactly one pending check, so the checker
				// reschedules itself every second for as long as intervals exist.
				if (intervalHandler != null && intervalChecker != null) {
					intervalHandler.removeCallbacks(intervalChecker);
					intervalHandler.postDelayed(intervalChecker, 1000);
				}
			} else {
				// With no interval list the checker does not reschedule itself and only turns the
				// ad flags on.
				AppConstants.adsEnabled = true;
				Grideview.adsAllowed = true;
			}
		}
	};
	/**
	 * Message 0 polls once a second through scheduleDelayedPause until the position reaches 30000
	 * ms (30 s), then pauses the video; the same handler also carries the posts of
	 * intervalChecker.
	 */
	public Handler intervalHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (videoView != null) {
					if (videoView.getCurrentPosition() >= 30000) {
						videoView.pause();
					} else {
						scheduleDelayedPause();
					}
				}
			}
		}
	};
	Handler handler;
	/**
	 * Static helpers and context point at the most recently created instance.
	 */
	static AppUtils progressHelper;
	static Context activityContext;
	/**
	 * Static; each new instance of this screen and each next video start the last ad time from 0.
	 */
	static int lastAdPosition;
	public static final String VIDEO_LIST = "com.brabelor.musiclib.VIDEO_LIST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		initPlayer();

	}

	/**
	 * The intent must carry extras and a VIDEO_TYPE string, because equalsIgnoreCase is called on
	 * it directly. The listeners are set and lastAdPosition is reset before loadCurrentVideo, so
	 * the first prepare already reaches them.
	 */
	private void initPlayer() {
		activityContext = this;
		// Kept false while this screen plays; showInterstitialAd sets it to true and clears it
		// again after an ad is shown.
		Grideview.adsAllowed = false;
		progressHelper = new AppUtils(this);
		settings = new AppUtils(this);
		AnalyticsConfig.videoScreenActive = true;

		videoUrl = getIntent().getExtras().getString("videoUrl");
		isAudio = getIntent().getBooleanExtra("isaudio", false);
		videoId = getIntent().getExtras().getInt("id");
		isRaw = getIntent().getExtras().getBoolean("israw");
		startPosition = getIntent().getExtras().getInt("position");
		intervals = getIntent().getParcelableArrayListExtra(VIDEO_INTERVAL);
		videoType = getIntent().getStringExtra(VIDEO_TYPE);
		if (videoType.equalsIgnoreCase("Marathi"))
			videoList = Grideview.marathiVideoList;
		else
			videoList = Grideview.englishVideoList;
		// The spinner stays until the prepared or error listener hides it.
		progressHelper.showProgress();

		audioArtView = (ImageView) findViewById(R.id.imageView1);
		if (isAudio) {
			audioArtView.setVisibility(View.VISIBLE);
		}
		videoView = (VideoView) findViewById(R.id.VideoView);
		mediaController = new MediaController(activityContext);
		// A timeout of 0 keeps the controller on screen until it is hidden.
		mediaController.show(0);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressHelper.hideProgress();
				videoView.requestFocus();
				videoView.start();
				intervalHandler.removeCallbacks(intervalChecker);
				// The interval check starts only after the video is prepared and playing.
				intervalHandler.postDelayed(intervalChecker, 1000);
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playNextVideo();
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressHelper.hideProgress();
				// Returning false leaves the error to the VideoView's own handling once the
				// spinner is hidden.
				return false;
			}
		});
		lastAdPosition = 0;
		loadCurrentVideo();
	}

	/**
	 * Moves to the next entry, wrapping around: with 5 videos index 4 becomes 0 and index 2
	 * becomes 3; with a single video the index stays 0. About 100 ms after the new source is set,
	 * the position is stored and the view is paused, and an interstitial is requested.
	 */
	public void playNextVideo() {
		savedPosition = 0;
		lastAdPosition = 0;
		if (Grideview.videoIndex == videoList.size() - 1) {
			Grideview.videoIndex = 0;
		} else {
			Grideview.videoIndex++;
		}
		loadCurrentVideo();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				savedPosition = videoView.getCurrentPosition();
				videoView.pause();

			}
		}, 100);
		showInterstitialAd();
	}

	/**
	 * Returns true only when the download of videoUrl is COMPLETE and its file exists on disk;
	 * every other case is logged and returns false.
	 */
	private boolean hasLocalFile() {

		localPath = Grideview.downloadManager.getFilePath(videoUrl);
		if (Grideview.downloadManager.getStatus(videoUrl) == DownloadManager.Status.COMPLETE) {
			localPath = Grideview.downloadManager.getFilePath(videoUrl);
			if (new File(localPath).exists()) {
				AppLog.log("VideoListActivity",
						"playing local video file = " + localPath);
				return true;
			}
		} else if (localPath != null) {
			AppLog.log("VideoListActivity", "no local video file = " + localPath);
		} else
			AppLog.log("VideoListActivity", "no download file = " + videoUrl);
		return false;
	}

	AppUtils settings;

	/**
	 * Each call builds a new InterstitialAd on the UI thread. The unit id comes from the stored
	 * preference, with the string resource as the default. On load, a toast appears and the ad
	 * shows 2000 ms later, after which adsAllowed is cleared. Each listener callback is reported
	 * to both the tracker and the analytics event log.
	 */
	private void showInterstitialAd() {
		Grideview.adsAllowed = true;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final InterstitialAd interstitialAd = new InterstitialAd(
						VideoViewActivity.this);
				interstitialAd.setAdUnitId(settings.getStringPreference(
						AppConstants.interstitialIdKey,
						VideoViewActivity.this
								.getString(R.string.admob_interstitial_id)));
				AdRequest adRequest = new AdRequest.Builder()
						.tagForChildDirectedTreatment(true)
						.build();

				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {
						Toast.makeText(getApplicationContext(),
								"Loading Ad.", Toast.LENGTH_SHORT)
								.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								interstitialAd.show();
								AnalyticsTracker
										.getInstance(VideoViewActivity.this)
										.trackEvent("Home Screen Interstitial Ads",
												"Home Screen Interstitial AdLoaded",
												"Admob Interstitial AdLoaded",
												null);
								Grideview.adsAllowed = false;
								Bundle params = new Bundle();
								params.putString("item_name", "Interstitial Ad Loaded");
								new AppUtils(activityContext).getAnalytics().logEvent("Video_view_interstitial_adload",
										params);
							}
						}, 2000);
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
						AnalyticsTracker
								.getInstance(VideoViewActivity.this)
								.trackEvent("Home Screen Interstitial Ads",
										"Home Screen Interstitial AdOpened",
										"Admob Interstitial AdOpened", null);
						Bundle params = new Bundle();
						params.putString("item_name", "Interstitial Ad Opened");
						new AppUtils(activityContext).getAnalytics().logEvent("Video_view_interstitial_adopen",
								params);
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						AnalyticsTracker
								.getInstance(VideoViewActivity.this)
								.trackEvent("Home Screen Interstitial Ads",
										"Home Screen Interstitial AdFailedToLoad",
										"Admob Interstitial AdFailedToLoad",
										null);
						Bundle params = new Bundle();
						params.putString("item_name", "Interstitial Ad Failed :"+errorCode);
						// The error code is part of the event name, so code 3 is logged as
						// "Video_view_interstitial_adfailed3".
						new AppUtils(activityContext).getAnalytics().logEvent("Video_view_interstitial_adfailed"+errorCode,
								params);
					}

					@Override
					public void onAdClosed() {
						AnalyticsTracker
								.getInstance(VideoViewActivity.this)
								.trackEvent("Home Screen Interstitial Ads",
										"Home Screen Interstitial AdClosed",
										"Admob Interstitial AdClosed", null);
						Bundle params = new Bundle();
						params.putString("item_name", "Interstitial Ad Closed");
						new AppUtils(activityContext).getAnalytics().logEvent("Video_view_interstitial_adclosed",
								params);
					}
				});
			}
		});

	}

	/**
	 * Plays the downloaded file when its download is COMPLETE and the file exists. Otherwise it
	 * streams the URL.
	 */
	private void loadCurrentVideo() {
		// The list entry at Grideview.videoIndex decides the URL, replacing any earlier value of
		// videoUrl.
		videoUrl = videoList.get(Grideview.videoIndex).getVLink();
		localPath = Grideview.downloadManager.getFilePath(videoUrl);
		if (Grideview.downloadManager.getStatus(videoUrl) == DownloadManager.Status.COMPLETE) {
			localPath = Grideview.downloadManager.getFilePath(videoUrl);
			// A COMPLETE status whose file is gone falls back to streaming the URL.
			if (new File(localPath).exists()) {
				videoView.setVideoPath(localPath);
			} else {
				videoView.setVideoURI(Uri.parse(videoUrl));
			}
		} else {
			videoView.setVideoURI(Uri.parse(videoUrl));
			AppLog.log("VideoListActivity", "no download file = " + videoUrl);
		}

		// Any failure while tracking is swallowed, so it cannot stop the source from being set.
		try {
			AnalyticsTracker
					.getInstance(VideoViewActivity.this)
					.trackEvent("Video Playing",
							"Video Playing - "
									+ videoList.get(Grideview.videoIndex)
											.getTitle(),
							"Video Playing - " + videoUrl, null);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		Grideview.adsAllowed = false;
		AnalyticsConfig.videoScreenActive = false;
		progressHelper.hideProgress();
		if (videoView != null) {
			// The position is stored before pausing so that onResume can seek back to it.
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AnalyticsConfig.videoScreenActive = true;
		if (videoView != null) {
			videoView.requestFocus();
			// A stored 0 skips the seek and plays from the view's current point.
			if (savedPosition != 0) {
				videoView.seekTo(savedPosition);
			}
			videoView.start();

		}
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		try {
			AnalyticsConfig.videoScreenActive = false;
			// stop the interval check before the video view is released
			intervalHandler.removeCallbacks(intervalChecker);
			// The context check leaves alone a view that a newer instance has already put into the
			// static field.
			if (videoView != null && videoView.getContext() == this) {
				videoView.stopPlayback();
				// videoView is static; clearing it drops this activity's view. A newer instance's
				// view is left to it. The pause handler checks it for null.
				videoView = null;
				savedPosition = 0;
				progressHelper.hideProgress();
			}
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Queues message 0 one second ahead; intervalHandler keeps queuing it until the 30-second
	 * pause point is reached.
	 */
	void scheduleDelayedPause() {
		intervalHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.aboutus, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Home only finishes the screen and then falls through to the default handling, while the
		// other two items return true.
		if (id == R.id.action_home) {
			finish();
		} else if (id == R.id.action_share_feedback) {
			Intent rateDialogIntent = new Intent(this, RateDialog.class);
			rateDialogIntent.putExtra("packagename", getPackageName());
			rateDialogIntent.putExtra("Appname", getString(R.string.app_name));
			rateDialogIntent.putExtra("FeedbackString", "Feedback & Rating");
			startActivity(rateDialogIntent);
			return true;
		} else if (id == R.id.action_share_app) {
			shareApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends a plain-text share built from the app name and the two string resources through a
	 * chooser; a missing resource is caught and its stack trace printed.
	 */
	protected void shareApp() {
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			String shareBody = "";
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activityContext
					.getResources().getString(R.string.app_name));
			shareBody = activityContext.getResources().getString(
					R.string.sharing_common_string)
					+ activityContext.getResources().getString(
							R.string.bitly_link) + " ";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			sharingIntent.putExtra(Intent.EXTRA_TITLE, activityContext
					.getResources().getString(R.string.app_name));
			sharingIntent.setType("text/plain");
			startActivity(Intent.createChooser(sharingIntent, "Share via..."));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
}
