/*
 * Tests for the favourite and notification databases, ArticleLoader, VideoListLoader and AppUtils,
 * all on the Robolectric application from AppFixture. VideoListLoader works in the background
 * after execute and reports to a VideoListCallback. The load helper collects that report in a
 * Listener and waits for it with idleUntil. ArticleLoader keeps its JSON encrypted with
 * AesCipherHelper and falls back on the saved copy or the bundled asset when a url fails. Some
 * tests change shared state directly: the static DownloadHelper.directory, or a private field set
 * by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import com.renneza.fiftymarathistories.AppFixture;
import com.renneza.fiftymarathistories.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StandInServer;

// Favourites and notification databases, the list loaders, AppUtils rules.
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context app = AppFixture.app();

    @Test
    public void favouritesAddRefuseDuplicateListAndDelete() throws Exception {
        FavoriteAudioDbHelper audio = new FavoriteAudioDbHelper(app, FavoriteAudioDbHelper.class);
        FavoriteAudio song = new FavoriteAudio();
        song.setId(1);
        song.setTitle("The Clever Crow");
        song.setSlink("http://localhost:8765/media/m1.mp3");
        // addItem returns 1 for a new row and 0 when the same song is added again.
        assertEquals(1, audio.addItem(song));
        assertEquals(0, audio.addItem(song));
        assertTrue(audio.containsLink(song.getSlink()));
        assertFalse(audio.containsLink("http://localhost:8765/media/m2.mp3"));
        // The title stored with the song comes back from the only row.
        assertEquals("The Clever Crow", audio.getAllItems().get(0).getTitle());
        audio.deleteItem(song);
        assertFalse(audio.containsLink(song.getSlink()));

        FavoriteVideoDbHelper videos = new FavoriteVideoDbHelper(app, FavoriteVideoDbHelper.class);
        FavoriteVideo video = new FavoriteVideo();
        video.setTitle("The Thirsty Fox");
        video.setVLink("http://localhost:8765/media/v2.mp4");
        // The same rule holds for videos, where no id is set and only the link and title are
        // filled in.
        assertEquals(1, videos.addItem(video));
        assertEquals(0, videos.addItem(video));
        assertTrue(videos.containsLink(video.getVLink()));
        assertEquals(1, videos.getAllItems().size());
        videos.deleteItem(video);
        assertFalse(videos.containsLink(video.getVLink()));
        assertEquals(0, videos.getAllItems().size());
    }

    @Test
    public void articleLoaderEncryptsItsCopyAndReadsItBack() throws Exception {
        String name = app.getString(R.string.Json_name_in_assets);
        ArticleLoader loader = new ArticleLoader(app, "");
        String folder = new DownloadHelper(app).getDirectory();
        new File(folder).mkdirs(); // copyAssetToFiles makes only the last level (left as is)
        assertTrue(loader.copyAssetToFiles(name));
        File copy = new File(folder + name);
        // The plain key Videos must not appear in the copy, which shows the copy is stored
        // encrypted.
        assertFalse(new String(Files.readAllBytes(copy.toPath()), "UTF-8").contains("Videos"));
        // loadFromFile decrypts the copy: the bundled asset holds 4 videos, and the first is The
        // Clever Crow.
        ArrayList<VideoItem> videos = loader.loadFromFile("", name).getVideos();
        assertEquals(4, videos.size());
        assertEquals("The Clever Crow", videos.get(0).getTitle());
        // Reading the bundled asset directly gives the same 4 videos.
        assertEquals(4, loader.loadFromAssets(name).getVideos().size());
        // A missing file gives an AppConfig with no video list rather than null.
        AppConfig missing = loader.loadFromFile("", "missing.json");
        assertNotNull(missing);
        assertNull(missing.getVideos());
    }

    @Test
    public void articleLoaderKeepsToItsSavedCopy() throws Exception {
        String name = app.getString(R.string.Json_name_in_assets);
        ArticleLoader loader = new ArticleLoader(app, "");
        String none = StandInServer.BASE_URL + "/none.json";
        AppFixture.server();
        // The url is absent from the server and nothing has been saved yet, so the result is null.
        assertNull(loader.parseArticles(none, name, true));
        String saved = "{\"Videos\":[{\"id\":9,\"Title\":\"Saved Story\"}],\"Category\":[],\"Moreapps\":[]}";
        // The saved copy is written the way the loader stores it: encrypted, then handed over as a
        // stream.
        assertTrue(loader.writeFile(name, loader.toInputStream(AesCipherHelper.getInstance(app).encrypt(saved))));
        // fetchArticles, called with no url, returns the saved copy.
        assertEquals("Saved Story", loader.fetchArticles().getVideos().get(0).getTitle());
        // With false, the empty Category and Moreapps arrays of the saved copy still come back as
        // non-null lists.
        AppConfig offline = loader.parseArticles(none, name, false);
        assertNotNull(offline.getCategories());
        assertNotNull(offline.getMoreApps());
        // a failed download falls back on the saved copy
        assertEquals("Saved Story", loader.parseArticles(none, name, true).getVideos().get(0).getTitle());
    }

    @Test
    public void audioListFromTheServerReachesOnSuccess() throws Exception {
        StandInServer server = AppFixture.server();
        // This passes only if the str_json_url_audio resource points at this path on the server.
        server.put("/audio.json", "{\"Audio\":[{\"Id\":9,\"Title\":\"Served Story\",\"Language\":\"Marathi\"}]}");
        Listener listener = load(new VideoListLoader(app), app.getString(R.string.str_json_url_audio));
        assertEquals(1, listener.tracks.size());
        assertEquals("Served Story", listener.tracks.get(0).getTitle());

        // storage that can't be written keeps no copy, and the served list still arrives
        VideoListLoader unsaved = new VideoListLoader(app);
        // A plain file named blocker sits in the path, so no folder can be made under it and
        // saving the list fails.
        File blocker = new File(app.getFilesDir(), "blocker");
        assertTrue(blocker.createNewFile());
        // The static directory is changed for everything that reads DownloadHelper.directory after
        // this line.
        DownloadHelper.directory = blocker + "/cannot/";
        assertEquals("Served Story", load(unsaved, app.getString(R.string.str_json_url_audio)).tracks.get(0).getTitle());
    }

    @Test
    public void withoutServerListTheBundledOneElseOnError() throws Exception {
        AppFixture.server();
        String missing = StandInServer.BASE_URL + "/none.json";
        VideoListLoader nothing = new VideoListLoader(app);
        // jsonAssetName is private, so reflection is used to point the fallback at an asset that
        // does not exist.
        java.lang.reflect.Field asset = VideoListLoader.class.getDeclaredField("jsonAssetName");
        asset.setAccessible(true);
        asset.set(nothing, "none.json");
        // With neither a served list nor a bundled one, onError gets exactly this message.
        assertEquals("Unable to fetch videos. Please try again later.", load(nothing, missing).error);

        // A default loader falls back on the bundled asset's 4 tracks.
        assertEquals(4, load(new VideoListLoader(app), missing).tracks.size());
    }

    @Test
    public void notificationsAreStoredAndCounted() {
        NotificationDbHelper db = new NotificationDbHelper(app);
        assertTrue(db.insertNotification("A new story is out", 7));
        assertTrue(db.insertNotification("Another one", 8));
        ArrayList<NotificationItem> rows = db.getNotifications();
        assertEquals(2, db.getNotificationCount());
        // Rows come back in insertion order, so the first text and the second id (8) match what
        // was inserted.
        assertEquals("A new story is out", rows.get(0).text);
        assertEquals(8, rows.get(1).id);
    }

    @Test
    public void preferencesKeepTheirTypesAndStorageNeedsTenMegabytes() {
        AppUtils utils = new AppUtils(app);
        // This value lies beyond int range, so the check shows that longs are kept as longs.
        utils.putLongPreference(AppConstants.lastTokenSyncKey, 1700000000000L);
        utils.putIntPreference("ADS_COUNT_INTERSTITIAL", 2);
        assertEquals(1700000000000L, utils.getLongPreference(AppConstants.lastTokenSyncKey, 0));
        assertEquals(2, utils.getIntPreference("ADS_COUNT_INTERSTITIAL", 0));

        // One byte under MIN_FREE_BYTES is refused and exactly MIN_FREE_BYTES is accepted, so the
        // limit is inclusive.
        assertFalse(withFreeSpace(AppUtils.MIN_FREE_BYTES - 1).hasEnoughStorage());
        assertTrue(withFreeSpace(AppUtils.MIN_FREE_BYTES).hasEnoughStorage());
    }

    // AppUtils on a context whose external files folder has this much free space.
    private AppUtils withFreeSpace(final long free) {
        // The wrapper changes only getExternalFilesDir and passes every other call to app.
        return new AppUtils(new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                // This anonymous File subclass reports the chosen usable space without touching
                // the disk.
                return new File(app.getFilesDir(), "small") {
                    @Override
                    public long getUsableSpace() {
                        return free;
                    }
                };
            }
        });
    }

    /**
     * Runs the loader on url and blocks until the callback has delivered either tracks or an
     * error.
     */
    private static Listener load(VideoListLoader loader, String url) throws Exception {
        final Listener listener = new Listener();
        loader.setListener(listener);
        loader.execute(url);
        AppFixture.idleUntil(() -> listener.tracks != null || listener.error != null);
        return listener;
    }

    /**
     * Records whichever callback arrives, and both fields stay null until one does.
     */
    static class Listener implements VideoListLoader.VideoListCallback {
        ArrayList<AudioTrack> tracks;
        String error;

        @Override
        public void onSuccess(ArrayList<AudioTrack> videos) {
            tracks = videos;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
        }
    }
}
