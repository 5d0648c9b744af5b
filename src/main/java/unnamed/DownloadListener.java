/*
 * The progress and state callbacks match DownloadActivity's abstract methods, so an implementation
 * can pass those straight through. The other methods are row events that carry a list position or
 * row id along with the link.
 */
package unnamed;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;

// Download and favourite events of the list rows and the download manager.
public interface DownloadListener {

    void onDownloadProgress(String link, int progress);

    void onDownloadStateChanged(Downloader.DownloadStatus state, String link, String filePath);

    void onDownloadStatusChanged(DownloadManager.Status status, String link, String filePath);

    void onDownloadQueued(int position, String link);

    void onDownloadRequested(int position, String link);

    void onFavouriteChanged(int position);

    void onDownloadCancelled(int rowId, String link);

    void onDownloadPaused(int rowId, String link);
}
