package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.renneza.fiftymarathistories.AppFixture;
import com.renneza.fiftymarathistories.Grideview;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StandInServer;

// Issue 7: image loading, file downloads and the file cache.
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private final Context app = AppFixture.app();

    @Test
    public void imageComesFromTheNetworkThenMemoryThenFile() throws Exception {
        StandInServer server = AppFixture.server();
        Grideview.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        String url = StandInServer.BASE_URL + "/media/thumb.png";
        ImageLoader loader = new ImageLoader(app, true, false, true);
        final ImageView first = new ImageView(app);
        loader.display(url, first);
        AppFixture.idleUntil(() -> first.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());

        ImageView second = new ImageView(app);
        loader.display(url, second);
        assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());

        server.put("/media/thumb.png", "not an image");
        final ImageView third = new ImageView(app);
        new ImageLoader(app, true, false, true).display(url, third);
        AppFixture.idleUntil(() -> third.getDrawable() != null);
        assertEquals(16, ((BitmapDrawable) third.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void downloadedFileIsFoundAndAMissingOneIsNot() throws Exception {
        AppFixture.server();
        DownloadHelper helper = new DownloadHelper(app);
        String song = StandInServer.BASE_URL + "/media/m1.mp3";
        assertFalse(helper.isFileDownloaded(song));
        assertTrue(helper.downloadFile(song));
        assertTrue(helper.isFileDownloaded(song));
        assertEquals(1152, new File(helper.getDirectory(), "m1").length());

        String missing = StandInServer.BASE_URL + "/media/none.mp3";
        assertFalse(helper.downloadFile(missing));
        assertFalse(helper.isFileDownloaded(missing));
        assertEquals(AppStrings.fileNotFoundMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheFileManagerGivesOneFilePerUrlAndClears() throws Exception {
        CacheFileManager cache = new CacheFileManager(app);
        File thumb = cache.getCacheFile(StandInServer.BASE_URL + "/media/thumb.png");
        assertEquals(thumb, cache.getCacheFile(StandInServer.BASE_URL + "/media/thumb.png"));
        assertNotEquals(thumb, cache.getCacheFile(StandInServer.BASE_URL + "/media/m1.mp3"));
        assertTrue(thumb.createNewFile());
        cache.clearCache();
        assertFalse(thumb.exists());
        assertEquals(0, app.getCacheDir().listFiles().length);
    }
}
