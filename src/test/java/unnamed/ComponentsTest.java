/*
 * Tests for ImageLoader, PicassoImageLoader, DownloadHelper, FileCache and CacheFileManager, run
 * under Robolectric on the application from AppFixture.app() against the HTTP server from
 * AppFixture.server(). Loading happens off the main thread. Each test waits for results in one of
 * two ways: AppFixture.idleUntil polls a condition, or the test shuts the loader's executor down
 * and then idles the main looper so that posted results land. server.put changes what a path
 * serves, which lets a test prove where a later result came from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import com.renneza.fiftymarathistories.AppFixture;
import com.renneza.fiftymarathistories.Grideview;
import com.renneza.fiftymarathistories.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StandInServer;

// Image loading, file downloads and the file cache.
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * Every test works on this application's files and cache folders.
     */
    private final Context app = AppFixture.app();

    @Test
    public void imageComesFromTheNetworkThenMemoryThenFile() throws Exception {
        StandInServer server = AppFixture.server();
        // This is static state on Grideview, set from the real display width before the first
        // display call.
        Grideview.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        String url = StandInServer.BASE_URL + "/media/thumb.png";
        // The second loader below gets the same flags, so the only thing that differs there is its
        // empty memory cache.
        ImageLoader loader = new ImageLoader(app, true, false, true);
        final ImageView first = new ImageView(app);
        loader.display(url, first);
        // display returns before the image arrives, so this polls until a drawable has been set.
        AppFixture.idleUntil(() -> first.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // The served thumb.png is 16 pixels wide, as the Picasso test also shows when it is loaded
        // with width 0.
        assertEquals(16, shown.getWidth());

        ImageView second = new ImageView(app);
        // There is no wait here: the same loader sets the very same Bitmap object at once, so it
        // came from the loader's memory.
        loader.display(url, second);
        assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());

        // From now on the server sends text at this path, so a valid image below can only come
        // from the file saved by the first download.
        server.put("/media/thumb.png", "not an image");
        final ImageView third = new ImageView(app);
        // A fresh loader starts with no images in memory, which leaves the saved file as the only
        // source of the 16-pixel image.
        new ImageLoader(app, true, false, true).display(url, third);
        AppFixture.idleUntil(() -> third.getDrawable() != null);
        assertEquals(16, ((BitmapDrawable) third.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoImageAndNoCacheFile() throws Exception {
        // Port 0 lets the system pick a free port, and this socket answers a single client with
        // one broken response.
        final ServerSocket cut = new ServerSocket(0);
        new Thread(() -> {
            try (Socket client = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // This reads and drops the request headers up to the blank line that ends them.
                while (!request.readLine().isEmpty()) { }
                // one chunk of the image, then the connection drops
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n").getBytes());
                // The chunk header 10 is hex for 16, so exactly the first 16 image bytes follow.
                // The socket then closes without the final zero-size chunk.
                client.getOutputStream().write(Arrays.copyOf(Files.readAllBytes(new File("stubs/server/files/media/thumb.png").toPath()), 16));
            } catch (IOException ignored) {
            }
        }).start();
        String url = "http://localhost:" + cut.getLocalPort() + "/thumb.png";
        ImageLoader loader = new ImageLoader(app, true, false, true);
        ImageView view = new ImageView(app);
        loader.display(url, view);
        // Awaiting termination guarantees the download task has finished, whether it failed or
        // not, before anything is checked.
        loader.executor.shutdown();
        assertTrue(loader.executor.awaitTermination(10, TimeUnit.SECONDS));
        cut.close();
        // This runs whatever the task posted to the main thread, so a wrongly set drawable would
        // show up here.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        // FileCache gives the file this url would be saved to, and a partial download must not
        // leave it behind.
        assertFalse(new FileCache(app).getFile(url).exists());
    }

    @Test
    public void picassoCachesEachWidthApart() throws Exception {
        AppFixture.server();
        // The query makes this url differ from the plain thumb.png url used elsewhere.
        String url = StandInServer.BASE_URL + "/media/thumb.png?picasso";
        int width = app.getResources().getDisplayMetrics().widthPixels;
        ImageView narrow = new ImageView(app);
        // With the screen width less 8 the bitmap comes out 8 pixels wide.
        new PicassoImageLoader(app, narrow, url).loadScaledToWidth(width - 8);
        drawn(narrow);
        assertEquals(8, ((BitmapDrawable) narrow.getDrawable()).getBitmap().getWidth());

        ImageView wide = new ImageView(app);
        // This is the same url with another width: the 8-pixel result must not be reused, so the
        // bitmap keeps its 16 pixels.
        new PicassoImageLoader(app, wide, url).loadScaledToWidth(0);
        drawn(wide);
        assertEquals(16, ((BitmapDrawable) wide.getDrawable()).getBitmap().getWidth());
    }

    // Picasso hands on its results after a delay, so the clock moves on while waiting
    private static void drawn(ImageView view) throws Exception {
        AppFixture.idleUntil(() -> {
            // Only a BitmapDrawable counts, because the width checks cast to it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void downloadedFileIsFoundAndAMissingOneIsNot() throws Exception {
        AppFixture.server();
        DownloadHelper helper = new DownloadHelper(app);
        String song = StandInServer.BASE_URL + "/media/m1.mp3";
        assertFalse(helper.isFileDownloaded(song));
        assertTrue(helper.downloadFile(song));
        assertTrue(helper.isFileDownloaded(song));
        // The file is saved under the last path segment without its extension, so m1.mp3 becomes
        // m1, and 1152 is the served file's byte count.
        assertEquals(1152, new File(helper.getDirectory(), "m1").length());
        // a link whose last segment has no extension
        AppFixture.server().put("/media/story", "once upon a time");
        assertTrue(helper.downloadFile(StandInServer.BASE_URL + "/media/story"));
        assertTrue(helper.isFileDownloaded(StandInServer.BASE_URL + "/media/story"));
        // a copied asset keeps its line breaks
        String audio = app.getString(R.string.Json_name_in_assets_audio);
        assertTrue(helper.copyAssetToInternalStorage(audio));
        InputStream asset = app.getAssets().open(audio);
        // The \A delimiter makes Scanner return the whole stream as one token, so a changed line
        // break fails the comparison.
        assertEquals(new Scanner(asset, "UTF-8").useDelimiter("\\A").next(),
                new String(Files.readAllBytes(new File(app.getFilesDir(), audio).toPath()), "UTF-8"));

        String missing = StandInServer.BASE_URL + "/media/none.mp3";
        // When the server lacks the path, downloadFile returns false and shows a toast with
        // AppStrings.fileNotFoundMessage.
        assertFalse(helper.downloadFile(missing));
        assertFalse(helper.isFileDownloaded(missing));
        assertEquals(AppStrings.fileNotFoundMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheFileManagerGivesOneFilePerUrlAndClears() throws Exception {
        CacheFileManager cache = new CacheFileManager(app);
        File thumb = cache.getCacheFile(StandInServer.BASE_URL + "/media/thumb.png");
        // The mapping is stable: an equal url gives an equal File, and a different url gives a
        // different one.
        assertEquals(thumb, cache.getCacheFile(StandInServer.BASE_URL + "/media/thumb.png"));
        assertNotEquals(thumb, cache.getCacheFile(StandInServer.BASE_URL + "/media/m1.mp3"));
        assertTrue(thumb.createNewFile());
        cache.clearCache();
        assertFalse(thumb.exists());
        // clearCache leaves app.getCacheDir() empty, not just free of this one file.
        assertEquals(0, app.getCacheDir().listFiles().length);
    }
}
