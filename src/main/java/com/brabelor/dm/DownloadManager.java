/*
 * Links are queued on a pool of two threads, with one Downloader per link. Workers report back
 * through onStateChanged and onProgress, which update the status map under the manager's lock and
 * then post the event to the main thread. Status comes from that map first, and otherwise from
 * whether the finished file exists.
 */
package com.brabelor.dm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One per process. Keys are download URLs; each finished file sits in the app's files folder, so
 * COMPLETE survives a restart. Only queued and running links are kept in memory.
 */
public class DownloadManager {

    public enum Status { COMPLETE, IN_PROGRESS, IN_QUEUE, INCOMPLETE }

    private static DownloadManager instance;
    private final File folder;
    private final Map<String, Status> pending = new HashMap<>();
    /**
     * At most two downloads run at once; any further link waits as IN_QUEUE until a worker is
     * free.
     */
    private final ExecutorService workers = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is read when a posted event runs, not when it is posted, so the event goes to whichever
     * activity is attached at that moment.
     */
    private volatile WeakReference<DownloadActivity> activity = new WeakReference<>(null);

    private DownloadManager(Context context) {
        folder = context.getFilesDir();
    }

    static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    void attach(DownloadActivity target) {
        activity = new WeakReference<>(target);
    }

    void detach(DownloadActivity target) {
        // The reference is cleared only when the leaving activity is still the attached one, so a
        // newer activity that attached in the meantime keeps getting events.
        if (activity.get() == target) {
            activity = new WeakReference<>(null);
        }
    }

    public synchronized Status getStatus(String link) {
        Status status = pending.get(link);
        if (status != null) {
            return status;
        }
        // Once a download leaves the map, this gives COMPLETE if the .part file was renamed and
        // INCOMPLETE after a failure, because the .part name never matches the final name.
        return new File(getFilePath(link)).exists() ? Status.COMPLETE : Status.INCOMPLETE;
    }

    /** Last path segment of the URL (without query) prefixed by the URL's hash, e.g. "1a2b3c_song.mp3". */
    public String getFilePath(String link) {
        String name = String.valueOf(link);
        String path = name.split("[?#]", 2)[0];
        String segment = path.substring(path.lastIndexOf('/') + 1);
        segment = segment.replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(folder, Integer.toHexString(name.hashCode()) + "_" + segment).getPath();
    }

    public synchronized void startDownload(String link) {
        // Only INCOMPLETE starts a download, so repeated requests for a queued, running or
        // finished link are ignored.
        if (getStatus(link) != Status.INCOMPLETE) {
            return;
        }
        pending.put(link, Status.IN_QUEUE);
        workers.execute(new Downloader(this, link));
    }

    public synchronized List<String> getActiveDownloads() {
        return new ArrayList<>(pending.keySet());
    }

    void onProgress(final String link, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadActivity target = activity.get();
                if (target != null) {
                    target.onDownloadProgress(link, progress);
                }
            }
        });
    }

    /** Updates the status before the activity hears of the change. */
    void onStateChanged(final String link, final Downloader.DownloadStatus state) {
        synchronized (this) {
            if (state == Downloader.DownloadStatus.STARTED) {
                pending.put(link, Status.IN_PROGRESS);
            } else {
                pending.remove(link);
            }
        }
        final String filePath = getFilePath(link);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadActivity target = activity.get();
                if (target != null) {
                    target.onDownloadStateChanged(state, link, filePath);
                }
            }
        });
    }
}
