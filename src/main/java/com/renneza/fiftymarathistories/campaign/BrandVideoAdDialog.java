/*
 * Builds a dialog with no title over a half-transparent grey background and inflates the ad
 * layout. It then wires the close button, the ad tap and video completion before starting
 * playback. Every way out ends in onDismiss, which stops the video and passes the event to the
 * listener. Subclasses change the ad by overriding the two URL getters.
 */
package com.renneza.fiftymarathistories.campaign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.VideoView;

import com.renneza.fiftymarathistories.R;

import unnamed.AppConstants;

/**
 * Dialog that plays the brand exit video ad. A tap opens the click URL; completion or the close
 * button dismisses it, and the dismissal is passed to the listener from setDismissListener.
 */
public class BrandVideoAdDialog extends DialogFragment {

    DialogInterface.OnDismissListener dismissListener;
    VideoView videoView;

    /**
     * DialogFragment needs a public constructor with no arguments so the system can recreate it,
     * so options must come from setters or overrides, not from constructor arguments.
     */
    public BrandVideoAdDialog() {

    }

    /**
     * This is read when the view is created, so a value stored in AppConstants after construction
     * still takes effect.
     */
    protected String getVideoUrl() {
        return AppConstants.exitVideoAdUrl;
    }

    protected String getClickUrl() {
        return AppConstants.exitVideoAdClickUrl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets its content, and the content is added
        // only after onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Alpha 128 out of 255 makes the grey backdrop about half transparent.
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.argb(128, 128, 128, 128)));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (VideoView) view.findViewById(R.id.VideoView);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.ll_ad_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause before opening the click URL so the video does not keep playing behind
                // the browser.
                videoView.pause();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl())));
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion can arrive after state is saved, which plain dismiss() does not
                // allow.
                dismissAllowingStateLoss();
            }
        });
        videoView.setVideoURI(Uri.parse(getVideoUrl()));
        videoView.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // videoView is set only in onViewCreated, so it is null if the dialog is dismissed before
        // its view was built.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (dismissListener != null) {
            // The listener is called after playback has stopped, with the same dialog the fragment
            // received.
            dismissListener.onDismiss(dialog);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }
}
