/*
 * Plays an audio ad from the AppConstants URLs in a dialog fragment with a translucent grey
 * background. The dialog shows the ad image, a play/pause button, elapsed and total time, and a
 * click-through to the ad link. onCreate takes the host Grideview, and onViewCreated reads the
 * arguments, binds the views and then starts playback. The MediaPlayer sits in a static field, and
 * onDismiss releases it. While audio plays, progressHandler refreshes the times once a second.
 */
package com.renneza.fiftymarathistories.campaign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneza.fiftymarathistories.Grideview;
import com.renneza.fiftymarathistories.R;
import com.brabelor.dm.DownloadManager;

import unnamed.AnalyticsTracker;
import unnamed.AppConstants;
import unnamed.ImageLoader;

public class BrandAudioAdDialog extends DialogFragment {

    public static final String TAG = "BrandAudioAdDialog";
    /**
     * Argument key for the long-audio flag read in onViewCreated.
     */
    public static final String LONG_AUDIO_KEY = "LONG_AUDIO";
    /**
     * Argument key for the video flag; when true, the dialog cannot be closed by touching outside
     * and the close button is hidden.
     */
    public static final String IS_VIDEO_KEY = "IS_VIDEO";
    public static boolean audioStarted = false;
    ImageView playButton, closeButton;
    TextView startTimeView, endTimeView;
    ImageView adImage;
    ImageLoader imageLoader;
    DialogInterface.OnDismissListener dismissListener;
    public boolean isVideo = false;
    Grideview activity;
    int currentPosition = 0;
    int duration = 0;
    boolean isLongAudio = false;
    String currentTimeText = "00 : 00";
    /**
     * Message 0 refreshes the times only while the player exists and is playing; updateProgress
     * posts the next message, so the loop stops once audio is paused, released or finished.
     */
    private final Handler progressHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    updateProgress();
                }
            }
        }
    };

    /**
     * Static and shared; onDismiss releases it and sets it to null, and startPlayback creates a
     * new one.
     */
    public static MediaPlayer audioPlayer;

    public BrandAudioAdDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a Grideview, otherwise this cast throws.
        activity = (Grideview) getActivity();
        try {
            AnalyticsTracker.getInstance(activity)
                    .trackEvent("Audio Ad Played", "Audio Ad Played", "Audio Ad Played", null);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.argb(128, 128, 128, 128)));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_audio_ad, container, false);
    }

    /**
     * Reads the position and duration in milliseconds, shows both as times, and queues the next
     * refresh one second later. With no player, the last stored values are shown again.
     */
    private void updateProgress() {
        if (audioPlayer != null) {
            currentPosition = audioPlayer.getCurrentPosition();
            duration = audioPlayer.getDuration();
        }
        String durationTime = formatTime(toSeconds(duration));
        endTimeView.setText(durationTime);
        currentTimeText = formatTime(toSeconds(currentPosition));
        startTimeView.setText(currentTimeText);
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Integer division truncates, so 1999 ms shows as 1 s.
     */
    private int toSeconds(int milliSeconds) {
        return milliSeconds / 1000;
    }

    /**
     * Zero-pads each part to two digits and adds hours only when non-zero. For example, 125 s
     * gives 0 h, 2 min, 5 s, shown as "02:05", and 3725 s gives 1 h, 2 min, 5 s, shown as
     * "01:02:05".
     */
    private String formatTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        // Taking the value modulo 3600 and then modulo 60 gives the same result as taking it
        // modulo 60.
        int seconds = (totalSeconds % 3600) % 60;
        if (hours == 0) {
            return (minutes < 10 ? "0" + minutes : minutes) + ":"
                    + (seconds < 10 ? "0" + seconds : seconds);
        } else {
            return (hours < 10 ? "0" + hours : hours) + ":"
                    + (minutes < 10 ? "0" + minutes : minutes) + ":"
                    + (seconds < 10 ? "0" + seconds : seconds);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLongAudio = bundle.getBoolean(LONG_AUDIO_KEY);
            isVideo = bundle.getBoolean(IS_VIDEO_KEY);
        }
        if (isVideo) {
            getDialog().setCanceledOnTouchOutside(false);
        } else {
            getDialog().setCanceledOnTouchOutside(true);
        }
        imageLoader = new ImageLoader(getActivity(), true, false, true);
        bindViews(view);
        // The views are bound before playback starts, because the prepared and completion
        // listeners use playButton.
        startPlayback();
    }

    private void startPlayback() {
        // Without streaming, the downloaded file plays when it is complete. Otherwise the URL is
        // streamed and a download is started. In streaming mode the URL always streams. With no
        // network and nothing to play, or a source that cannot be set, the dialog is dismissed.
        if (!AppConstants.streamAudioAd) {
            if (activity.downloadManager.getStatus(AppConstants.audioAdUrl) == DownloadManager.Status.COMPLETE) {
                audioPlayer = new MediaPlayer();
                try {
                    audioPlayer.setDataSource(activity.downloadManager.getFilePath(AppConstants.audioAdUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHandler.post(this::dismiss);
                    return;
                }
            } else {
                if (activity.appHelper.isNetworkAvailable()) {
                    audioPlayer = new MediaPlayer();
                    try {
                        audioPlayer.setDataSource(AppConstants.audioAdUrl);
                        activity.downloadManager.startDownload(AppConstants.audioAdUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHandler.post(this::dismiss);
                        return;
                    }
                } else {
                    // The dialog is still being created: it is dismissed once it is up.
                    progressHandler.post(this::dismiss);
                    return;
                }
            }

        } else {
            if (activity.appHelper.isNetworkAvailable()) {
                audioPlayer = new MediaPlayer();
                try {
                    audioPlayer.setDataSource(AppConstants.audioAdUrl);
                    activity.downloadManager.startDownload(AppConstants.audioAdUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHandler.post(this::dismiss);
                    return;
                }
            } else {
                progressHandler.post(this::dismiss);
                return;
            }
        }
        // The prepared listener is set before prepareAsync so it cannot miss the callback.
        // Playback starts only if the dialog is still showing; otherwise the player stays prepared
        // but silent until dismissal releases it.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if(getDialog() != null && getDialog().isShowing()) {
                    mp.start();
                    updateProgress();
                    playButton.setImageResource(R.drawable.pause_icon);
                }
            }
        });
        audioPlayer.prepareAsync();
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.drawable.play_btn);
                // The state-loss variant lets the dialog close even if the host has already saved
                // its state.
                dismissAllowingStateLoss();
            }
        });
    }

    public void bindViews(View view) {
        startTimeView = (TextView) view.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) view.findViewById(R.id.tv_end_time);
        adImage = (ImageView) view.findViewById(R.id.iv_ad_view);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (isVideo) {
            closeButton.setVisibility(View.GONE);
        }
        playButton = (ImageView) view.findViewById(R.id.iv_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the player; resuming calls updateProgress, which restarts the
                // one-second refresh.
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                        playButton.setImageResource(R.drawable.play_btn);
                    } else {
                        audioPlayer.start();
                        updateProgress();
                        playButton.setImageResource(R.drawable.pause_icon);
                    }
                }
            }
        });

        // The thumbnail is requested only when its URL is non-null and not empty.
        if ((AppConstants.audioAdThumbUrl != null && !AppConstants.audioAdThumbUrl.equalsIgnoreCase(""))) {
            imageLoader.display(AppConstants.audioAdThumbUrl, adImage);
        }

        view.findViewById(R.id.ll_ad_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click pauses the audio, switches to the play icon and opens the click URL with
                // ACTION_VIEW before the click is tracked; a tracking failure only prints its
                // stack trace.
                Uri uri = Uri.parse(AppConstants.audioAdClickUrl);
                if (audioPlayer != null && audioPlayer.isPlaying())
                    audioPlayer.pause();
                playButton.setImageResource(R.drawable.play_btn);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                try {
                    AnalyticsTracker.getInstance(activity)
                            .trackEvent("Audio Ad Clicked", "Audio Ad Clicked", "Audio Ad Clicked", null);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Release the player so the audio stops with the dialog, then pass the event to the
        // listener from setDismissListener.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * The listener is called from onDismiss after the player is released, so it should be set
     * before the dialog can close.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }
}
