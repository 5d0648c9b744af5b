/*
 * Runs on a DownloadManager worker thread. It reports STARTED, streams the response into the .part
 * file while reporting whole-percent progress, and checks the length. It then renames the file and
 * reports COMPLETED; any exception deletes the .part file and reports FAILED.
 */
package com.brabelor.dm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one link into a ".part" file and renames it to the manager's file path when done.
 */
public class Downloader implements Runnable {

    public enum DownloadStatus { STARTED, COMPLETED, FAILED }

    private final DownloadManager manager;
    private final String link;

    Downloader(DownloadManager manager, String link) {
        this.manager = manager;
        this.link = link;
    }

    @Override
    public void run() {
        File file = new File(manager.getFilePath(link));
        File part = new File(file.getPath() + ".part");
        // STARTED is reported before connecting, so the link shows IN_PROGRESS while it waits for
        // the server too.
        manager.onStateChanged(link, DownloadStatus.STARTED);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getContentLength gives -1 when the header is missing or too large for an int, which
            // turns off both the progress reports and the length check.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starting at -1 means the first chunk always reports, even at 0%.
                int last = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Without a Content-Length no progress is reported.
                    if (total > 0 && done * 100 / total != last) {
                        // Progress is reported only when the whole percent changes: 20000 bytes
                        // read in 8192-byte chunks give 40, 81 and 100. Because done is a long,
                        // done * 100 cannot overflow.
                        last = (int) (done * 100 / total);
                        manager.onProgress(link, last);
                    }
                }
                // A body cut short of its Content-Length is a failed download.
                if (total > 0 && done < total) {
                    throw new IOException("Connection closed after " + done + " of " + total + " bytes");
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot rename " + part);
            }
            manager.onStateChanged(link, DownloadStatus.COMPLETED);
        } catch (Exception e) {
            e.printStackTrace();
            // This also covers a failed rename; delete does nothing when no .part file was ever
            // created.
            part.delete();
            // A negative progress hides the row's bar and percentage.
            manager.onProgress(link, -1);
            manager.onStateChanged(link, DownloadStatus.FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
