/*
 * Subclasses get download progress and state events from the shared DownloadManager by
 * implementing the two abstract callbacks. Fetching the manager attaches the activity, and
 * destroying it detaches it.
 */
package com.brabelor.dm;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the download library. The activity that last called getDownloadManager gets
 * the manager's progress and state changes on the main thread.
 */
public abstract class DownloadActivity extends AppCompatActivity {

    public static String[] streamingQualities = {"2G/EDGE", "3G/Wi-Fi", "HIGH"};
    private DownloadManager downloadManager;

    public DownloadManager getDownloadManager() {
        // Each call attaches this activity again and replaces whichever activity was attached
        // before.
        downloadManager = DownloadManager.getInstance(this);
        downloadManager.attach(this);
        return downloadManager;
    }

    public abstract void onDownloadProgress(String link, int progress);

    public abstract void onDownloadStateChanged(Downloader.DownloadStatus state, String link, String filePath);

    @Override
    protected void onDestroy() {
        if (downloadManager != null) {
            downloadManager.detach(this);
        }
        super.onDestroy();
    }
}
