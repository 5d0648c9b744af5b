/*
 * Checks the row download button and grid clicks against the network state, the progress display,
 * the limit of five downloads and a transfer that is cut off. The network is switched by setting
 * the connection status on the shadow of the active NetworkInfo. Rows are read with getChildAt, so
 * they are the views the grid laid out and rebinds. The slow test runs a raw socket server on its
 * own thread whose replies never finish, so its downloads stay active until the sockets close.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.brabelor.dm.DownloadManager;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void rowButtonDownloadsOnlyWithNetworkAndTheFinishedRowLosesIt() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        String link = Grideview.marathiAudioList.get(0).getStrSLink();
        // With the network down the click is refused: the button stays visible and the link never
        // leaves INCOMPLETE.
        network(activity, NetworkInfo.State.DISCONNECTED);
        View button = shown(activity, 0).findViewById(R.id.ximgvwDownload);
        button.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(DownloadManager.Status.INCOMPLETE, Grideview.downloadManager.getStatus(link));

        network(activity, NetworkInfo.State.CONNECTED);
        button.performClick();
        assertEquals(View.INVISIBLE, button.getVisibility());
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(link) == DownloadManager.Status.COMPLETE);
        // Runs whatever was posted after completion so the row reflects it before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1152, new File(Grideview.downloadManager.getFilePath(link)).length());
        assertEquals(View.GONE, shown(activity, 0).findViewById(R.id.ximgvwDownload).getVisibility());
    }

    @Test
    public void slowDownloadShowsItsPercentSaysInProgressAndASixthIsRefused() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        // Port 0 lets the system pick a free port.
        ServerSocket slow = new ServerSocket(0);
        // A copy-on-write list, because the accept thread adds sockets while the test thread later
        // iterates them.
        List<Socket> open = new CopyOnWriteArrayList<>();
        // a slow server: sends 42 of 100 bytes, then stalls until closed
        Thread answering = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = slow.accept();
                    open.add(socket);
                    // The header promises 100 bytes but only 42 arrive, so progress stops at 42 of
                    // 100 and the row shows 42%.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n"
                            + new String(new char[42]).replace('\0', 'x')).getBytes("UTF-8"));
                }
            } catch (Exception e) {
                // closed
            }
        });
        answering.start();
        String base = "http://localhost:" + slow.getLocalPort() + "/";
        // Points the first song at the slow server so that clicking it starts a download that
        // never completes.
        Grideview.marathiAudioList.get(0).setStrSLink(base + "m1.mp3");
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        AppFixture.idleUntil(() -> "42%".equals(percent(activity)));
        // A second click on the downloading song only shows a toast; offline, the click shows the
        // missing-connection toast instead.
        grid.performItemClick(null, 0, 0);
        assertEquals("Song Download in progress", ShadowToast.getTextOfLatestToast());
        network(activity, NetworkInfo.State.DISCONNECTED);
        grid.performItemClick(null, 0, 0);
        assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
        network(activity, NetworkInfo.State.CONNECTED);

        // The first download plus these four links make five active downloads, so the second row's
        // button is refused and stays visible.
        for (int i = 2; i <= 5; i++) {
            Grideview.downloadManager.startDownload(base + i);
        }
        View button = shown(activity, 1).findViewById(R.id.ximgvwDownload);
        button.performClick();
        assertEquals("We can not add more than 5 files for downloading.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(DownloadManager.Status.INCOMPLETE,
                Grideview.downloadManager.getStatus(Grideview.marathiAudioList.get(1).getStrSLink()));

        // the server goes away: the cut-off download fails, its row offers the button again, no stale percentage
        slow.close();
        answering.join();
        for (Socket socket : open) {
            socket.close();
        }
        // Once every failed download has left the active set, the first row must offer its button
        // again and hide the percentage.
        AppFixture.idleUntil(() -> Grideview.downloadManager.getActiveDownloads().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        View row = shown(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ximgvwDownload).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.xtxtvwDownloadPercent).getVisibility());
    }

    private static void network(Grideview activity, NetworkInfo.State state) {
        shadowOf(((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo()).setConnectionStatus(state);
    }

    /** The row the Marathi grid shows at this position. */
    private static View shown(Grideview activity, int position) {
        // getChildAt counts laid-out children, so the position is relative to the first visible
        // row.
        return ((GridView) activity.findViewById(R.id.gridview)).getChildAt(position);
    }

    private static String percent(Grideview activity) {
        TextView percent = (TextView) shown(activity, 0).findViewById(R.id.xtxtvwDownloadPercent);
        // An invisible percentage reads as empty, so leftover text cannot satisfy the wait.
        return percent.getVisibility() == View.VISIBLE ? percent.getText().toString() : "";
    }
}
